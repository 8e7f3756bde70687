/*
 * Stand-in for the app's backend, which can't be had here: the part of it that keeps the XMPP
 * accounts in step with the users. The chat server is the real prosody (stubs/prosody) on
 * 127.0.0.1:5222, host im.chat.example; an account is an identity id with the password its user
 * logs in with. Accounts are made by in-band registration (Smack AccountManager) and passwords
 * changed as the account itself. When prosody is not reachable this logs and goes on.
 */
package stubserver;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.packet.VCard;

import java.util.Map;

public class XmppAccounts {

	public static final String HOST = "127.0.0.1", SERVICE = "im.chat.example";
	public static final int PORT = 5222;

	private XMPPConnection connect() throws XMPPException {
		ConnectionConfiguration cfg = new ConnectionConfiguration(HOST, PORT, SERVICE);
		cfg.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		cfg.setReconnectionAllowed(false);
		cfg.setSendPresence(false);
		XMPPConnection c = new XMPPConnection(cfg);
		c.connect();
		return c;
	}

	private boolean canLogin(String user, String password) throws XMPPException {
		XMPPConnection c = connect();
		try {
			c.login(user, password, "stubserver");
			return true;
		} catch (XMPPException e) {
			return false;
		} finally {
			c.disconnect();
		}
	}

	/** Makes sure every account (id to password) exists with its password; false when prosody is not reachable. */
	public boolean ensureAll(Map<String, String> accounts) {
		int made = 0, ok = 0;
		for (Map.Entry<String, String> a : accounts.entrySet()) {
			try {
				if (canLogin(a.getKey(), a.getValue())) {
					ok++;
					continue;
				}
				XMPPConnection c = connect();
				try {
					new AccountManager(c).createAccount(a.getKey(), a.getValue());
					made++;
				} catch (XMPPException e) {
					System.out.println("[stubserver] xmpp: account " + a.getKey() + " not made: " + e.getMessage());
				} finally {
					c.disconnect();
				}
			} catch (XMPPException e) {
				System.out.println("[stubserver] xmpp: prosody not reachable at " + HOST + ":" + PORT + " ("
						+ e.getMessage() + "), accounts not synced");
				return false;
			}
		}
		System.out.println("[stubserver] xmpp: " + ok + " accounts in step, " + made + " made");
		return true;
	}

	/** Stores an account's vCard as the account itself: FN its name, ROLE its identity type, URL its head image. */
	public void saveCard(String user, String password, String name, String role, String head) {
		try {
			XMPPConnection c = connect();
			try {
				c.login(user, password, "stubserver");
				VCard card = new VCard();
				card.setField("FN", name);
				card.setField("ROLE", role);
				card.setField("URL", head);
				card.save(c);
			} finally {
				c.disconnect();
			}
		} catch (XMPPException e) {
			System.out.println("[stubserver] xmpp: vCard of " + user + " not saved: " + e.getMessage());
		}
	}

	/** The account system pushes come from (made at the first push). */
	static final String SYSTEM = "system", SYSTEM_PASSWORD = "system-pushes";

	/** Sends a headline (a system push) to an identity from the system account, with the properties the app reads. */
	public void headline(String to, String body, Map<String, Object> properties) {
		try {
			if (!canLogin(SYSTEM, SYSTEM_PASSWORD)) {
				changePassword(SYSTEM, SYSTEM_PASSWORD, SYSTEM_PASSWORD);
			}
			XMPPConnection c = connect();
			try {
				c.login(SYSTEM, SYSTEM_PASSWORD, "stubserver");
				Message m = new Message(to + "@" + SERVICE, Message.Type.headline);
				m.setBody(body);
				properties.forEach(m::setProperty);
				c.sendPacket(m);
			} finally {
				c.disconnect();
			}
		} catch (XMPPException e) {
			System.out.println("[stubserver] xmpp: headline to " + to + " not sent: " + e.getMessage());
		}
	}

	/** Changes an account's password (made with the new one when it doesn't exist yet). */
	public void changePassword(String user, String oldPassword, String newPassword) {
		try {
			XMPPConnection c = connect();
			try {
				c.login(user, oldPassword, "stubserver");
				new AccountManager(c).changePassword(newPassword);
				return;
			} catch (XMPPException e) {
				// not there with the old password: make it below
			} finally {
				c.disconnect();
			}
			c = connect();
			try {
				new AccountManager(c).createAccount(user, newPassword);
			} finally {
				c.disconnect();
			}
		} catch (XMPPException e) {
			System.out.println("[stubserver] xmpp: password of " + user + " not changed: " + e.getMessage());
		}
	}
}
