/*
 * A one-field text entry dialog that edits either a header or a statement, chosen by the
 * constructor flag. When the llCancel view is tapped, the text from the matching EditText is
 * stored in message and the registered listener is called, so that listener can read getMessage().
 * The isHeader flag picks which input row is shown, which warning string appears and which
 * EditText is read.
 */
package com.telnodor.jobaka;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomDialogClass extends Dialog implements
        android.view.View.OnClickListener {

    /**
     * Kept so onCreate can reach the activity's resources for the warning text.
     */
    public Activity activity;
    private EditText etStatement, etHeader;
    private LinearLayout llHeader, llStatement, llCancel;
    private String message;
    /**
     * Fixed at construction; both the visible input row and the text source in getMessage(boolean)
     * depend on it.
     */
    private boolean isHeader;
    private TextView tvWarning;

    /**
     * Typed as GridViewAdapter's listener, so callers can share the same callback type with the
     * image grid.
     */
    private GridViewAdapter.OnClickedListener onClickedListener;

    public CustomDialogClass(Activity activity, boolean isHeader) {
        super(activity);
        this.isHeader = isHeader;
        this.activity = activity;
    }

    /**
     * It is read only when a click happens, so it can be set after show(), as MainActivity does.
     */
    public void setOnClickedListener(
            GridViewAdapter.OnClickedListener onClickedListener) {
        this.onClickedListener = onClickedListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_weight);
        // View lookups must come first, since bindWidgetEvents and the visibility toggles below
        // use those fields.
        setWidgetReference();
        bindWidgetEvents();
        if (isHeader) {
            llStatement.setVisibility(View.GONE);
            llHeader.setVisibility(View.VISIBLE);
            tvWarning.setText(activity.getResources().getString(
                    R.string.Header_max));
        } else {
            llHeader.setVisibility(View.GONE);
            llStatement.setVisibility(View.VISIBLE);
            tvWarning.setText(activity.getResources().getString(
                    R.string.Statement_max));
        }

    }

    private void setWidgetReference() {
        tvWarning = (TextView) findViewById(R.id.tvLogsCustomTime);
        etStatement = (EditText) findViewById(R.id.etEmailDialog);
        etHeader = (EditText) findViewById(R.id.etHeaderDialog);
        llHeader = (LinearLayout) findViewById(R.id.llHeaderDialog);
        llStatement = (LinearLayout) findViewById(R.id.llStatement);
        llCancel = (LinearLayout) findViewById(R.id.llCancelWeight);
    }

    private void bindWidgetEvents() {
        llCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The llCancel view acts as the confirm action: it captures the text first, so the
        // listener sees the current input.
        if (v == llCancel) {
            // message holds a snapshot taken at tap time, so edits made after the tap are not
            // reflected.
            message = getMessage(isHeader);
            if (onClickedListener != null) {
                onClickedListener.OnClicked();
            }
        }
    }

    /**
     * Returns null until llCancel has been tapped at least once.
     */
    public String getMessage() {
        return message;
    }

    private String getMessage(boolean isHeader) {
        return isHeader ? etHeader.getText().toString() : etStatement.getText()
                .toString();
    }

    public interface OnClickedListener {
        void OnClicked();
    }
}
