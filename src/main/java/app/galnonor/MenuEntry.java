/*
 * Pairs a menu label with the action MenuScreen runs when that label is chosen.
 */
package app.galnonor;

public final class MenuEntry {

   String label;
   ChatFeature feature;

   public MenuEntry(String label, ChatFeature feature) {
      this.label = label;
      this.feature = feature;
   }
}
