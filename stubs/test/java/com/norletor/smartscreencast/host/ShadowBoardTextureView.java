// Stand-in for the board's renderer behind TextureView (its SurfaceTexture and what it draws).
package com.norletor.smartscreencast.host;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Stands in for the board's renderer behind TextureView, which Robolectric doesn't draw: the first
 * time the view gets a size, its SurfaceTexture is made and handed to its listener, as the render
 * thread does when it first draws the view; and it draws the view with the pictures the board's
 * decoder rendered onto that texture, under the view's transform.
 */
@Implements(TextureView.class)
public class ShadowBoardTextureView extends ShadowTextureView {

    @RealObject
    private TextureView real;

    @Implementation
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (real.getSurfaceTexture() == null && w > 0 && h > 0) {
            SurfaceTexture texture = new SurfaceTexture(false);
            ReflectionHelpers.setField(real, "mSurface", texture);
            if (real.getSurfaceTextureListener() != null) {
                real.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, w, h);
            }
            return;
        }
        reflector(TextureViewReflector.class, real).onSizeChanged(w, h, oldw, oldh);
    }

    @Implementation
    protected void draw(Canvas canvas) {
        SurfaceTexture texture = real.getSurfaceTexture();
        if (texture != null && AvcBoardDecoder.renderedOnto(texture)[0] > 0) {
            Paint paint = new Paint();
            paint.setColor(Color.GRAY);
            canvas.save();
            canvas.concat(real.getTransform(null));
            // Fills the view's bounds with plain gray once any picture has been rendered onto its
            // texture, where a real TextureView draws the texture's actual frames.
            canvas.drawRect(0, 0, real.getWidth(), real.getHeight(), paint);
            canvas.restore();
        }
    }

    @ForType(TextureView.class)
    interface TextureViewReflector {
        @Direct
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }
}
