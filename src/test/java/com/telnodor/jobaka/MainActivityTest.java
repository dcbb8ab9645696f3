/*
 * Drives MainActivity through clicks, as a user would, under Robolectric. The static helpers open
 * the activity, type into a text dialog, pick a colour, open the picture grid and press Done.
 * ShareActivityTest reuses them to reach the share screen the same way. Each helper that closes a
 * dialog also checks that it closed. Utils.bitmap is reset after every test, so a picture picked
 * in one test never shows up in another.
 */
package com.telnodor.jobaka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Utils.bitmap is static, so without this reset a pick made here would change what Done hands
     * on in a later test.
     */
    @After
    public void forgetPicture() {
        Utils.bitmap = null;
    }

    static MainActivity start() {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out and clickable.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static int pickColour(MainActivity activity, int colour) {
        // Tapping ivColorMain opens an AlertDialog holding the ColorPicker, and btnOk applies the
        // colour and closes it.
        activity.findViewById(R.id.ivColorMain).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ColorPicker picker = dialog.findViewById(R.id.picker);
        picker.setColor(colour);
        dialog.findViewById(R.id.btnOk).performClick();
        assertFalse(dialog.isShowing());
        // Returns what the picker reports rather than the colour that was asked for, and callers
        // compare against this returned value.
        return picker.getColor();
    }

    static GridView openGrid(MainActivity activity) {
        activity.findViewById(R.id.ivHdMain).performClick();
        // The grid sits in the AlertDialog that opens when the picture on the main screen is
        // tapped.
        return ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.gridView);
    }

    /**
     * The same dialog serves both texts: the target view opens it, and input names the EditText
     * for that text.
     */
    static Dialog type(MainActivity activity, int target, int input, String text) {
        activity.findViewById(target).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(input)).setText(text);
        // Clicking llCancelWeight closes the dialog, and the header test checks that the text then
        // appears on the target view.
        dialog.findViewById(R.id.llCancelWeight).performClick();
        assertFalse(dialog.isShowing());
        return dialog;
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static Intent done(MainActivity activity) {
        activity.findViewById(R.id.ivDoneMain).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call to done
        // sees only its own Done.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Beyond checking the visible controls, hidden share and save, and the shared asset font, this
     * test runs the activity through pause, stop and destroy, so any failure during teardown also
     * shows up here.
     */
    @Test
    public void startShowsTheControlsInTheAssetFontThenStops() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        for (int id : new int[] {R.id.tvJobakaMain, R.id.tvTextStatement, R.id.ivHdMain,
                R.id.ivColorMain, R.id.ivDoneMain, R.id.tvLinkApp}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.llShare).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llBottomSave).getVisibility());
        Typeface font = ((TextView) activity.findViewById(R.id.tvJobakaMain)).getTypeface();
        // A typeface loaded from the asset font differs from the default one, so this shows the
        // font was applied.
        assertNotEquals(Typeface.DEFAULT, font);
        assertEquals(font, ((TextView) activity.findViewById(R.id.tvTextStatement)).getTypeface());
        controller.pause().stop().destroy();
    }

    /**
     * The second start in the same test creates no new dialog, so the latest dialog is still the
     * first one.
     */
    @Test
    public void promotionShowsOnTheFirstStartOnly() {
        start();
        Dialog promotion = ShadowDialog.getLatestDialog();
        assertTrue(promotion instanceof AddDialog);
        assertTrue(promotion.isShowing());
        // The close control reaches the dialog's listener, and the dialog must be gone afterwards.
        promotion.findViewById(R.id.tvCloseAdd).performClick();
        assertFalse(promotion.isShowing());

        start();
        assertSame(promotion, ShadowDialog.getLatestDialog());
    }

    @Test
    public void headerAndStatementDialogsShowTheirRowAndFillTheirView() {
        MainActivity activity = start();
        Dialog header = type(activity, R.id.tvJobakaMain, R.id.etHeaderDialog, "Cook wanted");
        Dialog statement = type(activity, R.id.tvTextStatement, R.id.etEmailDialog, "Nights, good pay");
        // Header and statement use the same dialog class; it shows only one row and fills
        // tvLogsCustomTime with that text's maximum-length message.
        assertTrue(header instanceof CustomDialogClass);
        assertEquals(View.VISIBLE, header.findViewById(R.id.llHeaderDialog).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.llStatement).getVisibility());
        assertEquals(activity.getString(R.string.Header_max), text(header.findViewById(R.id.tvLogsCustomTime)));
        assertEquals(View.GONE, statement.findViewById(R.id.llHeaderDialog).getVisibility());
        assertEquals(View.VISIBLE, statement.findViewById(R.id.llStatement).getVisibility());
        assertEquals(activity.getString(R.string.Statement_max), text(statement.findViewById(R.id.tvLogsCustomTime)));
        assertEquals("Cook wanted", text(activity.findViewById(R.id.tvJobakaMain)));
        assertEquals("Nights, good pay", text(activity.findViewById(R.id.tvTextStatement)));
    }

    @Test
    public void colourDialogPaintsThePosterPanel() {
        MainActivity activity = start();
        int colour = pickColour(activity, Color.BLUE);
        assertEquals(colour, ((ColorDrawable) activity.findViewById(R.id.llColorPicker).getBackground()).getColor());
        // Checks that the picker reported a colour other than white, rather than a fixed value
        // regardless of the pick.
        assertNotEquals(Color.WHITE, colour);
    }

    @Test
    public void pictureGridListsTheBundledPicturesAndShowsTheTappedOne() {
        MainActivity activity = start();
        GridView grid = openGrid(activity);
        // The grid holds exactly as many items as the image_ids array, titled by their index, such
        // as Image#0 and Image#1.
        int count = activity.getResources().obtainTypedArray(R.array.image_ids).length();
        assertEquals(count, grid.getAdapter().getCount());
        for (int i = 0; i < count; i++) {
            assertEquals("Image#" + i, ((ImageItem) grid.getAdapter().getItem(i)).getTitle());
        }
        // A null convertView makes the adapter inflate a new cell, and performClick runs the
        // listener that the adapter attached.
        View second = grid.getAdapter().getView(1, null, grid);
        assertEquals("Image#1", text(second.findViewById(R.id.tvTitleGrid)));
        second.performClick();

        ImageItem picked = (ImageItem) grid.getAdapter().getItem(1);
        ImageView picture = activity.findViewById(R.id.ivHdMain);
        // assertSame shows that the main screen displays the very bitmap object held by the tapped
        // item.
        assertSame(picked.getImage(), ((BitmapDrawable) picture.getDrawable()).getBitmap());
        // A tap on a cell also closes the grid dialog.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void doneHandsOnTheTextsColourAndPicture() {
        MainActivity activity = start();
        // Done with nothing changed hands on the defaults: the colour -8960, the two hint strings
        // as texts, and no picture.
        Intent plain = done(activity);
        assertEquals(-8960, plain.getIntExtra(Constants.TAG_COLOR, 0));
        assertEquals(activity.getString(R.string.header_hint), plain.getStringExtra(Constants.TAG_HEADER));
        assertEquals(activity.getString(R.string.statement_hint), plain.getStringExtra(Constants.TAG_TEXT));
        assertNull(Utils.bitmap);

        type(activity, R.id.tvJobakaMain, R.id.etHeaderDialog, "Driver");
        type(activity, R.id.tvTextStatement, R.id.etEmailDialog, "Own car");
        int colour = pickColour(activity, Color.RED);
        GridView grid = openGrid(activity);
        grid.getAdapter().getView(2, null, grid).performClick();
        Intent picked = done(activity);
        assertEquals("Driver", picked.getStringExtra(Constants.TAG_HEADER));
        assertEquals("Own car", picked.getStringExtra(Constants.TAG_TEXT));
        assertEquals(colour, picked.getIntExtra(Constants.TAG_COLOR, 0));
        // Done leaves the tapped item's bitmap itself in Utils.bitmap, which is how ShareActivity
        // receives it.
        assertSame(((ImageItem) grid.getAdapter().getItem(2)).getImage(), Utils.bitmap);
    }

    @Test
    public void linkOpensTheDeveloperPage() {
        MainActivity activity = start();
        // The link starts a VIEW intent for a fixed store page.
        activity.findViewById(R.id.tvLinkApp).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"), intent.getData());
    }
}
