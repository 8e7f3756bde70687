/*
 * A plain stand-in for PhotoViewAttacher of the PhotoView library (uk.co.senab.photoview), which
 * can't be had here: the served versions have no onOutsidePhotoTap. It takes the ImageView's touches
 * without zooming: a tap inside the drawable's displayed bounds reaches onPhotoTap with the tap's
 * place relative to those bounds (0..1), a tap beside them onOutsidePhotoTap, a long press the
 * long-click listener.
 */
package uk.co.senab.photoview;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener {

	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);

		void onOutsidePhotoTap();
	}

	private final ImageView mImageView;
	private final GestureDetector mGestureDetector;
	private final RectF mDisplayRect = new RectF();
	private OnPhotoTapListener mPhotoTapListener;
	private View.OnLongClickListener mLongClickListener;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Fires on tap-up without waiting to rule out a double tap; the library reports
				// photo taps from onSingleTapConfirmed.
				onTap(e.getX(), e.getY());
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (mLongClickListener != null) {
					mLongClickListener.onLongClick(mImageView);
				}
			}
		});
		// Only the touch listener is set; the library attacher also switches the view to
		// ScaleType.MATRIX and zooms on pinch and double tap.
		imageView.setOnTouchListener(this);
		update();
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	public void setOnLongClickListener(View.OnLongClickListener listener) {
		mLongClickListener = listener;
	}

	/** Takes the drawable's displayed bounds again (also done on each tap). */
	public void update() {
		Drawable d = mImageView.getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			mDisplayRect.setEmpty();
			return;
		}
		mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mImageView.getImageMatrix().mapRect(mDisplayRect);
		mDisplayRect.offset(mImageView.getPaddingLeft(), mImageView.getPaddingTop());
	}

	private void onTap(float x, float y) {
		if (mPhotoTapListener == null) {
			return;
		}
		update();
		if (mDisplayRect.contains(x, y)) {
			mPhotoTapListener.onPhotoTap(mImageView, (x - mDisplayRect.left) / mDisplayRect.width(),
					(y - mDisplayRect.top) / mDisplayRect.height());
		} else {
			mPhotoTapListener.onOutsidePhotoTap();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}
}
