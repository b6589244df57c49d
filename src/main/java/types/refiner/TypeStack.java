/*
 * Immutable linked stack node: to push, create a node whose next field is the current top.
 */
package types.refiner;

import typing.PalaceItem;

public final class TypeStack {
   public final PalaceItem type;
   public final TypeStack next;

   public TypeStack(PalaceItem type, TypeStack next) {
      super();
      this.type = type;
      this.next = next;
   }
}
