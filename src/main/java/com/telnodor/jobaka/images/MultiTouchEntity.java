/*
 * Subclasses supply the size, drawing, loading and unloading; this class keeps the geometry. The
 * display size is read once, in the constructor. setPos(PositionAndScale) picks either the
 * per-axis scales or the uniform scale and passes them to the protected setPos. That method works
 * out the box, refuses a box that lies wholly off the display, and otherwise stores the centre,
 * scales, angle and box together. containsPoint tests a touch against that box, allowing for the
 * rotation.
 */
package com.telnodor.jobaka.images;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.DisplayMetrics;

import com.telnodor.jobaka.images.MultiTouchController.PositionAndScale;

import java.io.Serializable;

/**
 * An object on the touch canvas: its size, its centre, scale and angle (radians), and the box
 * that they give, unrotated, around the centre.
 */
public abstract class MultiTouchEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    protected boolean mFirstLoad = true;
    protected int mWidth, mHeight;
    protected int mDisplayWidth, mDisplayHeight;
    protected float mStartMidX, mStartMidY;
    /**
     * The scales start at 1 and the angle at 0, so an object drawn before its first setPos keeps
     * its natural size and is not turned.
     */
    protected float mCenterX, mCenterY, mScaleX = 1, mScaleY = 1, mAngle;
    /**
     * Box edges, valid only after a successful setPos; before that they are all 0.
     */
    protected float mMinX, mMaxX, mMinY, mMaxY;

    public MultiTouchEntity(Resources res) {
        getMetrics(res);
    }

    public abstract void draw(Canvas canvas);

    public abstract void load(Context ctx, float aX, float aY);

    public abstract void unload();

    /**
     * Reads the display size the way PhotoSortrView does: width is the longer side in landscape.
     */
    protected void getMetrics(Resources res) {
        DisplayMetrics metrics = res.getDisplayMetrics();
        // Orientation comes from the configuration, not from the order of the metrics. Example: a
        // 1080 by 1920 display gives width 1080 and height 1920 in portrait, and 1920 by 1080 in
        // landscape.
        boolean landscape = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        mDisplayWidth = landscape ? longSide : shortSide;
        mDisplayHeight = landscape ? shortSide : longSide;
    }

    public boolean setPos(PositionAndScale newImgPosAndScale) {
        // When updateScaleXY is set, each axis gets its own scale; otherwise both take the uniform
        // scale. The angle is always passed, which is harmless because the controller leaves it at
        // the start value when turning is not allowed.
        return setPos(newImgPosAndScale.xOff, newImgPosAndScale.yOff,
                newImgPosAndScale.updateScaleXY ? newImgPosAndScale.scaleX : newImgPosAndScale.scale,
                newImgPosAndScale.updateScaleXY ? newImgPosAndScale.scaleY : newImgPosAndScale.scale,
                newImgPosAndScale.angle);
    }

    /**
     * Refuses, and keeps the old position, when the new box would lie wholly off the display.
     */
    protected boolean setPos(float centerX, float centerY, float scaleX, float scaleY, float angle) {
        // Example: mWidth 200 at scaleX 1.5 gives a halfWidth of 150. A centre at 100 spans -50 to
        // 250 and is accepted even though it is partly off screen. A centre at -200 spans -350 to
        // -50 and is refused.
        float halfWidth = mWidth / 2f * scaleX, halfHeight = mHeight / 2f * scaleY;
        float minX = centerX - halfWidth, maxX = centerX + halfWidth;
        float minY = centerY - halfHeight, maxY = centerY + halfHeight;
        // The comparisons are strict, so a box that just touches the display edge, such as maxX
        // exactly 0, is still accepted.
        if (maxX < 0 || minX > mDisplayWidth || maxY < 0 || minY > mDisplayHeight)
            return false;
        mCenterX = centerX;
        mCenterY = centerY;
        mScaleX = scaleX;
        mScaleY = scaleY;
        mAngle = angle;
        mMinX = minX;
        mMaxX = maxX;
        mMinY = minY;
        mMaxY = maxY;
        return true;
    }

    /**
     * Whether the point lies in the box as drawn, that is turned by mAngle about the centre.
     */
    public boolean containsPoint(float touchX, float touchY) {
        double dx = touchX - mCenterX, dy = touchY - mCenterY;
        // The touch is turned by minus the angle about the centre, which undoes the drawn
        // rotation, and then tested against the unturned box. Example: at an angle of pi/2, a
        // point 10 pixels right of the centre maps to 10 pixels above it, so it counts when
        // halfHeight is at least 10.
        double cos = Math.cos(-mAngle), sin = Math.sin(-mAngle);
        double x = mCenterX + dx * cos - dy * sin, y = mCenterY + dx * sin + dy * cos;
        // The edges are inclusive.
        return x >= mMinX && x <= mMaxX && y >= mMinY && y <= mMaxY;
    }

    public float getCenterX() {
        return mCenterX;
    }

    public float getCenterY() {
        return mCenterY;
    }

    public float getScaleX() {
        return mScaleX;
    }

    public float getScaleY() {
        return mScaleY;
    }

    public float getAngle() {
        return mAngle;
    }
}
