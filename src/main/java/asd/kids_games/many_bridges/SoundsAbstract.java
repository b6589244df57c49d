/*
 * Holds the app's audio state: the device music-stream volume as a fraction, a saved music volume
 * for one looping background track, and a shared SoundsPlayer for short effects that is created on
 * first use. Effects are loaded through the static loadSound methods, which return indexes that
 * are later passed to playSound. playMusic switches the music and stops the previous track first.
 */
package asd.kids_games.many_bridges;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;

public class SoundsAbstract {

    private static SoundsPlayer soundsPlayer;
    
    private static final String MUSIC_VOLUME_Float = "musicVolume";
    private static final String MUSIC_VOLUME_Integer = "musicVolumeInteger";
    /**
     * The second of these values is SoundsPlayer's stream limit, so at most 5 effects play at
     * once.
     */
    private static int maxSoundsPerSoundPoolForLessThenSDK14 = 2;
    private static int maxSoundsPerSoundPoolForMoreThenSDK14 = 5;
    private float musicVolume;
    public static float allVolume;
    public MediaPlayer mediaPlayer;


    public SoundsAbstract() {
        updateVolume();
        // The percent key wins. Otherwise an older float value above 0 is carried over, or 0.1 is
        // used, and setMusicVolume writes the result back as a percent. A stored 35 gives 0.35.
        Integer st = Storage.getInteger(MUSIC_VOLUME_Integer, MyApplication.getContext());
        if (st == null) {
            float fLVol = Storage.getFloat(MUSIC_VOLUME_Float, MyApplication.getContext());
            if (fLVol > 0) {
                setMusicVolume(fLVol);
            } else {
                setMusicVolume(0.1f);
            }
        } else {
            musicVolume = st / 100f;
        }
    }

    public static SoundsPlayer getSoundPlayer() {
        if (soundsPlayer == null) {
            soundsPlayer = new SoundsPlayer(maxSoundsPerSoundPoolForLessThenSDK14, maxSoundsPerSoundPoolForMoreThenSDK14);
        }
        return soundsPlayer;
    }

    public static void updateVolume() {
        AudioManager audioManager = (AudioManager) MyApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // For example, 7 of 15 steps gives about 0.47. If no AudioManager is available, the
            // previous value stays.
            allVolume = streamVolume * 1f / streamMaxVolume;
        }
    }


    // sounds
    public static int loadSound(int soundID, int priority, int soundTimeMilsForOldSDK) {
        return getSoundPlayer().loadSound(soundID, priority, soundTimeMilsForOldSDK);
    }

    public float getMusicVolume() {
        return musicVolume;
    }
    public float getVolume() {
        return allVolume;
    }

    public void playMusic(int soundId) {

        stopMusic();

        mediaPlayer = MediaPlayer.create(MyApplication.getContext(), soundId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());
        } else {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        mediaPlayer.setVolume(getMusicVolume(), getMusicVolume());
        mediaPlayer.start();
        mediaPlayer.setLooping(true);
    }

    public void playSound(int soundId, float volume, int priority) {
        // Effects are skipped when the device music stream is at zero. The static soundsPlayer
        // must already exist through getSoundPlayer or loadSound, and any failure during playback
        // is only logged.
        if (allVolume == 0){return;}
        try {
            soundsPlayer.playSound(soundId, volume, priority);
        }catch (Throwable th){
            MyLog.d(th);
            MyLog.d("ERROR", "cant play sound "+soundId);
        }
    }

    public void setMusicVolume(float volume) {
        musicVolume = volume;
        // Stored as a whole percent with truncation, so 0.257 is saved as 25 and reads back as
        // 0.25.
        Storage.setInt(MUSIC_VOLUME_Integer, MyApplication.getContext(), (int) (volume * 100));
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(musicVolume, musicVolume);
        }
    }

    public void stopMusic() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                // If stop throws IllegalStateException, this line is skipped and the old player
                // reference is kept.
                mediaPlayer = null;
            } catch (IllegalStateException ex) {
                MyLog.d(ex);
            }
        }
    }

    public static int loadSound(int resIDOfSoundKilo) {
        // Uses priority 1 and a zero time, so SoundsPlayer measures the sound's length itself.
        return getSoundPlayer().loadSound(resIDOfSoundKilo, 1, 0);
    }

}
