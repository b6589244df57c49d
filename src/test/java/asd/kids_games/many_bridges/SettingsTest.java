/*
 * Opens Settings from the Menu's settings icon and checks the two sliders. The first sets the
 * system music stream's volume, and volume keys move it too. The second sets the game's music
 * volume, which is stored as a percentage under musicVolumeInteger and passed to the media player.
 * The file also checks that an old float music volume is read into the integer only once, and that
 * without music the wind slider is hidden and does nothing.
 */
package asd.kids_games.many_bridges;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Host host;

    @After
    public void close() {
        host.close();
    }

    /** From the Menu's settings icon (its place in this portrait screen) to Settings. */
    private Settings openSettings() {
        // Reuses a Host the test has already built, as the wind test does after stopping the
        // music.
        host = host == null ? new Host() : host;
        assertTrue(host.untilScreen(host.renderer.interface3D.menu, 1000));
        host.tap(0.075f, 0.045f);
        assertTrue(host.untilScreen(host.renderer.interface3D.settings, 5));
        return host.renderer.interface3D.settings;
    }

    /** A drag along a slider's bar from its middle to the given fraction of it. */
    private void slide(Button3DImage bar, float fraction) {
        // The drag starts at the bar's centre and moves (fraction - 0.5) of its width in three
        // steps. For example, 0.83 moves a third of the bar to the right.
        host.drag(bar.x, bar.y, bar.x + bar.sizeX * (fraction - 0.5f), bar.y, 3);
    }

    private int streamVolume() {
        return ((AudioManager) host.activity.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Test
    public void slidersSetStreamAndMusicVolumeAndVolumeKeysAreFollowed() {
        Settings settings = openSettings();
        SoundsAbstract sound = host.activity.getSound();
        assertTrue(host.describe().contains("\"Version:  1.14\""));
        assertTrue(host.describe().contains("\"wind\""));
        // A fresh install stores 10, which is a music volume of 0.1.
        assertEquals(10, (int) Storage.getInteger("musicVolumeInteger", host.activity));

        Settings.Volume volume = (Settings.Volume) settings.elements.get(0);
        slide(volume.volumeFon, 0.83f);
        // The stream has 15 steps here: 0.83 lands on step 12, and getVolume reports 12/15.
        assertEquals(12, streamVolume());
        assertEquals(12f / 15, sound.getVolume(), 0);

        Settings.MusicVolume music = (Settings.MusicVolume) settings.elements.get(1);
        slide(music.volumeFon, 0.6f);
        assertEquals(0.6f, sound.getMusicVolume(), 0.01f);
        // The stored integer is the music volume times 100, cut to an int.
        assertEquals((int) (sound.getMusicVolume() * 100), (int) Storage.getInteger("musicVolumeInteger", host.activity));
        assertEquals(sound.getMusicVolume(), shadowOf(sound.mediaPlayer).getLeftVolume(), 0);

        host.key(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(11, streamVolume());
        // The key changes the stream at once, and the slider's vol catches up within a few frames.
        assertTrue(host.until(() -> volume.vol == 11f / 15, 5));
        assertEquals(11f / 15, sound.getVolume(), 0);

        host.tap(0.5f, 0.61f); // Close
        assertTrue(host.untilScreen(host.renderer.interface3D.menu, 2));
    }

    @Test
    public void legacyFloatMusicVolumeIsReadOnceAndKeptAsInteger() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(Storage.SETTINGS_NAME_OLD, Context.MODE_PRIVATE).edit().putFloat("musicVolume", 0.37f).commit();
        host = new Host();
        assertEquals(0.37f, host.activity.getSound().getMusicVolume(), 0);
        assertEquals(37, (int) Storage.getInteger("musicVolumeInteger", context));

        host.close();
        // Once the integer exists, a newer legacy float is ignored.
        context.getSharedPreferences(Storage.SETTINGS_NAME_OLD, Context.MODE_PRIVATE).edit().putFloat("musicVolume", 0.8f).commit();
        host = new Host();
        assertEquals(0.37f, host.activity.getSound().getMusicVolume(), 0);
    }

    @Test
    public void windSliderIsHiddenAndDeadWhileNoMusicPlays() {
        host = new Host();
        assertTrue(host.untilScreen(host.renderer.interface3D.menu, 1000));
        host.activity.getSound().stopMusic();
        assertNull(host.activity.getSound().mediaPlayer);
        Settings settings = openSettings();
        assertFalse(host.describe().contains("\"wind\""));

        // With no media player, dragging to 0.9 leaves the music volume at the default 0.1.
        slide(((Settings.MusicVolume) settings.elements.get(1)).volumeFon, 0.9f);
        assertEquals(0.1f, host.activity.getSound().getMusicVolume(), 0);
    }
}
