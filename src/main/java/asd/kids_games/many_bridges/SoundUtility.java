/*
 * Measures how long a sound is by preparing a throwaway MediaPlayer on it and reading its
 * duration.
 */
package asd.kids_games.many_bridges;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.File;

/**
 * Calculate duration need for android player, in mills
 */
public class SoundUtility {
    /**
     * Accepts an Integer raw resource id, a String path or a File. Any other type, or any failure
     * while opening or preparing, yields 0, and the player is released in every case.
     */
    public static long getDurationOfSound(Context context, Object soundToGetDurationOf){
        MediaPlayer mp = new MediaPlayer();
        long duration = 0;
        try{
            Class objectClass = soundToGetDurationOf.getClass();

            if (objectClass == Integer.class){
                AssetFileDescriptor afd = context.getResources().openRawResourceFd((Integer)(soundToGetDurationOf));
                mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            } else if (objectClass == String.class){
                mp.setDataSource((String)soundToGetDurationOf);
            } else if (objectClass == File.class){
                mp.setDataSource(((File)soundToGetDurationOf).getAbsolutePath());
            }
            mp.prepare();
            duration = mp.getDuration();
        } catch (Exception ex) {} finally {
            mp.release();
        }

        return duration;
    }
}
