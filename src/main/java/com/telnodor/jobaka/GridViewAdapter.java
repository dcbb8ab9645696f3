/*
 * Feeds ImageItems to a grid. getView inflates a cell or reuses a recycled one, fills in its
 * picture and title, and attaches a click handler bound to that position's item. A tap stores the
 * item's bitmap in the adapter, shows it in the target ImageView and then calls the listener. The
 * stored bitmap is shared by all cells and belongs to the last tap.
 */
package com.telnodor.jobaka;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter of the image grid. A tap on a cell shows its picture in the ImageView given to the
 * constructor, keeps the picture for getBitmap() and calls the listener.
 */
public class GridViewAdapter extends ArrayAdapter<ImageItem> {

    private int layoutResourceId;
    private ImageView ivTarget;
    /**
     * Replaced on every tap and never cleared, so it always holds the most recent pick.
     */
    private Bitmap bitmap;
    private OnClickedListener onClickedListener;

    public GridViewAdapter(Context context, int layoutResourceId,
            ArrayList<ImageItem> data, ImageView ivTarget) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.ivTarget = ivTarget;
    }

    public void setOnClickedListener(OnClickedListener onClickedListener) {
        this.onClickedListener = onClickedListener;
    }

    /**
     * Null until a cell has been tapped.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A non-null convertView is a recycled cell and is reused as it is. attachToRoot is false
        // because the grid adds the returned row itself.
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layoutResourceId,
                    parent, false);
        }
        final ImageItem item = getItem(position);
        ((ImageView) row.findViewById(R.id.ivImageGrid)).setImageBitmap(item
                .getImage());
        ((TextView) row.findViewById(R.id.tvTitleGrid)).setText(item.getTitle());
        // A new listener is set on every getView call. This replaces any listener a recycled row
        // still carries, so a tap always refers to the item now at this position.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bitmap is stored before the listener runs, so a listener that calls
                // getBitmap already sees the new pick.
                bitmap = item.getImage();
                ivTarget.setImageBitmap(bitmap);
                if (onClickedListener != null) {
                    onClickedListener.OnClicked();
                }
            }
        });
        return row;
    }

    public interface OnClickedListener {
        void OnClicked();
    }
}
