package tortatro;

import java.io.DataInputStream;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * Text helpers (split, join, wrap, draw), the record store and the caches of resources that the
 * server sends.
 */
public final class StringUtil {
	static Font font;
	static byte lineHeight;
	static byte charWidth;
	/** Outline passes of drawText: 9 for clear text, 2 and 1 for less. */
	static byte textMode = 9;
	static Hashtable typeTwoCache = new Hashtable();
	static Hashtable defaultCache = new Hashtable();
	static Vector typeTwoKeys = new Vector();
	private static final Random random = new Random();
	private static final String illegalChars = " '\"&|#@*%<>\\/=;:,";

	/** Splits on every separator; "a,,b" gives "a", "", "b". */
	static String[] split(String text, char separator) {
		Vector parts = new Vector();
		int start = 0;
		int end;
		while ((end = text.indexOf(separator, start)) != -1) {
			parts.addElement(text.substring(start, end));
			start = end + 1;
		}
		parts.addElement(text.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	static String join(String a, String b) {
		return new StringBuffer(a).append(b).toString();
	}

	static String join3(String a, String b, String c) {
		return new StringBuffer(a).append(b).append(c).toString();
	}

	static String formatChat(String a, String b, String c, String d) {
		return new StringBuffer(a).append(b).append(c).append(d).toString();
	}

	static String formatGuildChat(String a, String b, String c, String d, String e, String f, String g) {
		return new StringBuffer(a).append(b).append(c).append(d).append(e).append(f).append(g).toString();
	}

	static String prefixCommand(String command, String text) {
		return join(command, text);
	}

	/** True when the text holds a character that the server's packets use as a separator. */
	static boolean isIllegal(String text) {
		for (int i = 0; i < text.length(); i++) {
			if (illegalChars.indexOf(text.charAt(i)) != -1) {
				return true;
			}
		}
		return false;
	}

	static int randomInt(int bound) {
		return (random.nextInt() & 0x7FFFFFFF) % bound;
	}

	static String timestamp() {
		Calendar now = Calendar.getInstance();
		return new StringBuffer().append(now.get(Calendar.HOUR_OF_DAY)).append(':').append(now.get(Calendar.MINUTE))
				.append(':').append(now.get(Calendar.SECOND)).append(' ').toString();
	}

	/** Breaks the text into lines no wider than width; '\n' also breaks a line. */
	static String[] splitLines(String text, int width) {
		Vector lines = new Vector();
		StringBuffer line = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\n' || font.stringWidth(line.toString() + c) > width) {
				lines.addElement(line.toString());
				line.setLength(0);
			}
			if (c != '\n') {
				line.append(c);
			}
		}
		if (line.length() > 0) {
			lines.addElement(line.toString());
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	static String[] wrapText(String text, int width) {
		return splitLines(text, width);
	}

	static void drawText(Graphics g, int color, String text, int x, int y, int anchor) {
		drawColoredText(g, color, 0, text, x, y, anchor);
	}

	/** Draws the text in color over an outline in outlineColor; textMode sets how many sides. */
	static void drawColoredText(Graphics g, int color, int outlineColor, String text, int x, int y, int anchor) {
		g.setColor(outlineColor);
		if (textMode > 1) {
			g.drawString(text, x + 1, y + 1, anchor);
		}
		if (textMode > 2) {
			g.drawString(text, x - 1, y, anchor);
			g.drawString(text, x + 1, y, anchor);
			g.drawString(text, x, y - 1, anchor);
		}
		g.setColor(color);
		g.drawString(text, x, y, anchor);
	}

	static void drawLines(String[] lines, Graphics g, int x, int y, int color, int anchor) {
		for (int i = 0; i < lines.length; i++) {
			drawText(g, color, lines[i], x, y + i * lineHeight, anchor);
		}
	}

	/** Reads comma or whitespace separated numbers from a resource file. */
	static short[] parseShorts(String resource) throws java.io.IOException {
		String text = readText(resource);
		Vector numbers = new Vector();
		StringBuffer number = new StringBuffer();
		for (int i = 0; i <= text.length(); i++) {
			char ch = i < text.length() ? text.charAt(i) : ',';
			if (ch >= '0' && ch <= '9' || ch == '-') {
				number.append(ch);
			} else if (number.length() > 0) {
				numbers.addElement(number.toString());
				number.setLength(0);
			}
		}
		short[] result = new short[numbers.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = Short.parseShort((String) numbers.elementAt(i));
		}
		return result;
	}

	/** The first record of the named store, or null when there is none. */
	static byte[] readRecord(String name) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(name, false);
			return store.getNumRecords() > 0 ? store.getRecord(1) : null;
		} catch (Exception e) {
			return null;
		} finally {
			closeStore(store);
		}
	}

	/** Keeps the data as the first record of the named store. */
	static void writeRecord(String name, byte[] data) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(name, true);
			if (store.getNumRecords() > 0) {
				store.setRecord(1, data, 0, data.length);
			} else {
				store.addRecord(data, 0, data.length);
			}
		} catch (Exception e) {
			InputForm.logError("writeRecord", e);
		} finally {
			closeStore(store);
		}
	}

	/** Deletes every record store of the game: L_User, L_Sys, GSI, SSI, L_ad and the version's. */
	static void deleteRecords() {
		try {
			String[] names = RecordStore.listRecordStores();
			for (int i = 0; names != null && i < names.length; i++) {
				RecordStore.deleteRecordStore(names[i]);
			}
		} catch (Exception e) {
			InputForm.logError("deleteRecords", e);
		}
	}

	static boolean isReady() {
		try {
			RecordStore.listRecordStores();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static void closeStore(RecordStore store) {
		try {
			if (store != null) {
				store.closeRecordStore();
			}
		} catch (Exception e) {
			InputForm.logError("closeRecordStore", e);
		}
	}

	/** Reads a UTF-8 text resource from the jar. */
	static String readText(String resource) throws java.io.IOException {
		DataInputStream in = new DataInputStream(resource.getClass().getResourceAsStream(resource));
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1) {
			out.write(c);
		}
		in.close();
		return new String(out.toByteArray(), "UTF-8");
	}
}
