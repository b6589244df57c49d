/*
 * Adds the RefinerDefaults singleton as a constant on top of the refiner constant inherited from
 * TypeRefinerProvider.
 */
package types.refiner;

public interface TypeRefinerHolder extends TypeRefinerProvider {

   RefinerDefaults instance = RefinerDefaults.INSTANCE;

}
