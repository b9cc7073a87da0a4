package tortatro;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

/**
 * The game's data and scene: the account's roles, the player and the others in the scene, the
 * loaded assets, the network state of the scene, and its painting.
 */
public final class Game {
	static RoleEntry[] roles;
	static RoleEntry pendingRole;
	static RoleData player = new RoleData();
	static SpriteAnimator characterModel;
	static DrawHelper drawHelper = new DrawHelper();
	static GameScreen gameScreen;
	static Widget hud;
	static Widget dialogPanel;
	static int waitCount;
	static boolean inGame;
	static boolean sceneReady;
	static boolean busy;
	static byte touchMode;
	static String serverTag;
	static byte displayMode;
	static byte shadowMode;
	static byte fullScreenMode;
	static boolean showNpcNames = true;
	/** Images by id, loaded once. */
	static Hashtable imageCache = new Hashtable();
	static Hashtable npcIds = new Hashtable();
	static Hashtable dataCache = new Hashtable();
	static Hashtable recordCache = new Hashtable();
	static Hashtable messageQueue = new Hashtable();
	static Vector eventQueue = new Vector();
	/** Map id to map name, from the world map. */
	static Hashtable mapNames = new Hashtable();
	/** Map id to the NPCs placed on it (int[] id, x, y), from wtm.txt. */
	static Hashtable mapNpcs = new Hashtable();
	private static Image npcImage;
	static String mapId = "";
	/** 0 offline, 1 connected, 2 in the scene. */
	static int networkStatus;
	static boolean inBag;
	static boolean reconnect;
	static int mapLoadState;
	static boolean chatOpen;
	static boolean mailOpen;
	static boolean collecting;
	static RoleData[] guildMembers;
	static RoleData[] teamMembers;
	private static String message;
	private static long messageTime;
	private static boolean complete;

	static void showMessage(String text) {
		showMessage(text, true);
	}

	/** Shows the text for three seconds; with show false it is only logged. */
	static void showMessage(String text, boolean show) {
		if (show) {
			message = text;
			messageTime = System.currentTimeMillis();
		} else {
			InputForm.logError(StringUtil.join("未缓存:", text), null);
		}
	}

	/** The message of the last three seconds, or null. */
	static String currentMessage() {
		return System.currentTimeMillis() - messageTime < 3000 ? message : null;
	}

	/** Asks with a yes/no screen; yes on id 57 deletes the selected role. */
	static void showConfirm(String text, final int id) {
		Form form = new Form("确认");
		form.append(new StringItem(null, text));
		final Command yes = new Command("确定", Command.OK, 1);
		form.addCommand(yes);
		form.addCommand(new Command("取消", Command.BACK, 1));
		form.setCommandListener(new CommandListener() {
			public void commandAction(Command c, Displayable d) {
				GameMidlet.closeForm();
				if (c == yes && id == 57) {
					GameScreen2.subState = 38;
					GameScreen2.login(5);
				}
			}
		});
		GameMidlet.show(form);
	}

	static boolean isCached(short id) {
		return imageCache.containsKey(new Short(id));
	}

	/** NPC ids that the server already sent as resources; the id file fills in when there are none. */
	static void loadNpcs() {
		npcIds.clear();
		for (int i = 0; i < StringUtil.typeTwoKeys.size(); i++) {
			try {
				Short id = new Short(Short.parseShort((String) StringUtil.typeTwoKeys.elementAt(i)));
				npcIds.put(id, id);
			} catch (NumberFormatException e) {
				InputForm.logError("npc", e);
			}
		}
	}

	/** The roles' sprite data, their images and the model that role sprites are made from. */
	static void loadUiAssets() throws java.io.IOException {
		SpriteData.load(0, "/role.txt");
		characterModel = new SpriteAnimator(0);
	}

	static void loadMapData() {
		for (int group = 0; GameScreen.cachedNames != null && group < GameScreen.cachedNames.length; group++) {
			for (int i = 0; GameScreen.cachedNames[group] != null && i < GameScreen.cachedNames[group].length; i++) {
				mapNames.put(GameScreen.cachedAddresses[group][i], GameScreen.cachedNames[group][i]);
			}
		}
	}

	static void loadNpcAssets() throws java.io.IOException {
		npcImage = Image.createImage("/npc.png");
	}

	/** Lines "mapId npcId x y" place the NPCs on the maps. */
	static void loadMapFile(String file) throws java.io.IOException {
		String[] lines = StringUtil.split(StringUtil.readText(file), '\n');
		for (int i = 0; i < lines.length; i++) {
			String[] f = StringUtil.split(lines[i].trim(), ' ');
			if (f.length < 4 || f[0].startsWith("#")) {
				continue;
			}
			Vector npcs = (Vector) mapNpcs.get(f[0]);
			if (npcs == null) {
				mapNpcs.put(f[0], npcs = new Vector());
			}
			npcs.addElement(new int[] { Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3]) });
		}
	}

	/** Keeps the account and system records before a key is handled in game. */
	static void saveAll() {
		GameScreen2.saveSysRecord();
	}

	/** The scene starts with the resources that the server already sent. */
	static void initCache() {
		for (int i = 0; i < StringUtil.typeTwoKeys.size(); i++) {
			Object key = StringUtil.typeTwoKeys.elementAt(i);
			dataCache.put(key, StringUtil.typeTwoCache.get(key));
		}
	}

	/** Drops the queued messages of an earlier scene. */
	static void reloadBundle() {
		messageQueue.clear();
	}

	static void setCompleteFlag(boolean done) {
		complete = done;
	}

	/** Before the scene is (re)entered: no players, items or pending reconnect of the last one. */
	static void resetSession() {
		sceneReady = false;
		reconnect = false;
		networkStatus = 0;
		mapLoadState = 0;
		guildMembers = new RoleData[10];
		teamMembers = new RoleData[5];
		GameState.bag.removeAllElements();
	}

	static void setNetState(int status) {
		networkStatus = status;
	}

	/** Screen 3 is the scene. */
	static void enterScene(int screen) {
		inGame = screen == 3;
		sceneReady = true;
		GameScreen.initHud();
		player.setFrame(4, -1);
	}

	/** One frame of the scene: the player's animation, a reconnect after a lost connection, the emote list. */
	static void updateScene() {
		if (reconnect && complete) {
			reconnect = false;
			// The player took the role's frames when the scene was first entered: give them back.
			GameScreen2.saveCharacters();
			GameScreen2.enterGameDirect();
		}
		if (player.sprite != null) {
			player.sprite.updateAnimation();
		}
		if (GameState.nextState == 64 && !GameScreen.overlayOpen) {
			GameScreen.widgets[3].setItems(GameState.emotes);
			GameScreen.overlayOpen = true;
		}
	}

	/** The scene: map, NPCs, the others, the player and the chat lines. */
	static void paintCanvas(Graphics g) {
		int w = GameScreen2.canvasWidth;
		int h = GameScreen2.canvasHeight;
		g.setClip(0, 0, w, h);
		g.setColor(0x2E4A2E);
		g.fillRect(0, 0, w, h);
		g.setColor(0x3C5C3C);
		for (int x = 0; x < w; x += 40) {
			g.drawLine(x, 0, x, h);
		}
		for (int y = 0; y < h; y += 40) {
			g.drawLine(0, y, w, y);
		}
		Vector npcs = (Vector) mapNpcs.get(mapId);
		for (int i = 0; npcs != null && i < npcs.size(); i++) {
			int[] npc = (int[]) npcs.elementAt(i);
			if (npcImage != null && npcIds.containsKey(new Short((short) npc[0]))) {
				g.drawImage(npcImage, npc[1], npc[2], Graphics.HCENTER | Graphics.BOTTOM);
				if (showNpcNames) {
					StringUtil.drawText(g, 0xFFFF00, StringUtil.join("NPC", String.valueOf(npc[0])), npc[1], npc[2] - npcImage.getHeight() - 14, Graphics.HCENTER | Graphics.TOP);
				}
			}
		}
		paintMembers(g, guildMembers);
		paintMembers(g, teamMembers);
		drawHelper.setGraphics(g);
		if (player.sprite != null && player.sprite.data != null) {
			player.sprite.drawAt(drawHelper, player.x, player.y);
		}
		StringUtil.drawText(g, 0xFFFFFF, GameScreen2.accountName, player.x, player.y - 50, Graphics.HCENTER | Graphics.TOP);
		MessageBox.paint(g);
	}

	private static void paintMembers(Graphics g, RoleData[] members) {
		for (int i = 0; members != null && i < members.length; i++) {
			RoleData m = members[i];
			if (m != null && m.kind != 0) {
				if (m.image != null) {
					g.drawImage(m.image, m.x, m.y, Graphics.HCENTER | Graphics.BOTTOM);
				}
				StringUtil.drawText(g, 0x80FF80, m.name, m.x, m.y - 50, Graphics.HCENTER | Graphics.TOP);
			}
		}
	}

	/** The title with the map name and line, the soft keys and the open menu. */
	static void paintOverlay(Graphics g) {
		String name = (String) mapNames.get(mapId);
		GameScreen.drawTitleBar(g, StringUtil.join3(name == null ? mapId : name, " ", serverTag == null ? "" : serverTag), 0, 0, GameScreen2.canvasWidth);
		GameScreen.widgets[0].paint(g);
		GameScreen.widgets[1].paint(g);
		if (hud.visible) {
			hud.paint(g);
			StringUtil.drawText(g, 0xFFFFFF, GameScreen2.accountName, hud.x + 4, hud.y + 3, Graphics.LEFT | Graphics.TOP);
			StringUtil.drawText(g, 0xFFCC00, player.title, hud.x + 4, hud.y + 3 + StringUtil.lineHeight, Graphics.LEFT | Graphics.TOP);
		}
		if (GameScreen.overlayOpen) {
			GameScreen.widgets[3].paint(g);
		}
		if (GameState.amountField.getValue() > 0) {
			GameState.amountField.drawField(g, "数量", 5, 60, true);
		}
	}
}
