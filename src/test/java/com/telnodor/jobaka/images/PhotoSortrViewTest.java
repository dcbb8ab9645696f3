/*
 * Robolectric tests that drive the PhotoSortrView canvas inside a fully set-up ShareActivity by
 * sending it raw touch events, then read the pictures' positions, scales, angles and stacking
 * order straight from mImages. The touch, drag and twoFingers helpers build each gesture from
 * MotionEvents. The file picture comes from a blank PNG written into the activity's cache
 * directory. The tests cover dragging, pinching and turning, refused moves, and unloading.
 */
package com.telnodor.jobaka.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import com.telnodor.jobaka.R;
import com.telnodor.jobaka.ShareActivity;
import com.telnodor.jobaka.ShareActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PhotoSortrViewTest {

    /**
     * Both fields are rebuilt before every test, so each test starts with a fresh activity and
     * canvas.
     */
    private ShareActivity host;
    private PhotoSortrView view;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(ShareActivity.class).setup().get();
        view = ShareActivityTest.canvas(host);
    }

    /** Sends one touch event; xy holds each finger's x and y, and the action's finger is the last. */
    public static void touch(View view, int action, float... xy) {
        // Each finger takes two values, so an odd trailing value is dropped.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // The pointer id equals its index, so finger 0 keeps the same id across the down, move
            // and up events of one gesture.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            // The pointer index goes into the action's index bits. With two fingers, for example,
            // index 1 is shifted in, marking the second (last) finger as the one going down or up.
            action |= (count - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        }
        // Times, meta and button state, device, edge flags, source and flags are all 0, and both
        // precisions are 1.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    public static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    private void twoFingers(float[] from, float[] to) {
        touch(view, MotionEvent.ACTION_DOWN, from[0], from[1]);
        // The pointer-down repeats the first finger's point and adds the second.
        touch(view, MotionEvent.ACTION_POINTER_DOWN, from);
        touch(view, MotionEvent.ACTION_MOVE, to);
        touch(view, MotionEvent.ACTION_POINTER_UP, to);
        touch(view, MotionEvent.ACTION_UP, to[0], to[1]);
    }

    private String pngFile() throws IOException {
        File file = new File(host.getCacheDir(), "test.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The blank 120x80 picture is wider than it is tall, unlike the blue square.
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static ImageEntityDetails details(long id, String path, int resourceId) {
        return new ImageEntityDetails(id, path, "", resourceId, false, null);
    }

    private ImageEntity addBlue() {
        view.addImage(host, details(1, "", R.drawable.picture_blue));
        // A newly added picture is appended, so it is the last entry in mImages.
        return (ImageEntity) view.mImages.get(view.mImages.size() - 1);
    }

    @Test
    public void oneFingerDragsTheTopmostPictureUnderItAndBringsItToTheTop() throws IOException {
        ImageEntity blue = addBlue();
        view.addImage(host, details(2, pngFile(), -1));
        // The file picture sits at index 1, above blue. The drag starts at blue's centre but moves
        // the file picture, because the topmost picture under the finger is the one picked.
        ImageEntity file = (ImageEntity) view.mImages.get(1);
        float x = blue.getCenterX(), y = blue.getCenterY();
        assertNotNull(file.getmDrawable());
        drag(view, x, y, x + 10, y);
        assertEquals(x + 10, file.getCenterX(), 0.01);
        assertEquals(x, blue.getCenterX(), 0);

        // Below the wider, flatter file picture the blue square is the only one under the finger.
        float below = (blue.mMaxY + file.mMaxY) / 2;
        drag(view, x, below, x + 40, below + 20);
        // The picked picture moves to the end of the list, which is the top.
        assertSame(blue, view.mImages.get(1));
        assertEquals(x + 40, blue.getCenterX(), 0.01);
        assertEquals(y + 20, blue.getCenterY(), 0.01);
        assertEquals(x + 10, file.getCenterX(), 0.01);
    }

    @Test
    public void twoFingersScaleAndTurnOnlyInTheRotateMode() {
        ImageEntity image = addBlue();
        float x = image.getCenterX(), y = image.getCenterY(), scale = image.getScaleX();
        // The fingers start 20 apart and end 40 apart, so the scale doubles. Their midpoint does
        // not move, so the centre stays put.
        twoFingers(new float[] {x - 10, y, x + 10, y}, new float[] {x - 20, y, x + 20, y});
        assertEquals(2 * scale, image.getScaleX(), 1e-4);
        assertEquals(2 * scale, image.getScaleY(), 1e-4);
        assertEquals(x, image.getCenterX(), 0.01);

        // Rotate mode first, then the trackball cycles to the scale-apart and the uniform modes.
        for (double turn : new double[] {Math.PI / 2, 0, 0}) {
            float angle = image.getAngle();
            // The line through the two fingers turns from one diagonal to the other, 90 degrees,
            // while their distance and midpoint stay the same. So only the angle can change, and
            // only in rotate mode.
            twoFingers(new float[] {x - 10, y - 10, x + 10, y + 10}, new float[] {x + 10, y - 10, x - 10, y + 10});
            assertEquals(turn, image.getAngle() - angle, 1e-4);
            // The trackball press goes to the activity, not the view, and advances the mode for
            // the next pass.
            host.dispatchTrackballEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        }
    }

    @Test
    public void aDragThatThrowsThePictureOffTheDisplayIsRefused() {
        ImageEntity image = addBlue();
        float x = image.getCenterX(), y = image.getCenterY();
        // A 5000-pixel move is rejected outright, leaving the centre exactly where it was, while a
        // 30-pixel move goes through.
        drag(view, x, y, x + 5000, y);
        assertEquals(x, image.getCenterX(), 0);
        drag(view, x, y, x + 30, y);
        assertEquals(x + 30, image.getCenterX(), 0.01);
    }

    @Test
    public void loadedPicturesAreRemovedByIdOrAllTogether() throws IOException {
        PhotoSortrView canvas = new PhotoSortrView(host, null,
                new ArrayList<>(Arrays.asList(details(1, pngFile(), -1), details(2, "", R.drawable.picture_green))));
        canvas.loadImages(host);
        ImageEntity first = (ImageEntity) canvas.mImages.get(0), second = (ImageEntity) canvas.mImages.get(1);
        assertNotNull(first.getmDrawable());
        assertNotNull(second.getmDrawable());
        // The second loaded picture starts vertically at a third of the display height.
        assertEquals(second.mDisplayHeight / 3, second.getCenterY(), 0);

        // A new ImageEntity copied from the first is passed in, so the removal does not depend on
        // it being the same instance as the one in mImages.
        canvas.unloadImage(new ImageEntity(first, host.getResources()));
        assertEquals(Arrays.asList(second), canvas.mImages);
        assertNull(first.getmDrawable());
        canvas.unloadImages();
        assertTrue(canvas.mImages.isEmpty());
        assertNull(second.getmDrawable());
        assertFalse(canvas.mImages.contains(first));
    }
}
