/*
 * Main editing screen for a header, a statement, an image and a background colour, which are later
 * handed to ShareActivity. Tapping either text view opens CustomDialogClass, whose callback writes
 * the entered text back into that view. The image comes from a grid dialog built on
 * GridViewAdapter, and the colour comes from a ColorPicker dialog and is stored in the color
 * field. Tapping ivDone passes the text, colour and header as intent extras and the chosen bitmap
 * through the static Utils.bitmap. On first launch a promotional AddDialog is shown once, tracked
 * by a preference flag.
 */
package com.telnodor.jobaka;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.larswerkman.holocolorpicker.ColorPicker;

import java.util.ArrayList;

@SuppressLint("Recycle")
public class MainActivity extends Activity implements View.OnClickListener {

	private TextView tvStatement, tvJobaka, tvLink;
	private LinearLayout llShare, llSave, llColorPicker;
	private ImageView ivDone, ivMeme, ivColor;
	/**
	 * Replaced with a new list on each getData call, so reopening the picker decodes every image
	 * again.
	 */
	private ArrayList<ImageItem> imageItems;
	private SharedPreferences preferences;
	private ArrayList<ImageItem> imageBig;
	private GridViewAdapter customGridAdapter;
	/**
	 * Stays 0 until the picker's OK button is pressed; onClick sends a fixed default instead of 0.
	 */
	private int color;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		setWidgetReference();
		bindWidgetEvents();
		setPromotionalDialog();
		
	}

	private void setPreference() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(Constants.TAG_ISFIRST, false);
		editor.commit();
	}

	/**
	 * A missing key reads as true, so the dialog appears only when the flag has never been
	 * written.
	 */
	private void setPromotionalDialog() {
		if (preferences.getBoolean(Constants.TAG_ISFIRST, true)) {
			final AddDialog dialogClass = new AddDialog(this);
			dialogClass.show();
			dialogClass.setOnClickedListener(new GridViewAdapter.OnClickedListener() {
						@Override
						public void OnClicked() {
							dialogClass.dismiss();
						}
					});
		}
		// Runs whether or not the dialog was shown, so every launch after the first skips it.
		setPreference();

	}

	private void setWidgetReference() {
		tvStatement = (TextView) findViewById(R.id.tvTextStatement);
		tvJobaka = (TextView) findViewById(R.id.tvJobakaMain);
		tvLink = (TextView) findViewById(R.id.tvLinkApp);
		llShare = (LinearLayout) findViewById(R.id.llShare);
		llSave = (LinearLayout) findViewById(R.id.llBottomSave);
		llColorPicker = (LinearLayout) findViewById(R.id.llColorPicker);
		// Share and save rows start hidden on this screen.
		llShare.setVisibility(View.GONE);
		llSave.setVisibility(View.GONE);
		ivDone = (ImageView) findViewById(R.id.ivDoneMain);
		ivMeme = (ImageView) findViewById(R.id.ivHdMain);
		ivColor = (ImageView) findViewById(R.id.ivColorMain);

		// Each getTypeFace call loads the asset font again, so the two views get separate Typeface
		// objects.
		tvJobaka.setTypeface(getTypeFace());
		tvStatement.setTypeface(getTypeFace());

	}

	private void setData() {

	}

	private void bindWidgetEvents() {
		tvLink.setOnClickListener(this);
		tvStatement.setOnClickListener(this);
		tvJobaka.setOnClickListener(this);
		ivDone.setOnClickListener(this);
		llColorPicker.setOnClickListener(this);
		ivMeme.setOnClickListener(this);
		ivColor.setOnClickListener(this);

	}

	private Typeface getTypeFace() {
		return Typeface.createFromAsset(getAssets(), "fonts/font.ttf");
	}

	/**
	 * Reuses one dialog for both fields: isHeader selects the input row, and tvChange is the view
	 * that receives the result.
	 */
	private void setStatement(final TextView tvChange, final boolean isHeader) {

		final CustomDialogClass dialogClass = new CustomDialogClass(this,
				isHeader);
		dialogClass.show();
		dialogClass
				.setOnClickedListener(new GridViewAdapter.OnClickedListener() {
					@Override
					public void OnClicked() {
						// The dialog stores its message before calling this listener, so
						// getMessage() already holds the new text here.
						tvChange.setText(dialogClass.getMessage());
						dialogClass.dismiss();
					}
				});

	}
	/**
	 * Shows a ColorPicker in an AlertDialog; the choice is applied only when OK is pressed, and
	 * closing the dialog any other way leaves color unchanged.
	 */
	private void setColorPickerDialog() {
		AlertDialog.Builder pickerBuilder = new AlertDialog.Builder(this);
		pickerBuilder.setTitle("");
		final View popupLayout = getLayoutInflater().inflate(
				R.layout.color_picker, null);
		pickerBuilder.setView(popupLayout);
		final AlertDialog pickerDialog = pickerBuilder.create();
		pickerDialog.show();
		final ColorPicker picker = (ColorPicker) popupLayout
				.findViewById(R.id.picker);
		Button btnOK = (Button) popupLayout.findViewById(R.id.btnOk);
		btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Saved so a later tap on ivDone can pass it as the colour extra.
				color=picker.getColor();
				System.out.println("color:::::"+color);
				llColorPicker.setBackgroundColor(picker.getColor());
				pickerDialog.dismiss();
				
			}
		});
	}
	/**
	 * reportActivityStart here and reportActivityStop in onStop are paired, so each visible period
	 * is tracked once.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Report the activity start to Analytics
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stop the analytics tracking
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	/**
	 * Builds a grid dialog of bundled images; the adapter's listener only closes the dialog, and
	 * the pick is read later through getBitmap().
	 */
	private void setCustomImagePicker() {
		AlertDialog.Builder pickerBuilder = new AlertDialog.Builder(this);
		pickerBuilder.setTitle("");
		final View popupLayout = getLayoutInflater().inflate(R.layout.grid,
				null);
		pickerBuilder.setView(popupLayout);
		final AlertDialog pickerDialog = pickerBuilder.create();
		pickerDialog.show();
		final GridView gridView = (GridView) popupLayout
				.findViewById(R.id.gridView);
		// The adapter receives ivMeme directly, because this activity never sets that image
		// itself.
		customGridAdapter = new GridViewAdapter(MainActivity.this,
				R.layout.row_grid, getData(), ivMeme);
		gridView.setAdapter(customGridAdapter);
		customGridAdapter
				.setOnClickedListener(new GridViewAdapter.OnClickedListener() {
					@Override
					public void OnClicked() {
						pickerDialog.dismiss();
					}
				});

	}

	// Load the bundled images for the gridview

	private ArrayList<ImageItem> getData() {
		// Items are labelled with the prefix and index, for example Image#0 and Image#1 for the
		// first two entries.
		imageItems = new ArrayList<ImageItem>();
		TypedArray imgs = getResources().obtainTypedArray(R.array.image_ids);
		// Each entry is decoded at full resource size on the UI thread, so cost grows with the
		// array's length.
		for (int i = 0; i < imgs.length(); i++) {
			Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
					imgs.getResourceId(i, -1));
			imageItems.add(new ImageItem(bitmap, Constants.TAG_IMAGE + "#" + i));
		}
		return imageItems;
	}

	@Override
	public void onClick(View v) {
		if (v == ivDone) {
			// When color is 0, meaning no pick, the fixed default is sent instead, so a picked
			// value of exactly 0 is treated the same as no pick.
			startActivity(new Intent(this, ShareActivity.class).putExtra(
					Constants.TAG_TEXT, tvStatement.getText().toString())
					.putExtra(Constants.TAG_COLOR, color!=0?color:-8960).putExtra(
							Constants.TAG_HEADER, tvJobaka.getText().toString()));
			
			// Only set once the image picker has been opened; otherwise Utils.bitmap keeps
			// whatever it held before.
			if (customGridAdapter!=null){
				Utils.bitmap = customGridAdapter.getBitmap();
			}
			
		} else if (v == tvStatement) {
			setStatement(tvStatement, false);
		} else if (v == tvLink) {
			// Opens the developer's store page in whatever app handles ACTION_VIEW for the web
			// address.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"));
			startActivity(browserIntent);
		} else if (v == tvJobaka) {
			setStatement(tvJobaka, true);
		} else if (v == ivMeme) {
			
			  setCustomImagePicker();

		} else if (v == ivColor) {
			setColorPickerDialog();

		}
	}

	

}
