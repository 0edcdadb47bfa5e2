package app.galnonor;

import java.util.Vector;

import main.GameUi;

/** Sends the chat lines to the game's chat one after another, round and round, while auto chat is on. */
final class ChatSender implements Runnable {

   /** The last one started; an older one stops. */
   private static ChatSender current;

   ChatSender() {
      current = this;
   }

   public final void run() {
      int next = 0;
      while (GalnoNorMenu.running && current == this) {
         Vector lines = GalnoNorMenu.chatLines;
         if (lines.size() > 0) {
            next = next % lines.size();
            GameUi.sendChat((String)lines.elementAt(next++));
         }
         try {
            Thread.sleep(GalnoNorMenu.getDelayMs());
         } catch (Exception sleepError) {
            // A pause below zero, or an interrupt, sends the next line without waiting.
         }
      }
   }
}
