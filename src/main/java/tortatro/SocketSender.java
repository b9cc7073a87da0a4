/*
 * Carries packets from any thread to the game server: send and connect queue strings, and the
 * SocketSender thread takes them in order and writes each to outputStream as its encoded length in
 * decimal digits followed by the encoded body. The queue is shared and guarded by its own monitor.
 * outputStream must be set before a packet is taken, or the write fails and is logged.
 */
package tortatro;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * The thread that writes packets to the game server: a decimal length, then the body in the
 * encoding that ServerConnection.decodeBytes reads.
 */
public final class SocketSender extends Thread {
	static DataOutputStream outputStream;
	private static final Vector queue = new Vector();

	/** Connects to the chosen server and sends the request of GameScreen2.loginType. */
	static void connect() {
		// When the connection fails, nothing is queued.
		if (!ServerConnection.connect()) {
			return;
		}
		String account = GameScreen2.loginName;
		String password = GameScreen2.loginPassword;
		String slot = String.valueOf(GameScreen2.charSlot);
		// Any loginType other than 2, 4, 5 and 15 sends a plain login.
		switch (GameScreen2.loginType) {
		case 2:
			send(NetHandler.join(new String[] { "create", account, password, slot, Game.pendingRole.name,
					String.valueOf(Game.pendingRole.classId), Game.pendingRole.male ? "1" : "0" }));
			break;
		case 4:
			send(NetHandler.join(new String[] { "enter", account, password, slot }));
			break;
		case 5:
			send(NetHandler.join(new String[] { "delete", account, password, slot }));
			break;
		case 15:
			send(NetHandler.join(new String[] { "reg", account, password,
					GameMidlet.phoneNumber.equals("") ? "-" : GameMidlet.phoneNumber }));
			break;
		default:
			send(NetHandler.join(new String[] { "login", account, password }));
		}
	}

	static void send(String packet) {
		synchronized (queue) {
			queue.addElement(packet);
			// Wakes the sender thread waiting in run.
			queue.notifyAll();
		}
	}

	static void clearQueue() {
		synchronized (queue) {
			queue.removeAllElements();
		}
	}

	public void run() {
		while (GameMidlet.running) {
			String packet;
			synchronized (queue) {
				// The emptiness is checked again after each wake; an interrupt ends the thread.
				while (queue.isEmpty()) {
					try {
						queue.wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				packet = (String) queue.elementAt(0);
				queue.removeElementAt(0);
			}
			// The write happens outside the lock, so send never waits on the network.
			try {
				byte[] body = encode(packet);
				DataOutputStream out = outputStream;
				// The digits have no separator: a 12-byte body goes out as "12" and then the 12
				// bytes.
				out.write(String.valueOf(body.length).getBytes());
				out.write(body);
				out.flush();
				InputForm.logError(StringUtil.join3("发送■:", StringUtil.timestamp(), packet), null);
			} catch (Exception e) {
				InputForm.logError("发送错误", e);
			}
		}
	}

	/** Characters 0x20-0x7F take one byte (high nibble 10-14, or 1 for 0x70-0x7F), others two. */
	static byte[] encode(String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// 'x' (0x78) gives 0x18, and 'A' (0x41) gives ((4 + 8) << 4) | 1 = 0xC1.
			if (c >= 0x70 && c <= 0x7F) {
				out.write(0x10 | (c & 0xF));
			} else if (c >= 0x20 && c < 0x70) {
				out.write((((c >> 4) + 8) << 4) | (c & 0xF));
			} else {
				// Big-endian, so 0x4E2D becomes 0x4E, 0x2D; characters below 0x20 also take two
				// bytes, the first being 0.
				out.write(c >> 8);
				out.write(c & 0xFF);
			}
		}
		return out.toByteArray();
	}
}
