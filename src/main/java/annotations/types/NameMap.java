/*
 * Holds a LinkedHashMap, so iteration keeps insertion order, behind a plain Map field.
 */
package annotations.types;

import java.util.LinkedHashMap;
import java.util.Map;

public final class NameMap {
   public final Map map;

   public NameMap(LinkedHashMap map) {
      super();
      this.map = map;
   }
}
