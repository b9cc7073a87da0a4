package tortatro;

/** Builds the packets of the game (fields joined by '&') and hands them to SocketSender. */
public final class NetHandler {
	/** The account's guild; an empty name means none. */
	static final class Guild {
		String guildName = "";
	}

	static Guild guildInfo = new Guild();
	/** Lengths of the fields of the server's text prompts, by position. */
	static int[] inputMaxLengths = { 20, 10, 20 };
	/** Who asked with the last prompt; the answer goes back to it. */
	static String packetTarget = "";

	static void sendPacket(String command, String flag, String target, String text, String extra) {
		SocketSender.send(join(new String[] { command, flag, target, text, extra == null ? "-" : extra }));
	}

	/** Also keeps the text for the chat form's paste. */
	static void sendChat(String command, String flag, String target, String channel, String items, String megaphone, String text) {
		GameState.lastInput = text;
		SocketSender.send(join(new String[] { command, flag, target, channel, items, megaphone, text }));
	}

	static void sendNotice(String text) {
		SocketSender.send(join(new String[] { "notice", text }));
	}

	static String join(String[] fields) {
		StringBuffer packet = new StringBuffer(fields[0]);
		for (int i = 1; i < fields.length; i++) {
			packet.append('&').append(fields[i]);
		}
		return packet.toString();
	}
}
