/*
 * Immutable pairing of a NameMap with an entry list; the constructor demands an ArrayList but the
 * field exposes only List.
 */
package annotations.types;

import java.util.ArrayList;
import java.util.List;

public final class ClassMapping {
   public final NameMap mapping;
   public final List entries;

   public ClassMapping(NameMap mapping, ArrayList entries) {
      super();
      this.mapping = mapping;
      this.entries = entries;
   }
}
