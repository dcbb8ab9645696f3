/*
 * onTouchEvent reads every event into currPt. A first finger down picks the object under it and
 * anchors: it saves the fingers as startPt and the object's state as startPosAndScale. Adding or
 * lifting a finger anchors again. Each move then computes the new state from that anchor and hands
 * it to the canvas, and a last finger up or a cancel drops the selection. The canvas
 * implementation finds objects, reports their state and applies the new one.
 */
package com.telnodor.jobaka.images;

import android.view.MotionEvent;

/**
 * Turns touches into moves of one object on a MultiTouchObjectCanvas: one finger drags it, two
 * fingers drag it by their midpoint, scale it by their spread and turn it by their angle. Each
 * gesture is measured from where it started, or from where a finger was last added or lifted.
 */
public class MultiTouchController<T> {

    private final MultiTouchObjectCanvas<T> objectCanvas;
    /**
     * currPt is refreshed on every event. startPt is a copy taken at the last anchor and does not
     * change until the next one.
     */
    private final PointInfo currPt = new PointInfo(), startPt = new PointInfo();
    private final PositionAndScale startPosAndScale = new PositionAndScale();
    /**
     * A single instance reused for every move, so no object is allocated per event.
     */
    private final PositionAndScale newPosAndScale = new PositionAndScale();
    /**
     * Null between gestures, and also when the first finger landed on empty space; in both cases
     * move and pointer events are ignored.
     */
    private T selectedObject;

    public MultiTouchController(MultiTouchObjectCanvas<T> objectCanvas) {
        this.objectCanvas = objectCanvas;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Reading the event first means an anchor on down already uses this event's finger
        // positions.
        currPt.set(event);
        if (action == MotionEvent.ACTION_DOWN) {
            selectedObject = objectCanvas.getDraggableObjectAtPoint(currPt);
            objectCanvas.selectObject(selectedObject, currPt);
            anchor();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            selectedObject = null;
            objectCanvas.selectObject(null, currPt);
        } else if (selectedObject == null) {
            return true;
        } else if (action == MotionEvent.ACTION_MOVE) {
            move();
        } else if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            // Adding or lifting a finger moves the midpoint at once. Example: one finger at x 100,
            // then a second at x 200, puts the midpoint at 150. Anchoring again sets startPt.x to
            // 150 and takes the object's current offset as the new start, so the object does not
            // jump by 50.
            anchor();
        }
        return true;
    }

    private void anchor() {
        startPt.set(currPt);
        // With nothing selected, startPosAndScale keeps its old values, but move is never reached
        // until a later down selects something.
        if (selectedObject != null)
            objectCanvas.getPositionAndScale(selectedObject, startPosAndScale);
    }

    private void move() {
        PositionAndScale start = startPosAndScale;
        // Scaling and turning need two fingers both now and at the anchor; anything else is a
        // plain drag by the midpoint.
        boolean multi = currPt.count > 1 && startPt.count > 1;
        float scale = start.scale, scaleX = start.scaleX, scaleY = start.scaleY, angle = start.angle;
        if (multi) {
            // Example: fingers 100 apart at the anchor and 150 apart now turn a start scale of 1.2
            // into 1.8. The per-axis scales use the horizontal and vertical spans in the same way.
            scale *= ratio(currPt.dist, startPt.dist);
            scaleX *= ratio(currPt.spanX, startPt.spanX);
            scaleY *= ratio(currPt.spanY, startPt.spanY);
            // The angle changes by the fingers' turn since the anchor, in radians, and only when
            // the canvas allows it; otherwise the start angle is passed through unchanged.
            if (start.updateAngle)
                angle += currPt.angle - startPt.angle;
        }
        // The position is the start offset plus the midpoint's travel. Example: xOff 200,
        // startPt.x 50 and currPt.x 80 give 230. The update flags are copied from the start, so
        // the receiver decides which scale applies.
        newPosAndScale.set(start.xOff + currPt.x - startPt.x, start.yOff + currPt.y - startPt.y,
                start.updateScale, scale, start.updateScaleXY, scaleX, scaleY, start.updateAngle, angle);
        // The result is ignored. A refused position leaves the object where it was, and the next
        // move is again measured from the same anchor.
        objectCanvas.setPositionAndScale(selectedObject, newPosAndScale, currPt);
    }

    private static float ratio(float now, float then) {
        // A span of zero at the anchor, for example two fingers that started at the same x, gives
        // a ratio of 1 instead of a division by zero, so that axis keeps its scale.
        return then > 0 ? now / then : 1;
    }

    /**
     * The canvas whose objects the controller moves.
     */
    public interface MultiTouchObjectCanvas<T> {

        /** The object under the point, or null. */
        T getDraggableObjectAtPoint(PointInfo touchPoint);

        /** Fills objPosAndScaleOut with the object's position, and says what may change. */
        void getPositionAndScale(T obj, PositionAndScale objPosAndScaleOut);

        /** Moves the object; false when it refuses the position. */
        boolean setPositionAndScale(T obj, PositionAndScale newObjPosAndScale, PointInfo touchPoint);

        /** Called with the object on the first finger down, and with null on the last finger up. */
        void selectObject(T obj, PointInfo touchPoint);

        boolean pointInObjectGrabArea(PointInfo touchPoint, T obj);
    }

    /**
     * The fingers down: their midpoint, and with two, their spread and angle.
     */
    public static class PointInfo {
        /**
         * Ranges from 0 to 2; a third finger is never counted.
         */
        private int count;
        private float x, y, spanX, spanY, dist, angle;

        /** Reads the first two fingers that stay down; a lifting finger is left out. */
        private void set(MotionEvent event) {
            // During a pointer-up the lifting finger is still in the event, so its index is
            // excluded; otherwise it is -1 and matches no finger.
            int lifted = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
            float[] xs = new float[2], ys = new float[2];
            count = 0;
            for (int i = 0; i < event.getPointerCount() && count < 2; i++) {
                if (i != lifted) {
                    xs[count] = event.getX(i);
                    ys[count] = event.getY(i);
                    count++;
                }
            }
            // With one finger, the midpoint is that finger.
            x = count > 1 ? (xs[0] + xs[1]) / 2 : xs[0];
            y = count > 1 ? (ys[0] + ys[1]) / 2 : ys[0];
            // With one finger, xs[1] and ys[1] stay 0, so the span, distance and angle mean
            // nothing; move uses them only when both readings have two fingers.
            spanX = Math.abs(xs[1] - xs[0]);
            spanY = Math.abs(ys[1] - ys[0]);
            dist = (float) Math.hypot(spanX, spanY);
            // The angle of the line from the first finger to the second, in radians.
            angle = (float) Math.atan2(ys[1] - ys[0], xs[1] - xs[0]);
        }

        /**
         * Copies by value, so the anchor keeps its numbers while currPt is overwritten by later
         * events.
         */
        public void set(PointInfo other) {
            count = other.count;
            x = other.x;
            y = other.y;
            spanX = other.spanX;
            spanY = other.spanY;
            dist = other.dist;
            angle = other.angle;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }

    /**
     * An object's centre, scale and angle, with what a gesture may change of them.
     */
    public static class PositionAndScale {
        /**
         * Package-private fields, filled by the canvas and by move, and read by
         * MultiTouchEntity.setPos.
         */
        float xOff, yOff, scale, scaleX, scaleY, angle;
        boolean updateScale, updateScaleXY, updateAngle;

        public void set(float xOff, float yOff, boolean updateScale, float scale,
                boolean updateScaleXY, float scaleX, float scaleY, boolean updateAngle, float angle) {
            this.xOff = xOff;
            this.yOff = yOff;
            this.updateScale = updateScale;
            this.scale = scale;
            this.updateScaleXY = updateScaleXY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.updateAngle = updateAngle;
            this.angle = angle;
        }
    }
}
