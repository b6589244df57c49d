/*
 * Exposes RefinerDefaults.defaultRefiner as the interface constant refiner, initialised when
 * RefinerDefaults loads.
 */
package types.refiner;

public interface TypeRefinerProvider {

    TypeRefiner refiner = RefinerDefaults.defaultRefiner;

}
