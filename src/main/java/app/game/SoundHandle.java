/*
 * Loads one sound resource into the manager's SoundPool and records itself in the manager's
 * soundIds map under the returned ID. It plays only once loaded is true.
 */
package app.game;

import android.media.SoundPool;
import org.jetbrains.annotations.NotNull;

public final class SoundHandle {
   public boolean loaded;
   @NotNull
   public final SoundManager pool;
   public final int soundId;

   public SoundHandle(@NotNull SoundManager soundPool, int id) {
      this.pool = soundPool;
      synchronized (soundPool.pool) {
         this.soundId = soundPool.pool.load(soundPool.getMyApplication(), id, 1);
      }
      SoundManager s = pool;
      s.soundIds.put(soundId,this);
   }

   public static void play(@NotNull SoundHandle soundHandle, float volume) {
      if (soundHandle.loaded) {
         SoundPool sound = soundHandle.pool.pool;
         // Plays with the same volume on both channels, priority 1, no looping and the normal
         // playback rate.
         sound.play(soundHandle.soundId, volume, volume, 1, 0, 1.0F);
      }
   }
}
