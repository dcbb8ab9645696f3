package com.telnodor.jobaka.images;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.telnodor.jobaka.ShareActivity;
import com.telnodor.jobaka.images.MultiTouchController.MultiTouchObjectCanvas;
import com.telnodor.jobaka.images.MultiTouchController.PointInfo;
import com.telnodor.jobaka.images.MultiTouchController.PositionAndScale;

import java.util.ArrayList;

/**
 * View that draws the entities in list order and hands touches to MultiTouchController, which
 * calls back through the methods below.
 */
public class PhotoSortrView extends View implements
        MultiTouchObjectCanvas<MultiTouchEntity> {

    /**
     * List of the images on the canvas. The last in the array is the one on
     * "top"
     */
    public ArrayList<MultiTouchEntity> mImages = new ArrayList<MultiTouchEntity>();

    /** The touch controller. */
    private MultiTouchController<MultiTouchEntity> multiTouchController = new MultiTouchController<MultiTouchEntity>(
            this);

    /**
     * Pointer to the current touch info object passed by the controller
     */
    private PointInfo currTouchPoint = new PointInfo();

    private boolean mShowDebugInfo = true;

    /**
     * The possible modes for the UI
     */
    private static final int UI_MODE_ROTATE = 1, UI_MODE_ANISOTROPIC_SCALE = 2;

    /**
     * The current mode for the UI
     */
    private int mUIMode = UI_MODE_ROTATE;

    /** Paint used for drawing touch points */
    private Paint mLinePaintTouchPointCircle = new Paint();

    private long touchTime = -1;

    private final int CLICK_EVENT_THRESHOLD = 80;

    public PhotoSortrView(ShareActivity activity) {
        this(activity, null);
    }

    public PhotoSortrView(ShareActivity activity, AttributeSet attrs) {
        this(activity, attrs, 0, null);
    }

    public PhotoSortrView(ShareActivity activity, AttributeSet attrs, ArrayList<ImageEntityDetails> imageEntityDetailsList) {
        this(activity, attrs, 0, imageEntityDetailsList);
    }

    public PhotoSortrView(ShareActivity activity, AttributeSet attrs,
                          int defStyle, ArrayList<ImageEntityDetails> imageEntityDetailsList) {

        super(activity, attrs, defStyle);
        init(activity, imageEntityDetailsList);
    }

    /**
     * Initialization code that's the same regardless of which constructor is
     * used
     *
     * @param activity
     *            The hosting activity
     */
    private void init(ShareActivity activity, ArrayList<ImageEntityDetails> imageEntityDetailsList) {
        Resources res = activity.getResources();
        ImageEntityDetails imageEntityDetails;

        // A null list starts the canvas empty. Entities built here have no drawable until
        // loadImages() runs.
        if (imageEntityDetailsList != null) {
            for (int i=0;i<imageEntityDetailsList.size();i++) {
                imageEntityDetails= imageEntityDetailsList.get(i);
                ImageEntity img = new ImageEntity(res,imageEntityDetails.getId(),imageEntityDetails.getFilePath().trim(),imageEntityDetails.getText().trim(),imageEntityDetails.getResourceId(),imageEntityDetails.isText(),imageEntityDetails.getTextEffects());
                mImages.add(img);
            }
        }

        mLinePaintTouchPointCircle.setColor(Color.YELLOW);
        mLinePaintTouchPointCircle.setStrokeWidth(5);
        mLinePaintTouchPointCircle.setStyle(Style.STROKE);
        mLinePaintTouchPointCircle.setAntiAlias(true);
        setBackgroundColor(Color.TRANSPARENT);
        DisplayMetrics metrics = res.getDisplayMetrics();
        // Width is the longer screen side in landscape and the shorter one otherwise. For example,
        // metrics of 1080x1920 in landscape give width 1920 and height 1080.
        displayWidth = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math
                .max(metrics.widthPixels, metrics.heightPixels) : Math.min(
                metrics.widthPixels, metrics.heightPixels);
        displayHeight = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math
                .min(metrics.widthPixels, metrics.heightPixels) : Math.max(
                metrics.widthPixels, metrics.heightPixels);
    }
    private int displayWidth;
    private int displayHeight;

    public void addImage(Context ctx, ImageEntityDetails imageEntityDetails) {
        Resources res = ctx.getResources();
        ImageEntity img = new ImageEntity(res,imageEntityDetails.getId(),imageEntityDetails.getFilePath().trim(),imageEntityDetails.getText().trim(),imageEntityDetails.getResourceId(),imageEntityDetails.isText(),imageEntityDetails.getTextEffects());
        mImages.add(img);
        float startMidX;
        float startMidY;
        // displayWidth / 2 is integer division before widening, so 1081 gives 540. Height uses
        // 2.5f, so 1920 gives 768. These points only matter on an entity's first load.
        startMidX = displayWidth / 2;
        startMidY =  displayHeight / 2.5f;
        img.load(ctx, startMidX, startMidY);

        invalidate();
    }

    /**
     * Loads all images onto the canvas
     */
    public void loadImages(Context ctx) {



        int n = mImages.size();
        float startMidX;
        float startMidY;
        for (int i = 0; i < n; i++) {
            startMidX = displayWidth / 2;
            // Integer division: 1920 / 3 = 640. Every entity gets the same start point, so
            // first-loaded entities stack there.
            startMidY =  displayHeight / 3;
            mImages.get(i).load(ctx, startMidX, startMidY);
        }

        invalidate();

    }

    /**
     * Frees all images from memory and removes them from the canvas
     */
    public void unloadImages() {
        for (int i = 0; i < mImages.size(); i++) {
            mImages.get(i).unload();

        }
        // Each entity drops its drawable before the list is cleared.
        mImages.clear();

        invalidate();
    }
    /**
     * Matches by id, not by identity. Only the first entry with that id is removed. Every entry
     * must be an ImageEntity or the cast throws.
     */
    public void unloadImage(ImageEntity clickedEntity) {

        for (int i = 0; i < mImages.size(); i++) {
            ImageEntity  image = (ImageEntity) mImages.get(i);
            if(image.getId()==clickedEntity.getId()){
                mImages.get(i).unload();
                mImages.remove(i);
                break;
            }
        }

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int n = this.mImages.size();
        canvas.drawColor(Color.TRANSPARENT);
        // Later entries paint over earlier ones, so the last entry is on top.
        for (int i = 0; i < n; i++) {

            MultiTouchEntity img = mImages.get(i);
            img.draw(canvas);

        }


    }

    /**
     * Cycles through the UI modes
     */
    public void trackballClicked() {
        // Cycles 0, 1, 2. The modes are bit flags: 1 rotates, 2 scales X and Y separately, and 0
        // allows uniform scale only. Value 3 is never reached.
        mUIMode = (mUIMode + 1) % 3;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN: {

                touchTime = System.currentTimeMillis();

                break;
            }
        }
        // The controller always receives the event and decides the return value. touchTime is
        // recorded before it is called.
        return multiTouchController.onTouchEvent(event);
    }

    public MultiTouchEntity getDraggableObjectAtPoint(PointInfo pt) {
        float x = pt.getX(), y = pt.getY();
        int n = mImages.size();
        MultiTouchEntity im;
        // Searches from the top down, so where entities overlap, the topmost one under the touch
        // is returned.
        for (int i = n - 1; i >= 0; i--) {
            im = mImages.get(i);
            if (im.containsPoint(x, y))
                return im;
        }
        return null;
    }

    /**
     * Select an object for dragging. A non-null object is moved to the top of
     * the stack.
     */
    public void selectObject(MultiTouchEntity img, PointInfo touchPoint) {
        currTouchPoint.set(touchPoint);

        // Removing and re-adding moves the entity to the end of the list, which is the top. A null
        // img only records the touch point.
        if (img != null) {
            // Move image to the top of the stack when selected
            mImages.remove(img);

            mImages.add(img);
        }

        invalidate();
    }

    /**
     * Get the current position and scale of the selected image.
     */
    public void getPositionAndScale(MultiTouchEntity img,
                                    PositionAndScale objPosAndScaleOut) {
        // Uniform scale applies when bit 2 is clear, using the mean of X and Y. For example, 0.4
        // and 0.6 give 0.5.
        objPosAndScaleOut.set(img.getCenterX(), img.getCenterY(),
                (mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
                (img.getScaleX() + img.getScaleY()) / 2,
                (mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0, img.getScaleX(),
                img.getScaleY(), (mUIMode & UI_MODE_ROTATE) != 0,
                img.getAngle());
    }

    /**
     * Set the position and scale of the dragged/stretched image.
     *
     * @param img
     *            Image being manipulated
     * @param newImgPosAndScale
     *            The new position and scale
     * @param touchPoint
     *            The point at which the touch occurred
     */
    public boolean setPositionAndScale(MultiTouchEntity img,
                                       PositionAndScale newImgPosAndScale, PointInfo touchPoint) {

        currTouchPoint.set(touchPoint);
        // The view is redrawn only when setPos accepts the new values.
        boolean ok = img.setPos(newImgPosAndScale);
        if (ok) {

            invalidate();
        }
        return ok;
    }

    @Override
    public boolean pointInObjectGrabArea(PointInfo pt, MultiTouchEntity img) {
        // No object has a separate grab area.
        return false;
    }

}
