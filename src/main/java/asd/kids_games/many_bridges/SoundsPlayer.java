/*
 * Plays short effects through one SoundPool and keeps its own list of streams it treats as still
 * sounding, so it can limit how many play at once and choose which one to cut. loadSound registers
 * a resource with a priority and a length in milliseconds and returns an index into loadedSounds.
 * playSound takes that index, drops streams whose length has passed, and when the limit is reached
 * it stops the lowest-priority stream or gives up. PlayingSound reaches the pool through
 * SoundsAbstract.getSoundPlayer, so it acts on the shared instance's pool.
 */
package asd.kids_games.many_bridges;

import android.annotation.SuppressLint;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class SoundsPlayer {

    private float rate = 1f;
    private SoundPool soundPool;

    /**
     * The position in this list is the handle that loadSound returns. Entries are never removed,
     * so handles stay valid.
     */
    private final ArrayList<LoadedSound> loadedSounds = new ArrayList<LoadedSound>();

    /**
     * A copy-on-write list lets removeOldSounds and the eviction loops read it while stop removes
     * entries.
     */
    private final CopyOnWriteArrayList<PlayingSound> playingSounds = new CopyOnWriteArrayList<PlayingSound>();
    private int maxSoundsPerSoundPool;

    @SuppressLint("NewApi")
    public SoundsPlayer(int soundTimeMilsForOldSDK, int maxSounds) {
        if (soundPool == null) {
            int currentsdkVersion = Build.VERSION.SDK_INT;
            maxSoundsPerSoundPool = maxSounds;
            // Before Lollipop the legacy constructor is used. Both paths limit the pool to
            // maxSounds streams.
            if (currentsdkVersion < Build.VERSION_CODES.LOLLIPOP) {
                createOldSoundPool();
            } else {
                createNewSoundPool();
            }
        }
    }

    @SuppressLint("NewApi")
    private void createNewSoundPool() {
        AudioAttributes att = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        soundPool = new SoundPool.Builder()
                .setAudioAttributes(att)
                .setMaxStreams(maxSoundsPerSoundPool)
                .build();
    }

    @SuppressWarnings("deprecation")
    private void createOldSoundPool() {
        soundPool = new SoundPool(maxSoundsPerSoundPool, AudioManager.STREAM_MUSIC, 0);
    }

    /**
     * удаляет звуки, которые уже должны были доиграть
     */
    private void removeOldSounds() {
        // Walks backwards so that removing an entry does not shift the entries still to be
        // visited.
        for (int i = playingSounds.size() - 1; i >= 0; i--) {
            PlayingSound playingSound = playingSounds.get(i);
            if (System.currentTimeMillis() - playingSound.playTime > playingSound.loadedSound.timeMs) {
                playingSound.stop();
            }
        }
    }

    public SoundPool getSoundPool() {
        return soundPool;
    }

    public int loadSound(int soundID, int priority, int soundTimeMils) {

        int ret = getSoundPool().load(MyApplication.getContext(), soundID, 0);
        // A length of zero or less is measured from the resource. If that also gives 0, it falls
        // back to 1000 ms, so every entry has a positive lifetime for removeOldSounds.
        if (soundTimeMils <= 0) {
            soundTimeMils = (int) SoundUtility.getDurationOfSound(
                    MyApplication.getContext(),
                    soundID);
        }
        if (soundTimeMils <= 0) {
            soundTimeMils = 1000;
        }
        LoadedSound loadedSound = new LoadedSound(ret, priority, soundTimeMils);
        loadedSounds.add(loadedSound);
        // LoadedSound uses identity equality, so this is the index of the entry just added, which
        // is size - 1.
        return loadedSounds.indexOf(loadedSound);
    }

    @SuppressWarnings("unused")
    public void playSound(int soundId, float volume, int priotiry) {
        removeOldSounds();
        LoadedSound loadedSound = loadedSounds.get(soundId);
        // When the pool is full, the lowest priority is chosen, and the first one found wins a
        // tie: with priorities 3,1,2,1,4 the first 1 is picked. A request of priority 0 is then
        // dropped, while a request of 1 or more stops that stream and plays.
        if (playingSounds.size() >= maxSoundsPerSoundPool) {
            PlayingSound lowPriotiredSound = playingSounds.get(0);
            for (int i = 1; i < playingSounds.size(); i++) {
                if (playingSounds.get(i).priority < lowPriotiredSound.priority) {
                    lowPriotiredSound = playingSounds.get(i);
                }
            }


            if (lowPriotiredSound.priority > priotiry) {
                return;
            }

            lowPriotiredSound.stop();
        }

        new PlayingSound(loadedSound, priotiry).play(volume);
    }

    public void setRate(float rate) {
        // Clamped to 0.5..2, so 3 becomes 2 and 0.2 becomes 0.5. It applies to sounds started
        // after the call.
        this.rate = Math.max(0.5f, Math.min(2f, rate));
    }

    public void playSound(int soundId, float volume) {
        removeOldSounds();
        LoadedSound loadedSound = loadedSounds.get(soundId);

        if (playingSounds.size() >= maxSoundsPerSoundPool) {
            PlayingSound lowPriotiredSound = playingSounds.get(0);
            for (int i = 1; i < playingSounds.size(); i++) {
                if (playingSounds.get(i).priority < lowPriotiredSound.priority) {
                    lowPriotiredSound = playingSounds.get(i);
                }
            }


            // Unlike the overload above, a tie also drops the new sound, so it replaces only
            // strictly lower priorities, measured against its own loaded priority.
            if (lowPriotiredSound.priority >= loadedSound.priority) {
                return;
            }

            if (lowPriotiredSound.priority >= loadedSound.priority) {
                return;
            }

            lowPriotiredSound.stop();
        }

        new PlayingSound(loadedSound, loadedSound.priority).play(volume);
    }

    public class LoadedSound {
        public final int soundId;
        public final int priority;
        public final int timeMs;

        public LoadedSound(int soundId, int priority, int timeMs) {
            super();
            this.soundId = soundId;
            this.priority = priority;
            this.timeMs = timeMs;
        }
    }

    public class PlayingSound {
        public LoadedSound loadedSound;
        public int streamId;
        public int priority;
        public long playTime;

        public PlayingSound(LoadedSound loadedSound, int priority) {
            this.loadedSound = loadedSound;
            this.priority = priority;
        }

        public void play(float volume) {
            synchronized (playingSounds) {
                // Registered and timestamped under the lock, so playTime starts when the stream
                // starts.
                playingSounds.add(this);
                SoundPool soundPool = SoundsAbstract.getSoundPlayer().getSoundPool();
                streamId = soundPool.play(loadedSound.soundId, volume, volume, priority, 0, rate);
                playTime = System.currentTimeMillis();
            }
        }

        public void stop() {
            SoundPool soundPool = SoundsAbstract.getSoundPlayer().getSoundPool();
            // The stream is stopped in the pool before its entry leaves the list.
            soundPool.stop(streamId);
            synchronized (playingSounds) {
                playingSounds.remove(this);
            }
        }
    }
}
