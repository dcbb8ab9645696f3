/*
 * Shows the promotional layout in a dialog without a title bar, and passes a tap on its close
 * control to the listener set by setOnClickedListener.
 */
package com.telnodor.jobaka;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Promotional dialog shown on the first start; its close control calls the listener.
 */
public class AddDialog extends Dialog implements View.OnClickListener {

    private GridViewAdapter.OnClickedListener onClickedListener;

    public AddDialog(Activity activity) {
        super(activity);
    }

    public void setOnClickedListener(
            GridViewAdapter.OnClickedListener onClickedListener) {
        this.onClickedListener = onClickedListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android refuses window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add);
        findViewById(R.id.tvCloseAdd).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog never dismisses itself here; closing it is left to the listener, and with no
        // listener a tap on the close control does nothing.
        if (onClickedListener != null) {
            onClickedListener.OnClicked();
        }
    }
}
