/*
 * Starts the game MIDlet once, headless in MicroEmulator, then drives the add-on through its real
 * screens. It presses the game screen's command to open the menu, selects list items, types into
 * text boxes, and reads results from GameUi's fields and from record stores. All tests share the
 * running MIDlet and GalnoNorMenu's static fields, so settings one test leaves behind are visible
 * to later ones. startGame records the loaded chat text and pause before any test can change them.
 */
package app.galnonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.*;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import main.GameMidlet;
import main.GameUi;

/** Runs the add-on in the game's MIDlet, started in MicroEmulator without a window. */
public class AutoChatTest {

   /**
    * Values GalnoNorMenu held right after startup, read before any test overwrites them.
    */
   private static String startText;
   private static long startDelay;

   @BeforeClass
   public static void startGame() throws Exception {
      System.setProperty("java.awt.headless", "true");
      // --rms memory keeps record stores in memory for this run instead of on disk.
      org.microemu.app.Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "main.GameMidlet"});
      // Waiting for the canvas means startApp has run and has already loaded the chat text, lines
      // and pause.
      waitFor(Canvas.class);
      startText = GalnoNorMenu.chatText;
      startDelay = GalnoNorMenu.delayMs;
   }

   private static Displayable waitFor(Class type) throws Exception {
      // Polls every 10 ms, up to 2000 times (about 20 seconds). GameMidlet.instance stays null
      // until startApp runs.
      for (int i = 0; i < 2000; i++, Thread.sleep(10)) {
         if (GameMidlet.instance != null && type.isInstance(Display.getDisplay(GameMidlet.instance).getCurrent())) {
            return Display.getDisplay(GameMidlet.instance).getCurrent();
         }
      }
      throw new AssertionError("waiting for " + type);
   }

   /** Presses the screen's command with this label through the screen's own listener. */
   private static void press(Displayable screen, String label) throws Exception {
      // These Displayable methods are not public, so they are reached by reflection and made
      // accessible.
      Method commands = Displayable.class.getDeclaredMethod("getCommands");
      Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
      commands.setAccessible(true);
      listener.setAccessible(true);
      Vector all = (Vector)commands.invoke(screen);
      for (int i = 0; i < all.size(); i++) {
         // Every command whose label matches is fired, not only the first; if no label matches,
         // nothing happens.
         if (((Command)all.elementAt(i)).getLabel().equals(label)) {
            ((CommandListener)listener.invoke(screen)).commandAction((Command)all.elementAt(i), screen);
         }
      }
   }

   private static List openMenu() throws Exception {
      // Showing the game screen first makes the menu open from the same state, even if an earlier
      // test left a list or dialog showing.
      Display.getDisplay(GameMidlet.instance).setCurrent(GameUi.gameScreen);
      press(waitFor(Canvas.class), "Auto chat");
      return (List)waitFor(List.class);
   }

   private static void choose(int index) throws Exception {
      List menu = openMenu();
      menu.setSelectedIndex(index, true);
      // Calls the menu's listener directly with SELECT_COMMAND, as an implicit List does when an
      // item is chosen.
      MenuScreen.getInstance().commandAction(List.SELECT_COMMAND, menu);
   }

   private static void type(String text, String command) throws Exception {
      TextBox box = (TextBox)waitFor(TextBox.class);
      box.setString(text);
      press(box, command);
      // InputDialog switches back to the game screen before running its OK action, so the canvas
      // marks the dialog as closed.
      waitFor(Canvas.class);
   }

   @Test
   public void menuShowsItsEntriesAndRunsTheChosenOne() throws Exception {
      List menu = openMenu();
      assertEquals(3, menu.size());
      assertEquals("Bật", menu.getString(0));
      // The pause entry's label carries the current delayMs, so it is rebuilt from the live value.
      assertEquals("Quãng nghỉ (" + GalnoNorMenu.delayMs + " ms)", menu.getString(1));
      assertEquals("Đặt nội dung", menu.getString(2));
      choose(2);
      assertEquals(GalnoNorMenu.chatText, ((TextBox)waitFor(TextBox.class)).getString());
   }

   @Test
   public void autoChatSendsTheLinesInTurnUntilSwitchedOff() throws Exception {
      GalnoNorMenu.chatLines = GalnoNorMenu.splitPath("a/b/c");
      GalnoNorMenu.delayMs = 100;
      choose(0);
      assertTrue(((Alert)waitFor(Alert.class)).getString().indexOf("GYuG6rXQ=") > 0);
      String sent = "";
      // Appends each newly seen chatLine, and stops after four or about 20 seconds. The three
      // lines differ, so a fourth send that wraps to the first gives a, b, c, a, which reads
      // "abca". Polling every 5 ms catches each line, since the pause is 100 ms.
      for (int i = 0; sent.length() < 4 && i < 4000; i++, Thread.sleep(5)) {
         if (!sent.endsWith(GameUi.gameScreen.chatLine)) {
            sent += GameUi.gameScreen.chatLine;
         }
      }
      assertEquals("abca", sent);
      GalnoNorMenu.delayMs = 400;
      new GalnoNorMenu(1).execute();
      new GalnoNorMenu(1).execute();
      // The 250 ms wait is shorter than the 400 ms pause now set.
      Thread.sleep(250);
      assertEquals("a", GameUi.gameScreen.chatLine);
      assertEquals("Tắt", openMenu().getString(0));
      choose(0);
      assertTrue(((Alert)waitFor(Alert.class)).getString().indexOf("GdOG6r3Q=") > 0);
      // ChatSender rechecks running before each send, so once auto chat is off no new line
      // appears, even from a sender that was still sleeping.
      Thread.sleep(150);
      String last = GameUi.gameScreen.chatLine;
      Thread.sleep(300);
      assertEquals(last, GameUi.gameScreen.chatLine);
   }

   @Test
   public void pauseIsUsedAndSavedOnlyWhenANumber() throws Exception {
      // Entry 1 opens the pause dialog; a number must be used and saved, and anything else must
      // leave the old value.
      choose(1);
      type("3000", "OK");
      assertEquals(3000L, GalnoNorMenu.getDelayMs());
      assertEquals("Lưu thành công", GameUi.gameScreen.message);
      // loadDelay reads the stored value back, which shows that 3000 reached the record store and
      // not just the field.
      assertEquals(3000L, GalnoNorMenu.loadDelay());
      choose(1);
      type("abc", "OK");
      assertEquals("Quãng nghỉ phải là một số!", GameUi.gameScreen.message);
      assertEquals(3000L, GalnoNorMenu.getDelayMs());
   }

   @Test
   public void chatTextIsSplitAndSavedOnOkAndKeptOnCancel() throws Exception {
      choose(2);
      // Splitting on slashes keeps both the empty piece between the two slashes and the repeated
      // x, giving four lines.
      type("x/y//x", "OK");
      assertEquals(Arrays.asList("x", "y", "", "x"), GalnoNorMenu.chatLines);
      assertEquals("x/y//x", GalnoNorMenu.loadChatText());
      assertEquals("Lưu thành công", GameUi.gameScreen.message);
      choose(2);
      // Hủy is the CANCEL command, and InputDialog runs its action only for OK, so the text stays
      // unchanged.
      type("changed", "Hủy");
      assertEquals("x/y//x", GalnoNorMenu.chatText);
   }

   @Test
   public void startAndEmptyStoresGiveTheFallbacks() throws Exception {
      assertEquals("demoUser chào em ti3utk3 r2 LĐ", startText);
      assertEquals(2000L, startDelay);
      // Deleting throws if the store was never created, so that error is ignored.
      String[] stores = {"galnonor", "quangnghi"};
      for (int i = 0; i < stores.length; i++) {
         try {
            RecordStore.deleteRecordStore(stores[i]);
         } catch (Exception notSavedYet) {
         }
         // Opening with create set to true, then closing, leaves each store existing but holding
         // no records.
         RecordStore.openRecordStore(stores[i], true).closeRecordStore();
      }
      // Empty stores must give the same fallbacks as the startup values checked above.
      assertEquals("demoUser chào em ti3utk3 r2 LĐ", GalnoNorMenu.loadChatText());
      assertEquals(2000L, GalnoNorMenu.loadDelay());
   }
}
