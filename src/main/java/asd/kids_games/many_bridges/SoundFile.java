/*
 * Loads one song with its picture on a worker thread. The task creates the MediaPlayer, samples
 * the picture into an array of levels returned through the Future in create, and renders a
 * 16-pixel-high bar image that it stores in bitmap. mediaPlayer, songTime and bitmap are filled
 * only by that task, so play and pause need it to have run, and bitmap is set last. play keeps the
 * player near a given fraction of the song and scales its volume by a speed factor.
 */
package asd.kids_games.many_bridges;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class SoundFile {
    public Future<float[]> create;
    public MediaPlayer mediaPlayer;
    public float songTime;
    public Bitmap bitmap;
    public int musicRes;
    public int imageRes;
    /**
     * Last volume that play applied while the song was playing. It lets play skip repeated
     * setVolume calls.
     */
    public float currentVolume=0;

    public SoundFile(int musicRes, int imageRes) {
        this.musicRes = musicRes;
        this.imageRes = imageRes;
        create = MyApplication.getMainActivity().myThreads.runIt_parallelThread(
                new Callable<float[]>() {
                    public float[] call() {
                        mediaPlayer = createMediaPlayer();
                        // On a player error, a fresh player is created for the same resource and
                        // swapped in, and the failed one is released.
                        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what,
                                                   int extra) {
                                MediaPlayer newMediaPlayer = createMediaPlayer();
                                mediaPlayer.release();
                                mediaPlayer = newMediaPlayer;
                                MyLog.e(new Throwable("mediaplayer replace!!!"));
                                return false;
                            }
                        });

                        final Bitmap bitmapPrivate = BitmapFactory.decodeResource(
                                MyApplication.getContext().getResources(), imageRes, null);

                        // Gives about 12.4 samples per second of song. A 60 s song gives
                        // (int)(60*31*0.4) = 744 levels, each the blue channel of the picture's
                        // top row at x = width*i/744, scaled to 0..1.
                        int songDots = (int) (songTime * 31 * 0.4f);

                        float[] ret = new float[songDots];
                        for (int i = 0; i < ret.length; i++) {
                            ret[i] = Color.blue(bitmapPrivate.getPixel(bitmapPrivate.getWidth() * i / ret.length, 0)) / 255f;
                        }

                        int necessaryBitmapSize = 2;
                        // necessaryBitmapSize becomes the smallest power of two, starting at 2,
                        // that is not below the larger screen side. A 1920x1080 renderer gives
                        // 2048, so the bar image is 1024 wide.
                        int maxSize = Math.max(
                                MyApplication.getMainActivity().getGlesView().myRenderer.getWidth(),
                                MyApplication.getMainActivity().getGlesView().myRenderer.getHeight()
                                );
                        while (necessaryBitmapSize<maxSize){
                            necessaryBitmapSize*=2;
                        }

                        int newBitmapSizeY = 16;
                        int newBitmapSizeX = necessaryBitmapSize/2;

                        Bitmap tmpbitmap = Bitmap.createScaledBitmap(bitmapPrivate, newBitmapSizeX, 1, false);
                        Bitmap b = Bitmap.createBitmap(newBitmapSizeX, newBitmapSizeY, Bitmap.Config.ARGB_8888);
                        for (int i = 0; i < b.getWidth(); i++) {
                            // Each column gets a centred white bar whose height follows the blue
                            // level. Blue 255 fills rows 0..15, blue 128 gives height 8 (rows
                            // 4..11), and a height of 7 draws rows 5..10 because of the integer
                            // halving.
                            int levelSov = (int) (newBitmapSizeY*(Color.blue(tmpbitmap.getPixel(i, 0)
                            ) / 255f));
                            for (int j = newBitmapSizeY/2 - levelSov/2; j < newBitmapSizeY/2 + levelSov/2; j++) {
                                b.setPixel(i, j, 0xffffffff);
                            }
                        }

                        // The source bitmaps are freed before bitmap is published, so only the
                        // finished bar image stays in memory.
                        bitmapPrivate.recycle();
                        tmpbitmap.recycle();
                        bitmap = b;
                        return ret;
                    }
                }
        );
    }

    public MediaPlayer createMediaPlayer() {
        MyLog.i("sanal", musicRes + " create");
        MediaPlayer mediaPlayer = MediaPlayer.create(MyApplication.getContext(), musicRes);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());
        } else {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }

        float allVolume = MyApplication.getMainActivity().getSound().getVolume();
        mediaPlayer.setVolume(allVolume, allVolume);
        // songTime is in seconds and is overwritten each time a player is made, including the
        // replacement made on error.
        songTime = mediaPlayer.getDuration() / 1000f;


        return mediaPlayer;
    }

    public void play(
            float positionPercent,
            float speed) {
        float allVolume = MyApplication.getMainActivity().getSound().getVolume();
        // Volume is the global volume times speed, and it changes only while the song is already
        // playing. A player started by this call keeps its creation volume until a later call.
        float newVolume = allVolume * speed;
        if (mediaPlayer.isPlaying() && currentVolume != newVolume) {
            mediaPlayer.setVolume(newVolume, newVolume);
            currentVolume = newVolume;
        }
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            mediaPlayer.setLooping(false);
        }
        int msToSeek = (int) (positionPercent * songTime * 1000);

        // Seeks only when the position drifts by more than 20% of the song. For a 100 s song and
        // positionPercent 0.5 the target is 50000 ms, so a current position of 35000 ms is left
        // alone (0.15) while 25000 ms is moved (0.25).
        if (Math.abs(msToSeek - mediaPlayer.getCurrentPosition()) / (songTime * 1000) > 0.2f) {
            MyLog.i("sanal", "seekto" + msToSeek + "  cureent=" + mediaPlayer.getCurrentPosition());
            mediaPlayer.seekTo(msToSeek);
        }
    }

    public void pause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }
}
