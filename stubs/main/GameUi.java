// Stand-in for the game that loads the auto-chat add-on; the real game is not here.
package main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import app.galnonor.ChatFeature;
import app.galnonor.GalnoNorMenu;

public final class GameUi {

   public static final GameScreen gameScreen = new GameScreen();
   public static final InputDialog inputDialog = new InputDialog();

   public static void showMessage(String message) {
      gameScreen.message = message;
      gameScreen.repaint();
   }

   /** The game would send the line to its server; the stand-in shows it on the game screen. */
   public static void sendChat(String line) {
      gameScreen.chatLine = line;
      gameScreen.repaint();
   }

   public static final class GameScreen extends Canvas implements CommandListener {

      public String message = "";
      public String chatLine = "";

      GameScreen() {
         addCommand(new Command("Auto chat", Command.SCREEN, 1));
         setCommandListener(this);
      }

      protected void paint(Graphics g) {
         g.setColor(0xFFFFFF);
         g.fillRect(0, 0, getWidth(), getHeight());
         g.setColor(0x000000);
         g.drawString("Chat: " + chatLine, 2, 2, Graphics.TOP | Graphics.LEFT);
         g.drawString(message, 2, 2 + g.getFont().getHeight(), Graphics.TOP | Graphics.LEFT);
      }

      public void commandAction(Command cmd, Displayable d) {
         GalnoNorMenu.getInstance().execute();
      }
   }

   public static final class InputDialog implements CommandListener {

      public final InputText textField = new InputText();
      private ChatFeature onOk;

      public void show(String title, ChatFeature onOk, int unusedKind) {
         this.onOk = onOk;
         TextBox box = new TextBox(title, "", 100, TextField.ANY);
         box.addCommand(new Command("OK", Command.OK, 1));
         box.addCommand(new Command("Hủy", Command.CANCEL, 1));
         box.setCommandListener(this);
         Display.getDisplay(GameMidlet.instance).setCurrent(box);
      }

      public void commandAction(Command cmd, Displayable d) {
         Display.getDisplay(GameMidlet.instance).setCurrent(gameScreen);
         if (cmd.getCommandType() == Command.OK) {
            textField.text = ((TextBox)d).getString();
            onOk.execute();
         }
      }
   }

   public static final class InputText {

      public String text = "";
   }
}
