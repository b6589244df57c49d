/*
 * Tables that map Mutability and NullabilityQualifier ordinals to small case numbers for switch
 * statements.
 */
package annotations.types;

public abstract class EnumMappings {
   public static final int[] $SwitchMap$annotations$types$Mutability = new int[Mutability.values().length];
   public static final int[] $SwitchMap$annotations$types$NullabilityQualifier;

   static {
      // The tables are indexed by ordinal. Constants not set here, such as FORCE_FLEXIBILITY, keep
      // the default 0 and match no case.
      $SwitchMap$annotations$types$Mutability[Mutability.READ_ONLY.ordinal()] = 1;
      $SwitchMap$annotations$types$Mutability[Mutability.MUTABLE.ordinal()] = 2;
      $SwitchMap$annotations$types$NullabilityQualifier = new int[NullabilityQualifier.values().length];
      $SwitchMap$annotations$types$NullabilityQualifier[NullabilityQualifier.NULLABLE.ordinal()] = 1;
      $SwitchMap$annotations$types$NullabilityQualifier[NullabilityQualifier.NOT_NULL.ordinal()] = 2;
   }
}
