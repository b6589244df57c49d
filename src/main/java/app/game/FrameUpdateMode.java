/*
 * Four update modes: once, each frame, or the 10 fps and 1 fps variants.
 */
package app.game;

import org.jetbrains.annotations.NotNull;

public enum FrameUpdateMode {
   @NotNull
   once,
   @NotNull
   eachFrame,
   @NotNull
   quality10fps,
   @NotNull
   quality1fps;


}
