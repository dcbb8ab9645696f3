/*
 * Tests ShareActivity as the user reaches it. share() makes the picks on the main screen with
 * MainActivityTest's helpers and then builds ShareActivity from Done's intent, so both the intent
 * and Utils.bitmap are set as they are in the app. The tests check the defaults and the handed
 * texts, colour and picture, that a drag moves the picture, and that share and save each produce a
 * PNG the size of the poster panel.
 */
package com.telnodor.jobaka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.telnodor.jobaka.images.MultiTouchEntity;
import com.telnodor.jobaka.images.PhotoSortrView;
import com.telnodor.jobaka.images.PhotoSortrViewTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @After
    public void forgetPicture() {
        // The grid tap in share() leaves a bitmap in the static Utils.bitmap, so it is cleared for
        // the next test.
        Utils.bitmap = null;
    }

    /** Makes the picks on the main screen as a user would, then opens the share screen with Done. */
    private static ShareActivity share(String header, String statement, int colour, int picture) {
        MainActivity main = MainActivityTest.start();
        MainActivityTest.type(main, R.id.tvJobakaMain, R.id.etHeaderDialog, header);
        MainActivityTest.type(main, R.id.tvTextStatement, R.id.etEmailDialog, statement);
        MainActivityTest.pickColour(main, colour);
        GridView grid = MainActivityTest.openGrid(main);
        // picture is a grid position; its cell is inflated fresh and tapped, which sets the main
        // screen's pick.
        grid.getAdapter().getView(picture, null, grid).performClick();
        // Starting ShareActivity with the intent Done produced mirrors the real navigation,
        // including the extras.
        return Robolectric.buildActivity(ShareActivity.class, MainActivityTest.done(main)).setup().get();
    }

    public static PhotoSortrView canvas(ShareActivity activity) {
        ViewGroup frame = activity.findViewById(R.id.flCanvas);
        // ShareActivity adds the canvas after the layout's own children, so it is the frame's last
        // child.
        return (PhotoSortrView) frame.getChildAt(frame.getChildCount() - 1);
    }

    private static void assertPoster(ShareActivity activity, File file) {
        View poster = activity.findViewById(R.id.llColorPicker);
        Bitmap png = BitmapFactory.decodeFile(file.getPath());
        // writePoster sizes the bitmap from the panel, so a correct file decodes to exactly the
        // panel's width and height.
        assertEquals(poster.getWidth(), png.getWidth());
        assertEquals(poster.getHeight(), png.getHeight());
    }

    @Test
    public void opensWithTheHandedTextsColourAndADraggablePicture() {
        MainActivity plain = MainActivityTest.start();
        // Done with no picks gives the default colour, and with no picture the canvas has no
        // images.
        ShareActivity empty = Robolectric.buildActivity(ShareActivity.class, MainActivityTest.done(plain)).setup().get();
        assertEquals(-8960, ((ColorDrawable) empty.findViewById(R.id.llColorPicker).getBackground()).getColor());
        assertTrue(canvas(empty).mImages.isEmpty());

        ShareActivity activity = share("Baker", "Early mornings", Color.GREEN, 0);
        assertEquals("Baker", MainActivityTest.text(activity.findViewById(R.id.tvJobakaMain)));
        assertEquals("Early mornings", MainActivityTest.text(activity.findViewById(R.id.tvTextStatement)));
        assertEquals(Color.GREEN, ((ColorDrawable) activity.findViewById(R.id.llColorPicker).getBackground()).getColor());
        // Share and save are visible here, although the main screen hides them.
        assertTrue(activity.findViewById(R.id.llShare).isShown());
        assertTrue(activity.findViewById(R.id.llBottomSave).isShown());

        PhotoSortrView canvas = canvas(activity);
        assertEquals(1, canvas.mImages.size());
        MultiTouchEntity picture = canvas.mImages.get(0);
        float x = picture.getCenterX(), y = picture.getCenterY();
        // After the finger travels 15 left and 25 down, the centre moves by exactly that amount,
        // within 0.01: a one-finger drag adds the finger's travel to the start centre.
        PhotoSortrViewTest.drag(canvas, x, y, x - 15, y + 25);
        assertEquals(x - 15, picture.getCenterX(), 0.01);
        assertEquals(y + 25, picture.getCenterY(), 0.01);
    }

    @Test
    public void shareSendsThePosterAsAPng() {
        ShareActivity activity = share("Waiter", "Weekends", Color.RED, 1);
        activity.findViewById(R.id.llShare).performClick();
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a file Uri, so its path leads straight to the written PNG.
        assertPoster(activity, new File(stream.getPath()));
    }

    @Test
    public void saveWritesThePosterToThePicturesFolderAndSaysWhere() {
        ShareActivity activity = share("Driver", "Own car", Color.BLUE, 2);
        activity.findViewById(R.id.llBottomSave).performClick();
        // A single save writes a single timestamped file, so the Pictures directory holds exactly
        // one.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertPoster(activity, saved[0]);
        // The toast text is built from the saved string with the file's full path.
        assertEquals(activity.getString(R.string.saved, saved[0].getPath()), ShadowToast.getTextOfLatestToast());
    }
}
