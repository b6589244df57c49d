/*
 * The eight input schemes a game can use: buttons, swipes, taps, gravity, touch and mixes of them.
 */
package app.game;

import org.jetbrains.annotations.NotNull;

public enum ControlScheme {
   @NotNull
   buttons,
   @NotNull
   swipes,
   @NotNull
   buttonsAndSwipes,
   @NotNull
   taptap,
   @NotNull
   gravity,
   @NotNull
   touch,
   @NotNull
   touchAndSwipe,
   @NotNull
   gravityAndSwipe;


}
