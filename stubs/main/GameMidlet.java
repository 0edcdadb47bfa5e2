// Stand-in for the game that loads the auto-chat add-on; the real game is not here.
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import app.galnonor.GalnoNorMenu;

public class GameMidlet extends MIDlet {

   public static GameMidlet instance;

   protected void startApp() {
      instance = this;
      GalnoNorMenu.chatText = GalnoNorMenu.loadChatText();
      GalnoNorMenu.chatLines = GalnoNorMenu.splitPath(GalnoNorMenu.chatText);
      GalnoNorMenu.delayMs = GalnoNorMenu.loadDelay();
      Display.getDisplay(this).setCurrent(GameUi.gameScreen);
   }

   protected void pauseApp() {}

   protected void destroyApp(boolean unconditional) {}
}
