/*
 * Runnable that releases audio focus with a null listener, the same listener AudioFocusRequester
 * requests with. Any failure is printed instead of thrown.
 */
package ads.controller;

import android.media.AudioManager;

public final class AudioFocusAbandoner implements Runnable {

    public final AudioManager audioManager;

    public AudioFocusAbandoner(AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    @Override
    public void run() {
        try {
            this.audioManager.abandonAudioFocus(null);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
