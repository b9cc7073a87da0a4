package tortatro;

import javax.microedition.lcdui.Graphics;

/**
 * One element of the menu pages (GameScreen.widgets): a soft key label, a list, a popup menu, a
 * scroll bar, a framed box, the login menu or a prompt box, as its kind says.
 */
public final class Widget {
	static final byte LEFT_KEY = 0, RIGHT_KEY = 1, LIST = 2, MENU = 3, SCROLL = 4, BOX = 5, LOGIN = 6, PROMPT = 7;
	byte kind;
	String label = "";
	String[] items;
	String[] lines;
	int x;
	int y;
	int width;
	int length;
	/** The chosen entry of a popup menu. */
	int selectedIndex;
	/** The highlighted row of a list; getSelectedIndex gives it. */
	int focusIndex;
	int padX = 5;
	int padY = 3;
	int columns = 1;
	boolean fixedColumns;
	/** Column widths when fixedColumns is set. */
	int[] columnX = new int[2];
	boolean visible = true;
	boolean dragging;
	/** The list a scroll bar follows. */
	Widget target;

	Widget(byte kind, int x, int y, int width, int length) {
		this.kind = kind;
		this.x = x;
		this.y = y;
		this.width = width;
		this.length = length;
	}

	void setLabel(String label) {
		this.label = label;
	}

	void setItems(String[] items) {
		this.items = items;
		this.selectedIndex = 0;
		this.focusIndex = 0;
	}

	void setLines(String[] lines) {
		this.lines = lines;
	}

	void setColumns(int columns) {
		this.columns = columns;
		this.fixedColumns = false;
	}

	void setY(int y) {
		this.y = y;
	}

	/** Sets the extent along the widget's axis: a list's or a scroll bar's height. */
	void setWidth(int length) {
		this.length = length;
	}

	int getWidth() {
		return width;
	}

	int getHeight() {
		return length;
	}

	void show() {
		visible = true;
	}

	/** A prompt box: the text's '|'-separated lines (at most lineCount) inside a padded box. */
	void showPrompt(String text, int x, int y, int width, int height, int padX, int padY, int delay, int lineCount) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.length = height;
		this.padX = padX;
		this.padY = padY;
		String[] parts = StringUtil.split(text, '|');
		lines = new String[Math.min(lineCount, parts.length)];
		System.arraycopy(parts, 0, lines, 0, lines.length);
	}

	/** 2 shows the prompt, 1 hides it. */
	void setState(int state) {
		visible = state == 2;
	}

	void setActive(boolean active) {
		visible = active;
	}

	int rows() {
		return items == null ? 0 : (GameScreen.countNonNull(items) + columns - 1) / columns;
	}

	int getSelectedIndex() {
		return focusIndex;
	}

	/** Up (1) and down (3) move the highlighted row by step, wrapping at the ends. */
	void handleKey(int key, int step) {
		int rows = rows();
		if (rows == 0) {
			return;
		}
		if (key == 1) {
			focusIndex = (focusIndex - step + rows) % rows;
		} else if (key == 3) {
			focusIndex = (focusIndex + step) % rows;
		}
	}

	void moveNext() {
		selectedIndex = (selectedIndex + 1) % rows();
	}

	void movePrev() {
		selectedIndex = (selectedIndex - 1 + rows()) % rows();
	}

	void paint(Graphics g) {
		if (!visible) {
			return;
		}
		int lineH = StringUtil.lineHeight;
		switch (kind) {
		case LEFT_KEY:
			StringUtil.drawText(g, 0xFFFFFF, label, x, y, Graphics.LEFT | Graphics.BOTTOM);
			break;
		case RIGHT_KEY:
			StringUtil.drawText(g, 0xFFFFFF, label, x, y, Graphics.RIGHT | Graphics.BOTTOM);
			break;
		case LIST:
		case LOGIN:
		case MENU:
			paintRows(g, lineH);
			break;
		case SCROLL:
			int rows = target.rows();
			g.setColor(0x404040);
			g.fillRect(x, y, 4, length);
			if (rows > 0) {
				g.setColor(0xFFCC00);
				g.fillRect(x, y + target.focusIndex * (length - 8) / Math.max(1, rows - 1), 4, 8);
			}
			break;
		case BOX:
		case PROMPT:
			g.setColor(0x202840);
			g.fillRect(x, y, width, length);
			g.setColor(0xA08040);
			g.drawRect(x, y, width, length);
			if (lines != null) {
				for (int i = 0; i < lines.length; i++) {
					StringUtil.drawText(g, 0xFFFFFF, lines[i], x + padX, y + padY + i * lineH, Graphics.LEFT | Graphics.TOP);
				}
			}
			break;
		}
	}

	/** A list shows at most length / lineHeight rows, scrolled so the highlighted one is seen. */
	private void paintRows(Graphics g, int lineH) {
		if (items == null) {
			return;
		}
		int highlight = kind == MENU ? selectedIndex : kind == LOGIN ? GameScreen2.menuCursor - 2 : focusIndex;
		int shown = Math.max(1, (length - 5) / lineH);
		int top = highlight >= shown ? highlight - shown + 1 : 0;
		if (kind == MENU) {
			g.setColor(0x202840);
			g.fillRect(x, y, width, length);
		}
		for (int row = top; row < rows() && row < top + shown; row++) {
			int rowY = y + 3 + (row - top) * lineH;
			if (row == highlight) {
				g.setColor(0x8B5E1C);
				g.fillRect(x, rowY, width, lineH);
			}
			int colX = x + 5;
			for (int c = 0; c < columns; c++) {
				String item = items[row * columns + c];
				StringUtil.drawText(g, 0xFFFFFF, item == null ? "" : item, colX, rowY, Graphics.LEFT | Graphics.TOP);
				colX += fixedColumns ? columnX[c] : width / columns;
			}
		}
	}
}
