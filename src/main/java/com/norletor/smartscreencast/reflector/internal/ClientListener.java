/*
 * Callbacks that receive a Client when its video player is ready to play and when its media player
 * completes.
 */
package com.norletor.smartscreencast.reflector.internal;

public interface ClientListener {
	public void videoPlayerReadyToPlay(Client client);
	public void clientMediaPlayerDidComplete(Client client);
}
