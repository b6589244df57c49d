/*
 * Three nullability states; only NULLABLE and NOT_NULL get case numbers in EnumMappings.
 */
package annotations.types;

public enum NullabilityQualifier {
   NULLABLE,
   NOT_NULL,
   FORCE_FLEXIBILITY
}
