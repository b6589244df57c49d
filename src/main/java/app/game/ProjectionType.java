/*
 * Picks one of two projection kinds, Ortho or Persp.
 */
package app.game;

import org.jetbrains.annotations.NotNull;

public enum ProjectionType {
   @NotNull
   Ortho,
   @NotNull
   Persp;


}
