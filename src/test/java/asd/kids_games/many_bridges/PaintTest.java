/*
 * Robolectric tests drive the pixel-paint screen with the same touches and dialog answers a user
 * would give, starting each time from the menu's Paint button. Helpers find buttons by class in
 * paint.buttons, tap their x and y, and turn a sprite pixel into a canvas touch. The tests then
 * read the results straight from PixelPaint fields such as frames, size, folder and selectedFrame.
 * Storage tests grant or deny permissions first, then write files under paint.gameFolder or the
 * activity's cache to set up saves, opens and picks.
 */
package asd.kids_games.many_bridges;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaintTest {
    private Host host;
    private PixelPaint paint;

    /**
     * Runs before each test: waits for the menu screen within a limit of 1000, taps its Paint
     * button and checks that the paint screen became the current fragment.
     */
    @Before
    public void openPaintFromTheMenu() {
        host = new Host();
        assertTrue(host.untilScreen(host.renderer.interface3D.menu, 1000));
        Menu.PaintButton button = ((Menu) host.renderer.interface3D.menu).paintButton;
        host.tap(button.x, button.y);
        paint = (PixelPaint) host.renderer.interface3D.paint;
        assertEquals(paint, host.renderer.interface3D.myFragment);
    }

    @After
    public void close() {
        host.close();
    }

    @Test
    public void savedFramesOpenAgainInTheirOrder() {
        host.permission(true, Manifest.permission.READ_EXTERNAL_STORAGE);
        host.permission(true, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Choosing size 16 brings up a naming dialog, and "sprite" becomes the folder that Open
        // later finds.
        tap(sizeButton(16));
        host.dialog("Done", "sprite");
        // Four frames are drawn, and frame i is marked at pixel (i, i), so any change of order on
        // reopen would change the compared arrays. Each frame added after the first is chosen as
        // Empty.
        for (int i = 0; i < 4; i++) {
            if (i > 0) {
                tap(button(PixelPaint.AddFrameButton.class));
                host.dialog("Empty", null);
                host.dialog("ok", null);
            }
            drawAt(i, i);
        }
        tap(button(PixelPaint.SaveButton.class));
        // Pixels are captured after Save and before Close, as the reference that the reopened
        // sprite must match.
        ArrayList<int[]> saved = pixelsOfFrames();
        tap(button(PixelPaint.CloseButton.class));
        assertEquals(host.renderer.interface3D.menu, host.renderer.interface3D.myFragment);

        Menu.PaintButton paintButton = ((Menu) host.renderer.interface3D.menu).paintButton;
        host.tap(paintButton.x, paintButton.y);
        // Reopening starts with no frames, so the frames compared below can only come from the
        // saved files.
        assertTrue(paint.frames.isEmpty());
        tap(button(PixelPaint.OpenButton.class));
        host.dialog("sprite", null);
        host.dialog("ok", null);
        assertEquals("sprite", paint.folder);
        assertEquals(16, paint.size);
        ArrayList<int[]> opened = pixelsOfFrames();
        assertEquals(saved.size(), opened.size());
        for (int i = 0; i < saved.size(); i++) assertArrayEquals("frame " + i, saved.get(i), opened.get(i));
    }

    @Test
    public void aSaveThatCannotWriteTheFramesSaysSo() throws Exception {
        host.permission(true, Manifest.permission.READ_EXTERNAL_STORAGE);
        host.permission(true, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A plain file named notes in the game folder sits at the path a sprite folder of the same
        // name would need, so the save cannot write its frames there.
        try (FileOutputStream out = new FileOutputStream(new File(paint.gameFolder, "notes"))) {
            out.write("a plain file".getBytes());
        }
        tap(sizeButton(16));
        host.dialog("Done", "notes");
        drawAt(1, 1);
        tap(button(PixelPaint.SaveButton.class));
        host.tick();
        // The message counts the one drawn frame.
        assertEquals("Save 1 frames - error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void undoTakesBackTheLastChangedPixelsOneByOne() {
        startSprite(16);
        drawAt(1, 1);
        drawAt(2, 2);
        // The current-paint button sets the colour to 0, so the next touches erase.
        tap(button(PixelPaint.CurrentPaintSelect.class));
        assertEquals(0, paint.currentColor);
        drawAt(1, 1);
        drawAt(3, 3); // already clear: no change, nothing to undo
        PixelPaint.Undo undo = button(PixelPaint.Undo.class);
        Bitmap bitmap = paint.frames.get(0).bitmap;

        // Three changes were recorded: (1,1) painted, (2,2) painted, then (1,1) erased. Undo
        // reverses them newest first, so the first undo brings back the paint at (1,1), and the
        // third leaves both pixels clear and the history empty.
        tap(undo);
        assertEquals(paint.drawColor, bitmap.getPixel(1, 1));
        tap(undo);
        assertEquals(0, bitmap.getPixel(2, 2));
        assertEquals(paint.drawColor, bitmap.getPixel(1, 1));
        tap(undo);
        assertEquals(0, bitmap.getPixel(1, 1));
        assertTrue(paint.frames.get(0).history.isEmpty());
    }

    @Test
    public void aPickedImageIsScaledToTheSpriteAndAddedAsTheSelectedFrame() throws Exception {
        startSprite(16);
        Bitmap image = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        // Only the top 16 of 32 rows are red. After scaling to 16 by 16, rows 0 to 7 are red and
        // rows 8 to 15 stay transparent, which the checks at (3, 3) and (3, 12) tell apart.
        for (int y = 0; y < 16; y++) for (int x = 0; x < 32; x++) image.setPixel(x, y, Color.RED);
        File file = new File(host.activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        tap(button(PixelPaint.AddFrameButton.class));
        host.dialog("1", null); // Open File
        host.dialog("ok", null);
        // The picker is started for result SELECT_PHOTO with an ACTION_GET_CONTENT intent wrapped
        // in EXTRA_INTENT, and host.pick answers it with the saved file.
        ShadowActivity.IntentForResult request = shadowOf(host.activity).peekNextStartedActivityForResult();
        assertEquals(MainActivity.SELECT_PHOTO, request.requestCode);
        Intent asked = request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        host.pick(file);

        assertEquals(2, paint.frames.size());
        assertEquals(1, paint.selectedFrame);
        Bitmap frame = paint.frames.get(1).bitmap;
        assertEquals(16, frame.getWidth());
        assertEquals(16, frame.getHeight());
        // The frame must be mutable, since the drawAt below paints into it.
        assertTrue(frame.isMutable());
        assertEquals(Color.RED, frame.getPixel(3, 3));
        assertEquals(0, frame.getPixel(3, 12));
        drawAt(3, 12);
        assertEquals(paint.drawColor, frame.getPixel(3, 12));
    }

    @Test
    public void aPickedFileThatIsNoImageAddsNoFrame() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no image decodes to null
        startSprite(16);
        File file = new File(host.activity.getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("no image".getBytes());
        }
        tap(button(PixelPaint.AddFrameButton.class));
        host.dialog("1", null); // Open File
        host.dialog("ok", null);
        host.pick(file);

        // The undecodable file leaves only the one starting frame, and it stays selected.
        assertEquals(1, paint.frames.size());
        assertEquals(0, paint.selectedFrame);
    }

    @Test
    public void openListsOnlyDrawingsAndSkipsFilesThatAreNoImage() throws Exception {
        // Text files must fail to decode here, as in the picked-file test.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        host.permission(true, Manifest.permission.READ_EXTERNAL_STORAGE);
        File sprite = new File(paint.gameFolder, "kite");
        assertTrue(sprite.mkdirs());
        Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        image.setPixel(2, 2, Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(sprite, "Image-0.png"))) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (FileOutputStream out = new FileOutputStream(new File(sprite, "notes.txt"))) {
            out.write("no image".getBytes());
        }
        try (FileOutputStream out = new FileOutputStream(new File(paint.gameFolder, "readme.txt"))) {
            out.write("a plain file".getBytes());
        }

        tap(button(PixelPaint.OpenButton.class));
        // Only the kite folder is offered; readme.txt, a plain file in the game folder, is not
        // listed.
        assertEquals(1, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
        host.dialog("kite", null);
        host.dialog("ok", null);
        assertEquals("kite", paint.folder);
        // notes.txt inside kite adds no frame, leaving only the one from Image-0.png.
        assertEquals(1, paint.frames.size());
        assertEquals(Color.RED, paint.frames.get(0).bitmap.getPixel(2, 2));
    }

    @Test
    public void deletingTheFrameThePreviewShowsLeavesTheOthers() {
        startSprite(8);
        // Frame 0 stays blank, frame 1 gets pixel (1, 0) and frame 2 gets pixel (2, 0), so the
        // remaining frames can be told apart by their content.
        for (int i = 1; i < 3; i++) {
            tap(button(PixelPaint.AddFrameButton.class));
            host.dialog("Empty", null);
            host.dialog("ok", null);
            drawAt(i, 0);
        }
        PixelPaint.PreView preView = button(PixelPaint.PreView.class);
        paint.interval = 1000;
        // The preview is pointed at index 2, the last frame, which the delete then removes.
        preView.frame = 2;
        tap(button(PixelPaint.DelFrame.class));
        host.dialog("Delete", null);
        // The ticks after the delete let the preview run while its index is past the new last
        // frame.
        host.ticks(3);

        assertEquals(2, paint.frames.size());
        assertEquals(1, paint.selectedFrame);
        assertEquals(paint.drawColor, paint.frames.get(1).bitmap.getPixel(1, 0));
        assertEquals(0, paint.frames.get(1).bitmap.getPixel(2, 0));
    }

    @Test
    public void openWithoutTheReadPermissionAsksForStorage() {
        host.permission(false, Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(button(PixelPaint.OpenButton.class));
        ShadowActivity.PermissionsRequest request = shadowOf(host.activity).getLastRequestedPermission();
        // Without read access, Open asks for the write permission and shows no dialog.
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private void startSprite(int size) {
        tap(sizeButton(size));
        host.dialog("Done", "s" + size);
    }

    /**
     * Matches through availableSizes because a SizeSelect holds an index into that array, not the
     * size itself; size 16 finds the button whose id points at 16. If no button offers the size,
     * the AssertionError fails the test.
     */
    private PixelPaint.SizeSelect sizeButton(int size) {
        for (Button3DImage b : paint.buttons) {
            if (b instanceof PixelPaint.SizeSelect && paint.availableSizes[((PixelPaint.SizeSelect) b).id] == size) return (PixelPaint.SizeSelect) b;
        }
        throw new AssertionError("no size " + size);
    }

    private <T extends Button3DImage> T button(Class<T> type) {
        // The first button of the class in paint.buttons wins.
        for (Button3DImage b : paint.buttons) if (type.isInstance(b)) return type.cast(b);
        throw new AssertionError("no " + type.getSimpleName());
    }

    private void tap(Button3DImage button) {
        host.tap(button.x, button.y);
    }

    /** A touch on pixel (x, y) of the canvas. */
    private void drawAt(int x, int y) {
        PixelPaint.FramePaint canvas = paint.framePaint;
        // Maps the pixel centre to a screen offset around the canvas centre (x, y). For size 16,
        // pixel 0 gives 0.5 / 16 - 0.5 = -0.46875 of the content width, and pixel 15 gives
        // +0.46875.
        host.tap(canvas.x + ((x + 0.5f) / paint.size - 0.5f) * canvas.contentResultSize[0],
                canvas.y + ((y + 0.5f) / paint.size - 0.5f) * canvas.contentResultSize[1]);
    }

    private ArrayList<int[]> pixelsOfFrames() {
        ArrayList<int[]> all = new ArrayList<>();
        for (PixelPaint.Frame frame : paint.frames) {
            int[] pixels = new int[paint.size * paint.size];
            // Copies row by row with a stride of size, giving one array of size * size values per
            // frame.
            frame.bitmap.getPixels(pixels, 0, paint.size, 0, 0, paint.size, paint.size);
            all.add(pixels);
        }
        assertFalse(all.isEmpty());
        // A blank first frame would let the comparison pass without any drawing, so it is rejected
        // here.
        assertFalse(Arrays.equals(all.get(0), new int[paint.size * paint.size]));
        return all;
    }
}
