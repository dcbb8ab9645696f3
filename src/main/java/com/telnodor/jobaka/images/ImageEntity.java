/*
 * Wraps one picture on the multi-touch canvas: a drawable taken either from a file path or from an
 * app resource, plus text styling values. The full constructor copies the style values out of the
 * first text-effects map. load then builds the drawable and places it through the inherited
 * setPos, and draw paints it rotated about its bounding-box centre. load must run before draw,
 * because the drawable is transient and unload clears it.
 */
package com.telnodor.jobaka.images;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageEntity extends MultiTouchEntity {
    private static final long serialVersionUID = 1L;
    /**
     * An empty path and a resource id of -1 both mean no source, and load builds a drawable only
     * when exactly one of the two is set.
     */
    private String imagePath = "";
    private String text = "";
    private String fontType = "";
    private int mResourceId = -1;

    /**
     * PhotoSortrView.unloadImage matches entities by this id and removes only the first match, so
     * ids should be distinct across the canvas.
     */
    private long id = -1;
    private boolean isText = false;
    private int finalProgress = -1;
    private int picker1Color = -1;
    private int picker2Color = -1;
    private int glowColor = -1;
    private int glowProgress = 1;
    private int outlineColor = -1;
    private float outlineWidth = 1.0f;
    /**
     * Transient, so serialization leaves it out; it is null after deserialization or unload until
     * load runs again.
     */
    private transient Drawable mDrawable;
    private ArrayList<HashMap<String, String>> textEffects;
    /**
     * Fraction of the larger display side that the larger image side fills on first load.
     */
    private static final double INITIAL_SCALE_FACTOR = 0.15;

    public ImageEntity(Resources res) {
        super(res);
    }


    public ImageEntity(Resources res, long id, String imagePath, String text, int resourceId, boolean isText, ArrayList<HashMap<String, String>> textEffects) {
        super(res);
        this.id = id;
        this.imagePath = imagePath;
        this.text = text;
        this.mResourceId = resourceId;
        this.isText = isText;
        this.textEffects = textEffects;
        // Only the first map is read, and every key must be present. Integer.parseInt and
        // Float.parseFloat throw on null or malformed text, which aborts construction; a missing
        // font key just leaves fontType null.
        if (textEffects != null && !textEffects.isEmpty()) {
            HashMap<String, String> hm = textEffects.get(0);
            this.setFinalProgress(Integer.parseInt(hm.get("finalProgress")));
            this.setGlowProgress(Integer.parseInt(hm.get("glowProgress")));
            this.setGlowColor(Integer.parseInt(hm.get("glowColor")));
            this.setOutlineColor(Integer.parseInt(hm.get("outlineColor")));
            this.setOutlineWidth(Float.parseFloat(hm.get("outlineWidth")));
            this.setPicker1Color(Integer.parseInt(hm.get("picker1Color")));
            this.setPicker2Color(Integer.parseInt(hm.get("picker2Color")));
            this.setFontType(hm.get("font"));
        }
    }



    /**
     * The drawable and the textEffects list are shared with other, not duplicated.
     */
    public ImageEntity(ImageEntity other, Resources res) {
        super(res);
        mDrawable = other.mDrawable;
        imagePath = other.imagePath;
        mResourceId = other.mResourceId;
        mScaleX = other.mScaleX;
        mScaleY = other.mScaleY;
        mCenterX = other.mCenterX;
        mCenterY = other.mCenterY;
        mAngle = other.mAngle;
        // Style values come from the source's fields, not from re-parsing textEffects, so any
        // setter changes made on the source carry over to the copy.
        this.id = other.getId();
        this.text = other.getText();
        this.isText = other.isText;
        this.textEffects = other.textEffects;
        this.finalProgress = other.finalProgress;
        this.glowProgress = other.glowProgress;
        this.glowColor = other.glowColor;
        this.outlineColor = other.outlineColor;
        this.outlineWidth = other.outlineWidth;
        this.picker1Color = other.picker1Color;
        this.picker2Color = other.picker2Color;
        this.fontType = other.fontType;
    }

    @Override
    public void draw(Canvas canvas) {

        canvas.save();
        // Rotate the drawable around the center of its bounding box
        float dx = (mMaxX + mMinX) / 2;
        float dy = (mMaxY + mMinY) / 2;
        mDrawable.setBounds((int) mMinX, (int) mMinY, (int) mMaxX, (int) mMaxY);
        canvas.translate(dx, dy);
        // mAngle is in radians and Canvas.rotate takes degrees, so Math.PI / 2 becomes 90.
        canvas.rotate(mAngle * 180.0f / (float) Math.PI);
        canvas.translate(-dx, -dy);
        mDrawable.draw(canvas);
        // Restoring undoes the rotation, so entities drawn after this one in onDraw are
        // unaffected.
        canvas.restore();
    }

    @Override
    public void unload() {
        // Only the drawable is dropped; centre, scale and angle stay, so a later load puts the
        // image back where it was.
        mDrawable = null;
    }

    @Override
    public void load(Context ctx, float aX, float aY) {
        Resources res = ctx.getResources();
        getMetrics(res);
        mStartMidX = aX;
        mStartMidY = aY;
        // The file path is used only when no resource id is set, and the resource only when the
        // path is blank. If both or neither are set, mDrawable keeps whatever it held, and when
        // that is null no position is set.
        if (!(imagePath.trim().equals("")) && mResourceId == -1)
            mDrawable = new BitmapDrawable(imagePath);
        else if ((imagePath.trim().equals("")) && mResourceId != -1)
            mDrawable = res.getDrawable(mResourceId);
        if (mDrawable != null) {
            mWidth = mDrawable.getIntrinsicWidth();
            mHeight = mDrawable.getIntrinsicHeight();
            float mPosX;
            float mPosY;
            // These locals shadow the inherited fields, which is why the field values are read
            // through this.
            float mScaleX;
            float mScaleY;
            float mAngle;
                if (mFirstLoad) {
                    mPosX = aX;
                    mPosY = aY;
                    // For example, a 1920-pixel display side and a 640-pixel image side give 1920
                    // / 640 * 0.15 = 0.45, so the image spans 288 pixels.
                    mScaleX = mScaleY = (float) ((float) Math.max(mDisplayWidth, mDisplayHeight)
                            / Math.max(mWidth, mHeight) * INITIAL_SCALE_FACTOR);
                    mAngle = this.mAngle;
                    // Clearing the flag makes every later load reuse the stored centre and scale
                    // instead of recentring at the start point.
                    mFirstLoad = false;
                } else {
                    mPosX = mCenterX;
                    mPosY = mCenterY;
                    mScaleX = this.mScaleX;
                    mScaleY = this.mScaleY;
                    mAngle = this.mAngle;
                }

                setPos(mPosX, mPosY, mScaleX, mScaleY, mAngle);
        }


    }


    public Drawable getmDrawable() {
        return mDrawable;
    }

    public void setmDrawable(Drawable mDrawable) {
        this.mDrawable = mDrawable;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getmResourceId() {
        return mResourceId;
    }

    public void setmResourceId(int mResourceId) {
        this.mResourceId = mResourceId;
    }

    public boolean isText() {
        return isText;
    }

    /**
     * This overload sets the isText flag, not the text string.
     */
    public void setText(boolean isText) {
        this.isText = isText;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public ArrayList<HashMap<String, String>> getTextEffects() {
        return textEffects;
    }

    public void setTextEffects(ArrayList<HashMap<String, String>> textEffects) {
        this.textEffects = textEffects;
    }

    public int getFinalProgress() {
        return finalProgress;
    }

    public void setFinalProgress(int finalProgress) {
        this.finalProgress = finalProgress;
    }

    public int getPicker1Color() {
        return picker1Color;
    }

    public void setPicker1Color(int picker1Color) {
        this.picker1Color = picker1Color;
    }

    public int getPicker2Color() {
        return picker2Color;
    }

    public void setPicker2Color(int picker2Color) {
        this.picker2Color = picker2Color;
    }

    public int getGlowColor() {
        return glowColor;
    }

    public void setGlowColor(int glowColor) {
        this.glowColor = glowColor;
    }

    public int getGlowProgress() {
        return glowProgress;
    }

    public void setGlowProgress(int glowProgress) {
        this.glowProgress = glowProgress;
    }

    public int getOutlineColor() {
        return outlineColor;
    }

    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
    }

    public float getOutlineWidth() {
        return outlineWidth;
    }

    public void setOutlineWidth(float outlineWidth) {
        this.outlineWidth = outlineWidth;
    }

    public String getFontType() {
        return fontType;
    }

    public void setFontType(String fontType) {
        this.fontType = fontType;
    }
}
