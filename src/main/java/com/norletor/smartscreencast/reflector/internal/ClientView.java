/*
 * Shows one client's video in a TextureView with a cursor ImageView layered on top. When the
 * texture's surface becomes available, the view wraps it in a Surface, passes it to the listener
 * and counts down the shared latch so frame processing can proceed. Image size and rotation from
 * setDimensions, texture size changes and the touchback flag all feed recalculateScalingMatrix.
 * That method fits the rotated image inside the texture and keeps its aspect ratio. Cursor
 * placement reuses the destination size it computes. Nothing is transformed until a surface
 * exists, so dimensions set earlier take effect once the texture becomes available.
 */
package com.norletor.smartscreencast.reflector.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norletor.smartscreencast.reflector.HostApp;

import java.util.concurrent.CountDownLatch;

public class ClientView extends RelativeLayout implements TextureView.SurfaceTextureListener {
	private static final String TAG = "ClientView";
	private ClientViewListener listener = null;
	private ImageView cursorView = null;
	private Surface surface = null;
	private TextureView textureView = null;
	private int cursorX = 0, cursorY = 0;
	private int cursorWidth = 0, cursorHeight = 0;
	private int imageWidth = 0, imageHeight = 0, imageRotation = 0;
	private int textureWidth = 0, textureHeight = 0;
	/**
	 * Width cap applied only while touchback is on.
	 */
	protected float maxTouchbackWidth;
    private float rotatedDestinationWidth;
    private float rotatedDestinationHeight;
    private boolean isTouchBack;
    private float scaledCursorY;
    private float scaledCursorX;
    /**
     * Shared with the creator and counted down each time a surface becomes available.
     */
    final CountDownLatch readyProcessFrames;

	public ClientView(Context context, HostApp hostApp, CountDownLatch readyProcessFrames) {
		super(context);
		Log.d(TAG,"constructing ClientView");
		this.readyProcessFrames=readyProcessFrames;
		
		textureView = new TextureView(context);
		textureView.setSurfaceTextureListener(this);
		addView(textureView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        cursorView = new ImageView(context);
        cursorView.setVisibility(View.INVISIBLE);

        // Added after the texture view so the cursor draws above the video.
        addView(cursorView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        
        hostApp.onClientViewCreated(this);

	}

	public void moveCursor(int x, int y) {
		cursorX = x;
		cursorY = y;
		recalculateCursorPosition();
	}

	public void setClientViewListener(ClientViewListener listener) {
		this.listener = listener;
	}

	/**
	 * A non-null bitmap recycles the one shown before it, so callers must not reuse a bitmap once
	 * they have replaced it. A null bitmap hides the cursor and zeroes its size only if it was
	 * visible.
	 */
	public void setCursor(Bitmap bitmap) {
		if (bitmap == null) {
			Log.v(TAG, "setCursor(): set null");
			if (cursorView.getVisibility() == View.VISIBLE) {
				cursorView.setVisibility(View.INVISIBLE);
				cursorWidth = 0;
				cursorHeight = 0;
			}
		} else {
			cursorView.setVisibility(View.VISIBLE);
			if (cursorView.getDrawable()!=null){
				Log.v(TAG, "setCursor(): recycle old bitmap");
				((BitmapDrawable) cursorView.getDrawable()).getBitmap().recycle();
			}
			Log.v(TAG, "setCursor(): set new bitmap {{");
			cursorView.setImageBitmap(bitmap);
			cursorWidth = bitmap.getWidth();
			cursorHeight = bitmap.getHeight();
			Log.v(TAG, "setCursor(): set new bitmap }}");
			recalculateCursorPosition();
		}
	}

	public void setDimensions(int width, int height, int rotation) {
		imageWidth = width;
		imageHeight = height;
		imageRotation = rotation;

		Log.i(TAG, "setDimensions: " + width + " x " + height + " rotation=" + rotation);
		recalculateScalingMatrix();
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public int getTextureWidth() {
		return textureWidth;
	}

	public int getTextureHeight() {
		return textureHeight;
	}

	/**
	 * Resets the shared FPS counters, records the new texture size, then applies the transform
	 * before the listener and the latch are signalled.
	 */
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		Log.d(TAG, "onSurfaceTextureAvailable ");
		fpsCounterlastUpdate=0;
		fpsCounter=0;
		this.surface = new Surface(surface);
		Log.i(TAG, "onSurfaceTextureAvailable: " + width + "x" + height);
		Log.i(TAG, "TextureView is HW accel:" + textureView.isHardwareAccelerated());
		textureWidth = width;
		textureHeight = height;
		recalculateScalingMatrix();
		if (listener != null)listener.clientViewHasSurface(this, this.surface);
		readyProcessFrames.countDown();
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		Log.i(TAG, "onSurfaceTextureDestroyed ");
		if (listener != null) listener.clientViewDidDestroySurface(this);
		// Returning true lets the TextureView release the SurfaceTexture itself.
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		Log.d(TAG, "onSurfaceTextureSizeChanged ");
		Log.i(TAG, "onSurfaceTextureSizeChanged " + width + "x" + height);
		textureWidth = width;
		textureHeight = height;
		recalculateScalingMatrix();
	}

	/**
	 * Static, so frames from every ClientView share one counter.
	 */
	static int fpsCounter = 0;
	private static int FPS_LOG_INTERVAL=2000;
	static long fpsCounterlastUpdate=0;
	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
		long now=System.currentTimeMillis();
		if (fpsCounterlastUpdate==0){
			fpsCounterlastUpdate=now;
			fpsCounter++;
		}else{
			fpsCounter++;
			// Logs once more than 2000 ms have passed. Elapsed milliseconds divided by 1000 give
			// whole seconds, so 130 frames in 2600 ms log 130/2 = 65.
			if(FPS_LOG_INTERVAL < now-fpsCounterlastUpdate){
				
				Log.d(TAG, "FPS: "+fpsCounter/((now-fpsCounterlastUpdate)/1000));
				fpsCounter=0;
				fpsCounterlastUpdate=now;
			}
		}
	}

	/**
	 * Maps image coordinates onto the destination rectangle, which is centred in the texture.
	 * Example: texture 1000x1000, image 1600x900, destination 1000x562.5, cursor at (800,450).
	 * Then scaledCursorX = 500, scaledCursorY = 281.25, and y = 218.75 + 281.25, so both margins
	 * come to 500. The right and bottom margins keep the view exactly the scaled cursor size.
	 */
	private void recalculateCursorPosition() {
		if (cursorView.getVisibility() != View.VISIBLE  || cursorWidth == 0 || cursorHeight == 0) {
			return;
		}
		float dw = rotatedDestinationWidth;
		float dh = rotatedDestinationHeight;

		scaledCursorX = cursorX / (float) imageWidth * dw;
		scaledCursorY = cursorY / (float) imageHeight * dh;
		float scaledCursorWidth = cursorWidth / (float) imageWidth * dw;
		float scaledCursorHeight = cursorHeight / (float) imageHeight * dh;

		int x = (int) ((textureWidth - dw) / 2f + scaledCursorX);
		int y = (int) ((textureHeight - dh) / 2f + scaledCursorY);
		int r = (int) (textureWidth - (x + scaledCursorWidth));
		int b = (int) (textureHeight - (y + scaledCursorHeight));

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) scaledCursorWidth, (int) scaledCursorHeight);
		params.setMargins(x, y, r, b);

		updateViewLayout(cursorView, params);
	}

	/**
	 * Centres the texture on the origin, scales it to the destination size, rotates it by
	 * imageRotation and moves it back to the centre. Example: texture 1000x1000, image 1600x900 at
	 * rotation 0 gives zoom = min(0.625, 1.11) = 0.625 and a destination of 1000x562.5.
	 */
	private void recalculateScalingMatrix() {
		if (surface == null) {
			Log.d(TAG, "surface is null, skip recalculateScalingMatrix");
			return;
		}
		Log.i(TAG, "recalculateScalingMatrix texture " + textureWidth + "x" + textureHeight);

		Matrix matrix = new Matrix();
		float translateX = textureWidth / -2f;
		float translateY = textureHeight / -2f;
		matrix.setTranslate(translateX, translateY);

		float imageW, imageH;
		// At 90 or 270 degrees the image's sides swap on screen, so fitting uses the swapped size.
		if (imageRotation == 90 || imageRotation == 270) {
			imageW = imageHeight;
			imageH = imageWidth;
		} else {
			imageW = imageWidth;
			imageH = imageHeight;
		}
		float zoom = Math.min(textureWidth / imageW, textureHeight / imageH);

		float destinationWidth = imageW * zoom;
		float destinationHeight = imageH * zoom;
		// The scale acts on the axes before rotation, so the destination is swapped back for 90
		// and 270 degrees.
		if (imageRotation == 90 || imageRotation == 270) {
			rotatedDestinationWidth = destinationHeight;
			rotatedDestinationHeight = destinationWidth;
		} else {
			rotatedDestinationWidth = destinationWidth;
			rotatedDestinationHeight = destinationHeight;
		}
		// With touchback, limit the width and scale the height by the same factor
		if (rotatedDestinationWidth > maxTouchbackWidth && isTouchBack) {
			float scaledDown = maxTouchbackWidth / rotatedDestinationWidth;
			rotatedDestinationWidth = maxTouchbackWidth;
			rotatedDestinationHeight = rotatedDestinationHeight * scaledDown;
		}

		matrix.postScale(rotatedDestinationWidth / textureWidth, rotatedDestinationHeight / textureHeight);
		matrix.postRotate(imageRotation);
		matrix.postTranslate(textureWidth / 2f, textureHeight / 2f);

		textureView.setTransform(matrix);
		recalculateCursorPosition();

	}

	public void setTouchBack(boolean isTouchBack) {
		this.isTouchBack = isTouchBack;
		recalculateScalingMatrix();
	}

	public float getScaledCursorX() {
		return scaledCursorX;
	}

	public float getScaledCursorY() {
		return scaledCursorY;
	}
}
