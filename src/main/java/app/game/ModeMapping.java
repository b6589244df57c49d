package app.game;

// Lookup table from GameMode ordinals to switch case numbers.
public abstract class ModeMapping {
   /**
    * Indexed by GameMode ordinal; ordinals not set here map to 0, which is the default case.
    */
   public static final int[] SWITCH_MAP;

   static {
      int[] map = new int[GameMode.values().length];
      // Each entry is guarded on its own, so a missing constant skips only that one mapping.
      try {
         map[1] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         map[4] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         map[3] = 3;
      } catch (NoSuchFieldError e) {}
      SWITCH_MAP = map;
   }
}
