/*
 * Builds one shared TypeRefiner in its static initializer from the RefinerSettings and
 * RefinerFlags singletons.
 */
package types.refiner;

public final class RefinerDefaults {
   public static final RefinerDefaults INSTANCE = new RefinerDefaults();

   public static final TypeRefiner defaultRefiner;

   static {
      defaultRefiner = new TypeRefiner(RefinerSettings.INSTANCE, RefinerFlags.INSTANCE);
   }
}
