package tortatro;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The message box at the bottom of the scene: chat and system lines, the newest last. "@n" in a
 * line switches to colour n.
 */
public final class MessageBox {
	/** The transform applied to a player's refreshed image. */
	static int style = 0;
	private static final int MAX_LINES = 5;
	static final Vector lines = new Vector();
	private static final int[] colors = { 0xFFFFFF, 0xFFFF00, 0x00FF00, 0x00FFFF, 0xFF8000, 0xFF00FF, 0x8080FF, 0xC0C0C0, 0xFF6060, 0xFFCC00 };
	private static final String[] channelNames = { "[世界]", "[阵营]", "[私聊]", "[帮派]", "[队伍]" };

	/** A system line. */
	static void show(String text) {
		add(StringUtil.join("@8[系统]@0", text));
	}

	static void showChatMessage(int channel, String name, String message, String items) {
		String prefix = channel >= 0 && channel < channelNames.length ? channelNames[channel] : "";
		add(StringUtil.join3(prefix, "@0", message));
	}

	/** Gives the player the image that the server sent under its name (key "s" and the name). */
	static void show(RoleData member, String key, String text, int transform) {
		byte[] data = (byte[]) StringUtil.defaultCache.get(key.substring(1));
		if (data != null) {
			Image image = Image.createImage(data, 0, data.length);
			member.baseImage = Image.createImage(image, 0, 0, image.getWidth(), image.getHeight(), transform);
		}
		if (text.length() > 0) {
			show(text);
		}
	}

	private static void add(String line) {
		synchronized (lines) {
			lines.addElement(line);
			if (lines.size() > MAX_LINES) {
				lines.removeElementAt(0);
			}
		}
	}

	static void paint(Graphics g) {
		int lineH = StringUtil.lineHeight;
		int top = GameScreen2.canvasHeight - 26 - MAX_LINES * lineH;
		synchronized (lines) {
			for (int i = 0; i < lines.size(); i++) {
				drawColored(g, (String) lines.elementAt(i), 4, top + i * lineH);
			}
		}
	}

	private static void drawColored(Graphics g, String line, int x, int y) {
		int color = colors[0];
		int start = 0;
		for (int i = 0; i <= line.length(); i++) {
			boolean code = i + 1 < line.length() && line.charAt(i) == '@' && Character.isDigit(line.charAt(i + 1));
			if (code || i == line.length()) {
				String part = line.substring(start, i);
				StringUtil.drawText(g, color, part, x, y, Graphics.LEFT | Graphics.TOP);
				x += StringUtil.font.stringWidth(part);
				if (code) {
					color = colors[line.charAt(i + 1) - '0'];
					start = i + 2;
					i++;
				}
			}
		}
	}
}
