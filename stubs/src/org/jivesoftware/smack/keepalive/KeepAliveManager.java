/*
 * Stand-in for asmack's org.jivesoftware.smack.keepalive.KeepAliveManager (Smack 3.3 / asmack API),
 * which can't be had here: Smack 3.2.1 has no keepalive package. It really pings the server of the
 * Smack 3.2.1 connection it is given (XEP-0199 IQ ping) at the set interval and tells the listeners
 * when a ping gets no answer.
 */
package org.jivesoftware.smack.keepalive;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.ping.PingFailedListener;

public class KeepAliveManager {

	private static final Map<Connection, KeepAliveManager> instances = new WeakHashMap<Connection, KeepAliveManager>();

	private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "Smack KeepAlive");
			t.setDaemon(true);
			return t;
		}
	});

	private final Connection connection;
	private final List<PingFailedListener> listeners = new CopyOnWriteArrayList<PingFailedListener>();
	private long pingInterval = 0;
	private ScheduledFuture<?> task;

	/** XEP-0199 ping: an IQ get with an empty urn:xmpp:ping element. */
	private static class Ping extends IQ {
		Ping(String to) {
			setType(IQ.Type.GET);
			setTo(to);
		}

		public String getChildElementXML() {
			return "<ping xmlns=\"urn:xmpp:ping\"/>";
		}
	}

	public static synchronized KeepAliveManager getInstanceFor(Connection connection) {
		KeepAliveManager km = instances.get(connection);
		if (km == null) {
			km = new KeepAliveManager(connection);
			instances.put(connection, km);
		}
		return km;
	}

	private KeepAliveManager(Connection connection) {
		this.connection = connection;
	}

	/** Pings every ms milliseconds from now on; 0 or less stops pinging. */
	public synchronized void setPingInterval(long ms) {
		pingInterval = ms;
		schedule();
	}

	public synchronized void stopPinging() {
		if (task != null) {
			task.cancel(false);
			task = null;
		}
	}

	public void addPingFailedListener(PingFailedListener listener) {
		listeners.add(listener);
	}

	public void removePingFailedListener(PingFailedListener listener) {
		listeners.remove(listener);
	}

	private synchronized void schedule() {
		stopPinging();
		if (pingInterval > 0) {
			// Pings on a fixed delay whatever other traffic comes in; the library manager instead
			// restarts its wait on each packet it receives.
			task = timer.scheduleWithFixedDelay(new Runnable() {
				public void run() {
					ping();
				}
			}, pingInterval, pingInterval, TimeUnit.MILLISECONDS);
		}
	}

	private void ping() {
		// no ping while logged out; the app sets the interval again after it logs in again
		if (!connection.isConnected() || !connection.isAuthenticated()) {
			return;
		}
		Ping ping = new Ping(connection.getServiceName());
		PacketCollector collector = connection.createPacketCollector(new PacketIDFilter(ping.getPacketID()));
		Packet result = null;
		try {
			connection.sendPacket(ping);
			result = collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
		} catch (IllegalStateException e) {
			// the connection closed meanwhile
		} finally {
			collector.cancel();
		}
		// any answer, even an error, shows the connection is alive
		if (result == null) {
			for (PingFailedListener listener : listeners) {
				listener.pingFailed();
			}
		}
	}
}
