/*
 * Shows the labels of a MenuEntry vector as an implicit List on the game's display. Choosing an
 * item runs that entry's feature, and Back returns to the game screen. The single shared instance
 * keeps the vector last passed to show, so list positions map straight onto it.
 */
package app.galnonor;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import main.GameMidlet;
import main.GameUi;

/** Shows the auto-chat menu as a list; choosing an entry runs its action, Back returns to the game. */
public final class MenuScreen implements CommandListener {

   private static MenuScreen instance;
   private Vector entries = new Vector();
   private Command backCommand = new Command("Trở về", Command.BACK, 1);

   public static MenuScreen getInstance() {
      if (instance == null) {
         instance = new MenuScreen();
      }
      return instance;
   }

   /**
    * The vector is kept by reference, so commandAction looks up whatever it holds at selection
    * time. selected must be a valid position, or setSelectedIndex throws
    * IndexOutOfBoundsException.
    */
   public final void show(Vector entries, int selected) {
      this.entries = entries;
      List list = new List("Auto chat", List.IMPLICIT);
      for (int i = 0; i < entries.size(); i++) {
         list.append(((MenuEntry)entries.elementAt(i)).label, null);
      }
      list.setSelectedIndex(selected, true);
      list.addCommand(backCommand);
      list.setCommandListener(this);
      Display.getDisplay(GameMidlet.instance).setCurrent(list);
   }

   public final void commandAction(Command cmd, Displayable d) {
      // An IMPLICIT list reports a chosen item as List.SELECT_COMMAND; the only other command
      // added is backCommand.
      if (cmd == List.SELECT_COMMAND) {
         ((MenuEntry)entries.elementAt(((List)d).getSelectedIndex())).feature.execute();
      } else {
         Display.getDisplay(GameMidlet.instance).setCurrent(GameUi.gameScreen);
      }
   }
}
