/*
 * Two-state mutability flag; EnumMappings gives READ_ONLY case 1 and MUTABLE case 2.
 */
package annotations.types;

public enum Mutability {
   READ_ONLY,
   MUTABLE
}
