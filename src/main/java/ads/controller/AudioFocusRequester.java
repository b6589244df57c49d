/*
 * Runnable that asks the AudioManager for audio focus with no listener, streamType 3 and
 * durationHint 2. Any failure is printed instead of thrown.
 */
package ads.controller;

import android.media.AudioManager;

public final class AudioFocusRequester implements Runnable {

    public final AudioManager audioManager;

    public AudioFocusRequester(AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    @Override
    public void run() {
        try {
            this.audioManager.requestAudioFocus(null, 3, 2);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
