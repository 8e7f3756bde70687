-- Prosody (Debian prosody 0.12) set-up for the app's XMPP server "im.chat.example", used in place of
-- the real IM server, which can't be had here. Started by start.sh, which sets PROSODY_DIR: data,
-- pid file and logs go under that folder. Plain auth without TLS on 127.0.0.1:5222 only, no s2s.

run_as_root = true -- start.sh runs it as the current user, which may be root here
pidfile = ENV_PROSODY_DIR .. "/prosody.pid"
data_path = ENV_PROSODY_DIR .. "/data"
certificates = ENV_PROSODY_DIR .. "/certs" -- none: no TLS
log = {
	info = ENV_PROSODY_DIR .. "/prosody.log";
	error = ENV_PROSODY_DIR .. "/prosody.err";
}

modules_enabled = {
	"roster"; "saslauth"; "disco"; "offline"; "ping"; "register"; "vcard"; "posix";
}
modules_disabled = { "s2s" }

c2s_interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
-- accounts are made by the stand-in server with in-band registration (Smack's AccountManager)
allow_registration = true
-- chat messages carry voice, video and images base64-coded in the body
c2s_stanza_size_limit = 16 * 1024 * 1024

VirtualHost "im.chat.example"

-- group chats: persistent members-only rooms
Component "conference.im.chat.example" "muc"
