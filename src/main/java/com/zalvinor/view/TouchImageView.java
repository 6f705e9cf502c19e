/*
 * Shows a drawable through its own Matrix. fitImage scales the image to fit the view and resets
 * the zoom to 1. A two-finger pinch multiplies the zoom, kept within 1 to 4, around the gesture's
 * focus, and a one-finger drag pans the image. After each change, fixTranslation centres any axis
 * smaller than the view and closes any gap on an axis larger than it, then applies the matrix, so
 * the image never drifts off screen.
 */
package com.zalvinor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放（1-4 倍）、放大后可拖动的图片；图片先按整图居中显示
 */
public class TouchImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private Matrix matrix;
	/** 相对整图显示的倍数 */
	private float scale = 1f;
	private float lastX, lastY;
	private ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		matrix = new Matrix();
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamp first, then scale by the ratio actually applied: at zoom 3.5 a pinch
				// factor of 2 stops at 4, so the matrix is scaled by 4 / 3.5.
				float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
				float factor = newScale / scale;
				scale = newScale;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				fixTranslation();
				return true;
			}
		});
		fitImage();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	private void fitImage() {
		Drawable d = getDrawable();
		// matrix can be null if setImageDrawable runs from the superclass constructor, before this
		// constructor assigns the field; a zero-sized view or a drawable without a width cannot be
		// fitted.
		if (matrix == null || d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0) {
			return;
		}
		// The smaller of the two ratios fits the whole image: a 1000x500 image in a 500x500 view
		// gets 0.5.
		float s = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		matrix.setScale(s, s);
		scale = 1f;
		fixTranslation();
	}

	/** 小于视图的一边居中，大于视图的一边不留空白 */
	private void fixTranslation() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(r);
		// The image's current on-screen bounds decide the shift on each axis separately.
		matrix.postTranslate(offset(r.left, r.right, getWidth()), offset(r.top, r.bottom, getHeight()));
		setImageMatrix(matrix);
	}

	private static float offset(float start, float end, float size) {
		if (end - start <= size) {
			// The image fits on this axis, so it is centred: bounds 0..250 in a 500-wide view
			// shift by (500 - 250) / 2 - 0 = 125.
			return (size - (end - start)) / 2 - start;
		}
		// The image is larger than the view on this axis: a gap at the start or end is pulled back
		// to the edge, otherwise nothing moves.
		return start > 0 ? -start : (end < size ? size - end : 0);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// When one of two fingers lifts, tracking continues from the remaining finger so the
			// next move does not jump.
			int keep = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(keep);
			lastY = event.getY(keep);
			break;
		case MotionEvent.ACTION_MOVE:
			// Only one-finger moves pan; moves during a pinch are left to the scale detector.
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				fixTranslation();
			}
			// Updated on every move, including during a pinch, so panning resumes from the current
			// point.
			lastX = event.getX();
			lastY = event.getY();
			break;
		}
		// Returns true to receive the rest of the gesture.
		return true;
	}
}
