package tortatro;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The shared UI of the pages: the widgets, title and bottom bars, the wait indicator, the class
 * texts, the world map tables and the in-game menu.
 */
public final class GameScreen {
	static Widget[] widgets;
	static Widget promptBox;
	static String footerText = "";
	static Image arrow;
	static boolean keysEnabled;
	static boolean overlayOpen;
	static boolean isBusy;
	private static long waitStart;
	/** Cursor and scroll of the in-game lists, reset when the connection closes. */
	static int cursor;
	static int scrollOffset;
	static SpriteAnimator playerSprite;
	static byte[] autoSettings = new byte[4];
	static String[][] cachedNames;
	static String[][] cachedAddresses;
	static byte[][][] mapTags;
	static final String[] mainMenuItems = { "聊天", "私聊", "充值卡" };
	static final String[] classNames = { "道士", "剑侠", "刀客", "鬼使", "法师", "武者" };
	static final String[] classDescs = { "道士:擅长符咒与治疗,可为队友恢复生命。", "剑侠:剑法飘逸,攻守兼备。",
			"刀客:力大刀沉,近身攻击强悍。", "鬼使:驱使鬼魅,擅长诅咒与控制。", "法师:精通五行法术,远程攻击凌厉。", "武者:拳脚功夫了得,生命力顽强。" };

	/** Built at the splash: the widgets of every page, then key input is taken. */
	GameScreen() {
		int w = GameScreen2.canvasWidth;
		int h = GameScreen2.canvasHeight;
		int lineH = StringUtil.lineHeight;
		widgets = new Widget[35];
		for (int i = 0; i < widgets.length; i++) {
			widgets[i] = new Widget(Widget.BOX, 10, 30, w - 20, h - 60);
		}
		widgets[0] = new Widget(Widget.LEFT_KEY, 4, h - 4, 0, 0);
		widgets[0].setLabel("确定");
		widgets[1] = new Widget(Widget.RIGHT_KEY, w - 4, h - 4, 0, 0);
		widgets[3] = new Widget(Widget.MENU, w / 2 - 50, h / 2 - 40, 100, 3 * lineH + 6);
		widgets[4] = new Widget(Widget.LIST, 10, 28, w - 30, 5 * lineH + 5);
		widgets[5] = new Widget(Widget.SCROLL, w - 14, 30, 4, 5 * lineH);
		widgets[5].target = widgets[4];
		widgets[6] = new Widget(Widget.LEFT_KEY, 4, h - 34, 0, 0);
		widgets[7] = new Widget(Widget.RIGHT_KEY, w - 4, h - 34, 0, 0);
		int gap = (h - lineH * 3) / (GameScreen2.loginMenuLabels.length + 2);
		widgets[10] = new Widget(Widget.LOGIN, w / 2 - 60, 2 * gap + 36, 120, GameScreen2.loginMenuLabels.length * lineH + 6);
		widgets[10].setItems(GameScreen2.loginMenuLabels);
		widgets[20] = new Widget(Widget.BOX, 10, 40, w - 20, 4 * lineH + 10);
		promptBox = new Widget(Widget.PROMPT, 15, 35, w - 30, h - 70);
		promptBox.visible = false;
		Game.hud = widgets[2] = new Widget(Widget.BOX, 0, 24, 110, 2 * lineH + 6);
		Game.hud.visible = false;
		arrow = Image.createImage(8, 10);
		Graphics g = arrow.getGraphics();
		g.setColor(0xFFCC00);
		g.fillTriangle(0, 0, 7, 5, 0, 9);
		keysEnabled = true;
	}

	static int countNonNull(Object[] array) {
		int count = 0;
		for (int i = 0; array != null && i < array.length; i++) {
			if (array[i] != null) {
				count++;
			}
		}
		return count;
	}

	static void drawTitleBar(Graphics g, String title, int x, int y, int width) {
		g.setColor(0x3A2A10);
		g.fillRect(x, y, width, 24);
		StringUtil.drawText(g, 0xFFCC00, title, x + width / 2, y + 4, Graphics.HCENTER | Graphics.TOP);
	}

	/** The bar at the bottom with a hint between the two soft key labels. */
	static void drawBottomBar(Graphics g, String text) {
		int h = GameScreen2.canvasHeight;
		g.setColor(0x3A2A10);
		g.fillRect(0, h - 24, GameScreen2.canvasWidth, 24);
		StringUtil.drawText(g, 0xFFFFFF, text, GameScreen2.canvasWidth / 2, h - 4, Graphics.HCENTER | Graphics.BOTTOM);
		widgets[0].paint(g);
		widgets[1].paint(g);
	}

	/** The loading page's frame. */
	static void paintMenu(Graphics g) {
		drawTitleBar(g, "加载中", 0, 0, GameScreen2.canvasWidth);
		g.setColor(0xA08040);
		g.drawRect(10, GameScreen2.canvasHeight - 60, GameScreen2.canvasWidth - 20, 50);
	}

	static void beginWait() {
		if (!isBusy) {
			waitStart = System.currentTimeMillis();
		}
		isBusy = true;
	}

	static void cancelWait() {
		isBusy = false;
	}

	/** While waiting for the server, a box with a growing row of dots; else Game's last message. */
	static void updateNetworkWait(Graphics g) {
		String message = Game.currentMessage();
		if (!isBusy) {
			if (message != null) {
				g.setColor(0x202840);
				g.fillRect(0, GameScreen2.canvasHeight / 2 - 12, GameScreen2.canvasWidth, 24);
				StringUtil.drawText(g, 0xFFFF00, message, GameScreen2.canvasWidth / 2, GameScreen2.canvasHeight / 2 - 8, Graphics.HCENTER | Graphics.TOP);
			}
			return;
		}
		int dots = (int) ((System.currentTimeMillis() - waitStart) / 300 % 6);
		String text = StringUtil.join("连接中", "......".substring(0, dots));
		int w = GameScreen2.canvasWidth;
		g.setColor(0x202840);
		g.fillRect(w / 2 - 50, GameScreen2.canvasHeight / 2 - 12, 100, 24);
		StringUtil.drawText(g, 0xFFFFFF, text, w / 2 - 40, GameScreen2.canvasHeight / 2 - 8, Graphics.LEFT | Graphics.TOP);
	}

	/** Clears the menus before a scene is entered. */
	static void reset() {
		overlayOpen = false;
		cursor = 0;
		widgets[3].setItems(null);
	}

	/** The in-game soft key labels. */
	static void initHud() {
		widgets[0].setLabel("菜单");
		widgets[1].setLabel("聊天");
	}

	/** Forgets the role being created with the roles it belonged to. */
	static void clearRoles() {
		Game.pendingRole = null;
		GameScreen2.creatingRole = false;
	}

	/**
	 * In game: the left soft key opens the menu and takes its entry, fire moves to the next entry,
	 * the right soft key closes the menu or, with it closed, opens the chat. A chosen emote or item
	 * (GameState.nextState 64 or 65) goes back into the chat form.
	 */
	static void handleKey(byte key, int error) {
		if (!overlayOpen) {
			if (key == -6) {
				widgets[3].setItems(mainMenuItems);
				overlayOpen = true;
			} else if (key == -7) {
				GameState.channelIndex = 0;
				GameMidlet.navigate((byte) 19, null, "聊天");
			}
			return;
		}
		if (key == 8) {
			widgets[3].moveNext();
		} else if (key == -7) {
			overlayOpen = false;
			GameState.nextState = 61;
		} else if (key == -6) {
			overlayOpen = false;
			GameState.choose(widgets[3].selectedIndex);
		}
	}
}
