/*
 * Turns two-finger touch events into a pinch gesture. A second finger landing more than 10 units
 * from the first starts tracking and fixes the scale point. Later moves report either a new scale
 * or only a focus move. A finger lifting or a cancel ends the gesture. The caller passes every
 * MotionEvent to onTouch and reads scale, focus and scale point from the detector inside the
 * listener callbacks, so setListener has to be called before any two-finger event arrives.
 */
package com.quadatia.puzzle_engine;

import android.graphics.PointF;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;

public class ScaleGestureDetector {
    private static final String TAG = "ScaleGestureDetector";
    /**
     * Finger distance at gesture start; the denominator of _scale.
     */
    float _beginDistance;
    /**
     * Distance at the last reported scale change; the 4-unit threshold is measured from here, not
     * from the previous event.
     */
    float _curDistance;
    /**
     * Midpoint of the first two pointers, refreshed on every distance computation, so it follows
     * the fingers as they move.
     */
    float _focusX;
    float _focusY;
    ScaleGestureListener _listener;
    float _scale;
    /**
     * Midpoint fixed when the gesture starts; unlike _focusX and _focusY it does not move
     * afterwards.
     */
    PointF _scalePoint = new PointF();
    boolean _trackScaling = false;

    public interface ScaleGestureListener {
        void changeGestureScale(ScaleGestureDetector scaleGestureDetector);

        void endGestureScale(ScaleGestureDetector scaleGestureDetector);

        void focusMoved(ScaleGestureDetector scaleGestureDetector);

        void startGestureScale(ScaleGestureDetector scaleGestureDetector);
    }

    public void setListener(ScaleGestureListener listener) {
        this._listener = listener;
    }

    public boolean onTouch(MotionEvent event) {
        boolean retVal = true;
        // Single-finger events are never consumed, so other handlers still receive them.
        if (event == null || event.getPointerCount() < 2) {
            return false;
        }
        float distance;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                if (!this._trackScaling) {
                    retVal = false;
                    break;
                }
                distance = distanceBetweenFingers(event);
                // Distances of 10 or less are ignored but do not end the gesture.
                if (distance > 10.0f) {
                    // Only a change of more than 4 units counts as scaling. For example, starting
                    // at 100, a move to 103 reports focusMoved, while a move to 106 sets scale
                    // 1.06 and _curDistance 106.
                    if (this._curDistance - distance > 4.0f || this._curDistance - distance < -4.0f) {
                        this._scale = distance / this._beginDistance;
                        this._curDistance = distance;
                        this._listener.changeGestureScale(this);
                        break;
                    } else {
                        this._listener.focusMoved(this);
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Also sets the focus fields as a side effect.
                this._beginDistance = distanceBetweenFingers(event);
                if (this._beginDistance > 10.0f) {
                    calculateScalePoint(event);
                    this._scale = 1.0f;
                    this._trackScaling = true;
                    this._curDistance = this._beginDistance;
                    Log.d(TAG, "Start scaling at (" + this._scalePoint.x + "," + this._scalePoint.y + ") distance " + this._beginDistance);
                    this._listener.startGestureScale(this);
                    break;
                }
                retVal = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                // A cancel, or any second finger lifting, ends the gesture, even if more than two
                // are down.
                if (this._trackScaling) {
                    Log.d(TAG, "End scaling");
                    this._trackScaling = false;
                    this._listener.endGestureScale(this);
                    break;
                }
                retVal = false;
                break;
            default:
                retVal = false;
                break;
        }
        // True only when the event started, changed, moved or ended a tracked gesture.
        return retVal;
    }

    public boolean isFinished() {
        return !this._trackScaling;
    }

    public float getScale() {
        return this._scale;
    }

    public float getFocusX() {
        return this._focusX;
    }

    public float getFocusY() {
        return this._focusY;
    }

    public PointF getScalePoint() {
        return this._scalePoint;
    }

    protected float distanceBetweenFingers(MotionEvent ev) {
        float x1 = ev.getX(0);
        float y1 = ev.getY(0);
        float x2 = ev.getX(1);
        float y2 = ev.getY(1);
        this._focusX = (x1 + x2) / 2.0f;
        this._focusY = (y1 + y2) / 2.0f;
        float dx = x1 - x2;
        float dy = y1 - y2;
        return FloatMath.sqrt((dx * dx) + (dy * dy));
    }

    protected void calculateScalePoint(MotionEvent ev) {
        this._scalePoint.set((ev.getX(0) + ev.getX(1)) / 2.0f, (ev.getY(0) + ev.getY(1)) / 2.0f);
    }
}
