package com.cyvavex.android.aeye.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture fits the view, zooms by pinch between 1 and the max zoom, and can be
 * dragged while zoomed in. Zoom and position survive a new picture, so a live feed stays zoomed.
 */
public class TouchImageView extends ImageView {

	private final ScaleGestureDetector mScaleDetector;
	/** Zoom and drag, applied after the picture is fitted to the view. */
	private final Matrix mZoomMatrix = new Matrix();
	private final PointF mLast = new PointF();
	private float mMaxZoom = 3f;

	public TouchImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float zoom = getZoom();
						float target = Math.max(1f, Math.min(mMaxZoom, zoom * detector.getScaleFactor()));
						mZoomMatrix.postScale(target / zoom, target / zoom, detector.getFocusX(),
								detector.getFocusY());
						updateMatrix();
						return true;
					}
				});
	}

	public void setMaxZoom(float maxZoom) {
		mMaxZoom = maxZoom;
	}

	private float getZoom() {
		float[] values = new float[9];
		mZoomMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
				&& !mScaleDetector.isInProgress()) {
			mZoomMatrix.postTranslate(event.getX() - mLast.x, event.getY() - mLast.y);
			updateMatrix();
		}
		// When the first finger lifts, the drag goes on from the one that stays.
		int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP
				&& event.getActionIndex() == 0 ? 1 : 0;
		mLast.set(event.getX(index), event.getY(index));
		return true;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		updateMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateMatrix();
	}

	/**
	 * Keeps the zoomed view's area over the picture, then fits the picture and zooms it.
	 */
	private void updateMatrix() {
		float[] values = new float[9];
		mZoomMatrix.getValues(values);
		float zoom = values[Matrix.MSCALE_X];
		values[Matrix.MTRANS_X] = Math.max(getWidth() * (1 - zoom), Math.min(0, values[Matrix.MTRANS_X]));
		values[Matrix.MTRANS_Y] = Math.max(getHeight() * (1 - zoom), Math.min(0, values[Matrix.MTRANS_Y]));
		mZoomMatrix.setValues(values);

		Matrix matrix = new Matrix();
		Drawable drawable = getDrawable();
		if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0)
			matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		matrix.postConcat(mZoomMatrix);
		setImageMatrix(matrix);
	}
}
