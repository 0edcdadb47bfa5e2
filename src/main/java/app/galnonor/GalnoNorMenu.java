/*
 * Provides an in-game menu for an automatic chat feature, persisting the chat text and the delay
 * between messages in two separate record stores. Each menu entry is a new GalnoNorMenu whose
 * action code selects what execute() does: 0 builds the menu, 1 toggles sending, 2 and 4 ask for
 * and save the delay, and 3 opens a text editor. The settings live in static fields, so they are
 * shared by all of these short-lived instances. The editor's OK command splits the text on '/'
 * into chatLines and stores the raw text, and the load methods read both values back with
 * fallbacks.
 */
package app.galnonor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import main.GameMidlet;
import main.GameUi;

public final class GalnoNorMenu implements ChatFeature, CommandListener {

   /**
    * Static so the on/off state survives across the separate instances created for each menu
    * entry.
    */
   public static boolean running = false;
   public static Vector chatLines = new Vector();
   public static String chatText;
   public static boolean autoSend = true;
   public static long delayMs = 1500L;
   private static String chatStoreName = "galnonor";
   private static String delayStoreName = "quangnghi";
   private static String[] offStatus;
   private static String[] onStatus;
   private int action;
   private static GalnoNorMenu instance;


   static {
      // Status labels decoded once at class load; only index 0 of each array is read, in action 1.
      offStatus = new String[]{StringCodec.unpack(StringCodec.decode("GdOG6r3Q=")), StringCodec.unpack(StringCodec.decode("GVOG6r3Q="))};
      onStatus = new String[]{StringCodec.unpack(StringCodec.decode("GYuG6rXQ=")), StringCodec.unpack(StringCodec.decode("GQuG6rXQ="))};
   }

   /**
    * The action code fixes which branch execute() takes; the no-argument constructor leaves it at
    * 0, the top-level menu.
    */
   GalnoNorMenu(int action) {
      this.action = action;
   }

   GalnoNorMenu() {}


   /**
    * Lazily created shared instance; its action is 0, so executing it shows the menu.
    */
   public static GalnoNorMenu getInstance() {
      if (instance == null) {
         instance = new GalnoNorMenu();
      }
      return instance;
   }

   public final void execute() {
      switch(this.action) {
      case 0:
         Vector option = new Vector();
         String toggleLabel = running ? "Tắt" : "Bật";
         option.addElement(new MenuEntry(toggleLabel, new GalnoNorMenu(1)));
         String delayLabel = "Quãng nghỉ (" + Long.toString(delayMs) + " ms)";
         option.addElement(new MenuEntry(delayLabel, new GalnoNorMenu(2)));
         option.addElement(new MenuEntry("Đặt nội dung", new GalnoNorMenu(3)));
         MenuScreen.getInstance().show(option, 0);
         return;
      case 1:
         // Assigns the flipped value and tests it in one step, so a new ChatSender thread starts
         // only when switching on.
         if(running = !running) {
            new Thread(new ChatSender()).start();
         }

         String status = running ? onStatus[0] : offStatus[0];
         String message = StringCodec.unpack(StringCodec.decode("GxJDDoyA=")) + status + StringCodec.unpack(StringCodec.decode("GIGF1dG8gY2hhdA=="));
         ChatNotifier.getInstance().post(message);
         return;
      case 2:
         GameUi.inputDialog.show("Quãng nghỉ (mili giây)", new GalnoNorMenu(4), 1);
         return;
      case 3:
         TextBox textBox = new TextBox(StringCodec.unpack(StringCodec.decode("GTuG7mWkgZHVuZyBjaGF0")), chatText, 5000, TextField.ANY);
         textBox.addCommand(new Command("OK", Command.OK, 1));
         textBox.addCommand(new Command("Hủy", Command.CANCEL, 1));
         textBox.setCommandListener(this);
         Display.getDisplay(GameMidlet.instance).setCurrent(textBox);
         return;
      case 4:
         try {
            // The field is assigned only if parsing succeeds; non-numeric input jumps to the outer
            // catch and keeps the previous delay.
            delayMs = Long.parseLong(GameUi.inputDialog.textField.text);
            String delayMsStr = Long.toString(delayMs);

            try {
               RecordStore rs = RecordStore.openRecordStore(delayStoreName, true);
               try {
                  // Record id 1 is the only slot used: an empty store gets its first record added,
                  // otherwise record 1 is overwritten.
                  if (rs.getNumRecords() <= 0) {
                     rs.addRecord(delayMsStr.getBytes(), 0, delayMsStr.length());
                  } else {
                     rs.setRecord(1, delayMsStr.getBytes(), 0, delayMsStr.length());
                  }
               } finally {
                  rs.closeRecordStore();
               }
               GameUi.showMessage("Lưu thành công");
            } catch (Exception saveError) {
               GameUi.showMessage("Không thể lưu");
            }
         } catch (Exception parseError) {
            GameUi.showMessage("Quãng nghỉ phải là một số!");
         }
      default:
      }
   }

   /** Tách chuỗi theo dấu '/' thành từng dòng, giữ cả dòng rỗng và dòng trùng. */
   public static Vector splitPath(String path) {
      if (!path.endsWith("/")) {
         path = path + "/";
      }

      Vector lines = new Vector();
      int idx = 0;
      while (true) {
         int next = path.indexOf("/", idx);
         if (next == -1) {
            break;
         }
         lines.addElement(path.substring(idx, next));
         idx = next + 1;
      }
      return lines;
   }

   public final void commandAction(Command cmd, Displayable d) {
      int type = cmd.getCommandType();
      // The cast relies on this listener being attached only to the TextBox built in action 3.
      TextBox textBox = (TextBox)d;
      // CANCEL returns to the game screen without saving.
      if(type == Command.CANCEL) {
         Display.getDisplay(GameMidlet.instance).setCurrent(GameUi.gameScreen);
      }

      if(type == Command.OK) {
         chatText = textBox.getString();
         // The text is split before saving, so chatLines updates even if the store write fails.
         chatLines = splitPath(chatText);
         try {
            RecordStore rs = RecordStore.openRecordStore(chatStoreName, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // writeUTF allows at most 65535 encoded bytes; the 5000-character TextBox limit keeps
            // input within that, since each character takes at most 3 bytes.
            dos.writeUTF(chatText);
            byte[] data = baos.toByteArray();
            dos.close();
            baos.close();
            try {
               if (rs.getNumRecords() <= 0) {
                  rs.addRecord(data, 0, data.length);
               } else {
                  rs.setRecord(1, data, 0, data.length);
               }
            } finally {
               rs.closeRecordStore();
            }
            GameUi.showMessage("Lưu thành công");
         } catch (Exception saveError) {
            GameUi.showMessage("Không thể lưu");
         }

         Display.getDisplay(GameMidlet.instance).setCurrent(GameUi.gameScreen);
      }

   }

   public static String loadChatText() {
      String loaded;
      try {
         // Opening with create set to false throws if the store does not exist, which falls
         // through to the default text.
         RecordStore rs = RecordStore.openRecordStore(chatStoreName, false);
         if (rs.getNumRecords() <= 0) {
            rs.closeRecordStore();
         }

         // The record is read back with readUTF to match the writeUTF format used when saving.
         ByteArrayInputStream bais = new ByteArrayInputStream(rs.getRecord(1));
         DataInputStream dis = new DataInputStream(bais);
         loaded = dis.readUTF();
         dis.close();
         bais.close();
         rs.closeRecordStore();
      } catch (Exception loadError) {
         loaded = "demoUser chào em ti3utk3 r2 LĐ";
      }

      return loaded;
   }

   public static long loadDelay() {
      long result;
      try {
         RecordStore rs = RecordStore.openRecordStore(delayStoreName, false);
         if (rs.getNumRecords() <= 0) {
            rs.closeRecordStore();
         }

         // The delay is stored as the decimal digits of the number, so it is parsed back from a
         // plain string.
         result = Long.parseLong(new String(rs.getRecord(1)));
         rs.closeRecordStore();
      } catch (Exception loadError) {
         // Any failure, including a missing store or unparsable digits, yields 2000 ms.
         result = 2000L;
      }

      return result;
   }

   static long getDelayMs() {
      return delayMs;
   }
}
