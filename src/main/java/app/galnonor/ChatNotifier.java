/*
 * Keeps one lazily created notifier that shows each message as a titled Alert. Once the alert is
 * dismissed or times out, the display returns to GameUi.gameScreen.
 */
package app.galnonor;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;

import main.GameMidlet;
import main.GameUi;

/** Shows the add-on's notices to the player over the game screen. */
public final class ChatNotifier {

   private static ChatNotifier instance;

   public static ChatNotifier getInstance() {
      if (instance == null) {
         instance = new ChatNotifier();
      }
      return instance;
   }

   public final void post(String message) {
      Display.getDisplay(GameMidlet.instance).setCurrent(new Alert("Auto chat", message, null, null), GameUi.gameScreen);
   }
}
