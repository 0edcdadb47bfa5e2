package app.galnonor;

/** Hidden strings are handed on exactly as they are stored: nothing here decodes them. */
public final class StringCodec {

   public static String decode(String stored) {
      return stored;
   }

   public static String unpack(String stored) {
      return stored;
   }
}
