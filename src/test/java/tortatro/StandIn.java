package tortatro;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;

/** Runs stubs/StandInServer.java on free loopback ports, and plays a second player on it. */
final class StandIn {
	static int httpPort;
	static int gamePort;
	private static Process process;

	static void start() throws Exception {
		httpPort = freePort();
		gamePort = freePort();
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		process = new ProcessBuilder(java, "stubs/StandInServer.java", String.valueOf(httpPort), String.valueOf(gamePort))
				.redirectErrorStream(true).redirectOutput(new File("target/stand-in.log")).start();
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			try {
				new Socket("127.0.0.1", gamePort).close();
				return;
			} catch (Exception e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
				Thread.sleep(200);
			}
		}
	}

	static void stop() {
		if (process != null) {
			process.destroy();
		}
	}

	private static int freePort() throws Exception {
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	/** A player that speaks the game's packets from a socket of its own. */
	static final class Player {
		private final Socket socket;

		Player() throws Exception {
			socket = new Socket("127.0.0.1", gamePort);
			socket.setSoTimeout(5000);
		}

		/** One request on its own connection, as the menu pages do; returns the reply. */
		static String ask(String packet) throws Exception {
			Player p = new Player();
			p.send(packet);
			String reply = p.receive();
			p.socket.close();
			return reply;
		}

		void send(String packet) throws Exception {
			byte[] body = SocketSender.encode(packet);
			OutputStream out = socket.getOutputStream();
			out.write(String.valueOf(body.length).getBytes());
			out.write(body);
			out.flush();
		}

		/** The text of the next packet (resources after the 164,164 mark are skipped). */
		String receive() throws Exception {
			InputStream in = socket.getInputStream();
			StringBuffer length = new StringBuffer();
			int b;
			while ((b = in.read()) >= '0' && b <= '9') {
				length.append((char) b);
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			body.write(b);
			for (int i = Integer.parseInt(length.toString()) - 1; i > 0; i--) {
				body.write(in.read());
			}
			byte[] bytes = body.toByteArray();
			int text = 0;
			while (text + 1 < bytes.length && !(bytes[text] == (byte) 164 && bytes[text + 1] == (byte) 164)) {
				text++;
			}
			byte[] textBytes = new byte[text + 1 < bytes.length ? text : bytes.length];
			System.arraycopy(bytes, 0, textBytes, 0, textBytes.length);
			Method decode = ServerConnection.class.getDeclaredMethod("decodeBytes", byte[].class);
			decode.setAccessible(true);
			return (String) decode.invoke(null, textBytes);
		}

		/** Receives until a packet starts with the prefix. */
		String receiveStarting(String prefix) throws Exception {
			String packet;
			while (!(packet = receive()).startsWith(prefix)) {
			}
			return packet;
		}

		void close() throws Exception {
			socket.close();
		}
	}
}
