/*
 * A single action with no arguments or result; MenuScreen calls execute on the chosen entry's
 * action.
 */
package app.galnonor;

public interface ChatFeature {

   void execute();
}
