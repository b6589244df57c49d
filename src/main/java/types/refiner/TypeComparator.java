/*
 * Single check of whether two TypeDescriptor values are compatible; the rule lives in
 * implementations.
 */
package types.refiner;

import typing.TypeDescriptor;

public interface TypeComparator {

    boolean isCompatible(TypeDescriptor first, TypeDescriptor other);

}
