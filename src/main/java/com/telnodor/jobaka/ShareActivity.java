/*
 * onCreate runs three steps in order: find the views and add a PhotoSortrView to the canvas frame,
 * wire up share and save, then fill in the texts and colour from the starting intent. If
 * Utils.bitmap holds a picture, it is written to a cache PNG and placed on the canvas. Share and
 * save both draw the poster panel llColorPicker into a new bitmap and write it as a timestamped
 * PNG. Share sends that file through a chooser, and save reports its path. Any IOException is
 * shown in a toast.
 */
package com.telnodor.jobaka;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnodor.jobaka.images.ImageEntityDetails;
import com.telnodor.jobaka.images.PhotoSortrView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Poster screen: the header, statement and colour handed by MainActivity, with the picked picture
 * on a PhotoSortrView, shared or saved as a PNG.
 */
public class ShareActivity extends Activity implements View.OnClickListener {

	private TextView tvStatement, tvJobaka;
	private LinearLayout llShare, llSave, llColorPicker;
	private PhotoSortrView photoSortrView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The main screen's ids (llShare, ivHdMain and so on) come from this same layout, so
		// setWidgetReference hides what this screen does not use.
		setContentView(R.layout.activity_main);
		// The order matters: setData uses the views and the photoSortrView that setWidgetReference
		// creates.
		setWidgetReference();
		bindWidgetEvents();
		setData();
	}

	private void setWidgetReference() {
		tvStatement = (TextView) findViewById(R.id.tvTextStatement);
		tvJobaka = (TextView) findViewById(R.id.tvJobakaMain);
		llShare = (LinearLayout) findViewById(R.id.llShare);
		llSave = (LinearLayout) findViewById(R.id.llBottomSave);
		llColorPicker = (LinearLayout) findViewById(R.id.llColorPicker);
		// The picture shows on the canvas only; the main screen's controls stay hidden here.
		findViewById(R.id.ivHdMain).setVisibility(View.GONE);
		findViewById(R.id.llMainControls).setVisibility(View.GONE);
		findViewById(R.id.tvLinkApp).setVisibility(View.GONE);
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");
		tvJobaka.setTypeface(typeface);
		tvStatement.setTypeface(typeface);
		// The canvas is created in code and added last to flCanvas, so it is the frame's last
		// child and draws over the others; ShareActivityTest.canvas finds it that way.
		photoSortrView = new PhotoSortrView(this);
		((FrameLayout) findViewById(R.id.flCanvas)).addView(photoSortrView);
	}

	private void bindWidgetEvents() {
		llShare.setOnClickListener(this);
		llSave.setOnClickListener(this);
	}

	private void setData() {
		Intent intent = getIntent();
		tvJobaka.setText(intent.getStringExtra(Constants.TAG_HEADER));
		tvStatement.setText(intent.getStringExtra(Constants.TAG_TEXT));
		// -8960 is the same value that MainActivity's Done sends when no colour was picked, as
		// MainActivityTest checks.
		llColorPicker.setBackgroundColor(intent.getIntExtra(Constants.TAG_COLOR, -8960));
		// ImageEntity loads only from a file path or a resource id, so the picture goes through a file.
		if (Utils.bitmap != null) {
			try {
				// The name is fixed, so each time the screen opens it overwrites the previous
				// picture.png in the cache directory.
				File picture = writePng(Utils.bitmap, new File(getCacheDir(), "picture.png"));
				photoSortrView.addImage(this, new ImageEntityDetails(1, picture.getPath(), "", -1, false, null));
			} catch (IOException e) {
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}

	private File writePng(Bitmap bitmap, File file) throws IOException {
		// mkdirs creates a missing cache or Pictures directory. Its result is not checked; if the
		// directory still cannot be used, FileOutputStream throws an IOException, which the
		// callers turn into a toast.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// The finally block closes the stream even when compress throws. The quality of 100 has no
		// effect for PNG, which is lossless.
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return file;
	}

	/**
	 * Writes the poster panel as it now stands, canvas included.
	 */
	private File writePoster(File dir) throws IOException {
		// The bitmap takes the panel's current laid-out size, and drawing the panel also draws its
		// children: the texts and the PhotoSortrView with the picture where the user left it.
		Bitmap poster = Bitmap.createBitmap(llColorPicker.getWidth(),
				llColorPicker.getHeight(), Bitmap.Config.ARGB_8888);
		llColorPicker.draw(new Canvas(poster));
		// A millisecond timestamp in the name keeps repeated shares or saves from overwriting one
		// another.
		return writePng(poster, new File(dir, "jobaka_" + System.currentTimeMillis() + ".png"));
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		// Only a trackball press goes to the canvas; every other trackball action gets the default
		// handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			photoSortrView.trackballClicked();
			return true;
		}
		return super.onTrackballEvent(event);
	}

	@Override
	public void onClick(View v) {
		try {
			if (v == llShare) {
				// Share writes into the app's external cache directory and sends the file as a
				// file Uri.
				File poster = writePoster(getExternalCacheDir());
				Intent send = new Intent(Intent.ACTION_SEND).setType("image/png")
						.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(poster));
				startActivity(Intent.createChooser(send, getString(R.string.share)));
			} else if (v == llSave) {
				// Save writes into the shared public Pictures directory, and the toast shows the
				// full path.
				File poster = writePoster(Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
				Toast.makeText(this, getString(R.string.saved, poster.getPath()),
						Toast.LENGTH_LONG).show();
			}
		} catch (IOException e) {
			// An IOException from either branch ends the click here: no chooser is started and no
			// save message is shown.
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
}
