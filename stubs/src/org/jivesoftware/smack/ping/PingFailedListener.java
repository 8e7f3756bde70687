/*
 * Stand-in for asmack's org.jivesoftware.smack.ping.PingFailedListener (Smack 3.3 / asmack API),
 * which can't be had here: Smack 3.2.1 has no ping package. Used with the KeepAliveManager stand-in.
 */
package org.jivesoftware.smack.ping;

/**
 * Told by {@link org.jivesoftware.smack.keepalive.KeepAliveManager} when a server ping got no answer.
 */
public interface PingFailedListener {

	void pingFailed();
}
