/*
 * Mutable box with one untyped field, so that code holding the same box can set a value and read
 * it back elsewhere.
 */
package types.refiner;

public final class ValueHolder {
   public Object value;
}
