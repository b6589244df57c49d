/*
 * Static Logger tagged "KotlinTypeRefiner", with the argument 5, shared through the LOG constant.
 */
package types.refiner;

import ads.controller.Logger;

public abstract class TypeRefinerLog {
    static public final Logger LOG = new Logger("KotlinTypeRefiner", 5);

}
