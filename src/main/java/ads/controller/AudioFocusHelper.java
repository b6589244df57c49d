/*
 * Gets the activity's AudioManager by the "audio" service name. It wraps that manager in an
 * AudioFocusRequester or AudioFocusAbandoner and hands the Runnable to q5_2.a.a rather than
 * running it here.
 */
package ads.controller;

import android.app.Activity;
import android.media.AudioManager;

import com.ironsource.q5_2;

public abstract class AudioFocusHelper {

    public static void requestAudioFocus(Activity context) {
        q5_2.a.a(new AudioFocusRequester((AudioManager)
                        context.getSystemService("audio")));
    }

    public static void abandonAudioFocus(Activity context) {
        q5_2.a.a(new AudioFocusAbandoner((AudioManager)
                context.getSystemService("audio")));
    }
}
