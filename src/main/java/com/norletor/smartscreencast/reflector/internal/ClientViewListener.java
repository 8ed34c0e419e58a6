/*
 * Receives a ClientView's Surface once its texture is available, and a notice when that surface is
 * destroyed.
 */
package com.norletor.smartscreencast.reflector.internal;

import android.view.Surface;

public interface ClientViewListener {
	void clientViewHasSurface(ClientView view, Surface surface);
	void clientViewDidDestroySurface(ClientView view);
}
