/*
 * Passes every touch to a ScaleGestureDetector and applies each pinch step to a matrix that is
 * kept across gestures. The field scale tracks the total zoom so each step can be clamped to the
 * limits. The matrix is shown only once the scale type has been switched to MATRIX.
 */
package com.up72.startv.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that the user can pinch to zoom (1x to 4x of the picture as first shown, around the
 * pinch's focus). The picture starts as its scale type places it (fitted by default); the first
 * pinch carries on from there with a matrix.
 */
public class ZoomImageView extends ImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Only the first pinch switches to MATRIX. Copying getImageMatrix first keeps the
                // picture where the fitted scale type had put it, so it does not jump.
                if (getScaleType() != ScaleType.MATRIX) {
                    // Starts from the fitted picture's matrix.
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                float factor = detector.getScaleFactor();
                // The factor is recomputed from the clamped scale so the matrix moves only up to
                // the limit. At a scale of 3.5, a factor of 1.5 asks for 5.25; that clamps to 4,
                // so 4 / 3.5 ≈ 1.14 is applied.
                float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                factor = newScale / scale;
                scale = newScale;
                // Scaling around the focus keeps the point between the fingers still on screen.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // super.onTouchEvent is never called, so click listeners set on this view never fire.
        // Returning true keeps the rest of each touch stream coming to this view.
        return true;
    }
}
