/*
 * Runs the pre-game flow and the per-frame loop of a full-screen game canvas. run repeats a cycle:
 * it reads the one key stored by keyPressed and advances a two-level state machine (state, then
 * subState while state is 1) through splash, network choice, loading, server list, login menu,
 * character select and creation, settings, about and exit screens. It then paints the matching
 * screen, flushes and sleeps out the rest of an 80 ms frame. When state is 3 the update and paint
 * go to Game instead. Nearly all fields are static, so the constructor's single instance, the key
 * callbacks on the event thread and the loop share them. loadRecords restores login details,
 * network and key mode, colour and both settings arrays from record stores, and saveSysRecord,
 * saveGameSettings and saveSoundSettings write them back.
 */
package tortatro;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class GameScreen2 extends GameCanvas implements Runnable {

	public static int modeIndex = 0;

    public static int selectedSlot = 0;

    private static int spareCounter = 0;
    private static int spareOffset = 0;
    private static boolean spareFlag = false;
    private static int spareValue = 0;

    /**
     * True when the stored L_User record has a real account name (not null, empty or "*"). On the
     * press-any-key screen it decides whether the network-type choice is skipped and loading
     * starts at once.
     */
    private static boolean hasSavedAccount = false;

	/**
	 * Starting sub-screen; subState is read only while state is 1. The value 44 is the splash,
	 * which waits on Game.waitCount before moving to the press-any-key screen 31.
	 */
	static byte subState = 44;
	/**
	 * Row of the chosen game line on character select, used as the index into
	 * ServerConnection.lineNames and lineAddresses; it is reset to 0 when a server is confirmed.
	 */
	static byte menuIndex = 0;
	/**
	 * Selected row of the server list widget, copied on confirm; it indexes
	 * ServerConnection.serverAddresses and picks the name shown in the login menu's title bar.
	 */
	static byte serverIndex = 0;
	/**
	 * Passed as the second argument to GameScreen.handleKey while in game; enterGameDirect sets it
	 * to 3 when the stored credentials are empty.
	 */
	static int loginError = -1;
	/**
	 * Drawn centred on the network-choice, press-any-key and exit screens. drawForumPrompt loads
	 * it on demand, and loading step 0 and clearMapResources drop it again.
	 */
	static Image adImage;
	private static Image companyImage;
	/**
	 * When non-null, the splash screen 44 fills with overlayColor and centres this image; leaving
	 * screen 31 clears it.
	 */
	public static Image overlayImage = null;
	public static int overlayColor = 16777215;
	/**
	 * When true, character select paints the widgets[3] pop-up menu over the slots.
	 */
	private static boolean showConfirm;
	/**
	 * Chooses which key-code table keyPressed applies, 0 through 6; read from and written to the
	 * L_Sys record.
	 */
	static byte keyMode = 0;
	/**
	 * Current class description split to fit the panel, painted under the class and gender rows
	 * while a role is being created.
	 */
	private static String[] wrappedLines;
	/**
	 * Controls whether saveUserRecord stores the password; loadRecords overwrites it with the
	 * stored flag.
	 */
	private static boolean savePassword = true;
	/**
	 * Drawing size. canvasHeight equals screenHeight after the constructor caps it at 360, and
	 * contentHeight is that height less the 40-pixel header.
	 */
	static int canvasWidth;
	static int canvasHeight;
	static int contentHeight;
	static int headerHeight;
	static int screenWidth;
	static int screenHeight;

    static ServerConnection serverConn;
    static SocketSender sender;

    /**
     * Top-level screen id. 3 runs the game scene through Game, 1 runs the subState machine, and
     * -1, set by loadCompanyImage, paints only the overlays. setScreen changes it along with its
     * side effects.
     */
    static byte state;
	/**
	 * Name of the role to play. "*" means none, and enterGameDirect refuses to continue with that
	 * value.
	 */
	static String accountName = "*";
	/**
	 * Filled from the pending role when a new role is submitted: genderText from its sex and
	 * levelText from its class id.
	 */
	static String genderText = "0";
	static String levelText = "1";
	static String zeroText = "0";
	/**
	 * Records which step asked for the last connection, as set by login.
	 */
	static byte loginType;
    private static Graphics canvasGraphics;

    static GameScreen2 instance;
	static boolean resourcesLoaded = false;
	/**
	 * Canvas game action of the last press. It is set only in key modes 1 and 3, and in mode 2 for
	 * codes above 90; keyReleased resets it to 0.
	 */
	static volatile int gameAction;
	/**
	 * One-slot key buffer holding the internal codes from keyPressed, with -1 meaning empty.
	 * keyPressed overwrites it on the event thread, so only the latest press before a frame is
	 * seen. run clears it after every update pass, and volatile makes the write visible to the
	 * loop thread.
	 */
	static volatile byte pendingKey = -1;
	/**
	 * Masked time of the last recorded press, compared in keyReleased to detect a tap of under 500
	 * ms.
	 */
	private static volatile int keyPressTime = 0;

	/**
	 * Row of the eight-row login menu, 0 to 7; 2 is the login row, where the cursor starts.
	 */
	public static byte menuCursor = 2;
    /**
     * Selected character slot, 0 to 2, used to index Game.roles; findFirstCharacter can leave it
     * at -1 when no role has a name.
     */
    public static byte charSlot = 0;
	/**
	 * Class picked during creation, 0 to 5; the role's classId is always this plus 1.
	 */
	private static byte classChoice = 0;
	/**
	 * Persisted credentials. "*" stands for no saved account and stops saveUserRecord from
	 * writing.
	 */
	public static String savedAccount = "*";
	public static String savedPassword = "*";
	/**
	 * Credentials for the next connection. login connects only when both are non-null, and
	 * loadRecords presets them from the saved record.
	 */
	public static String loginName = null;
	public static String loginPassword = null;
	public static String lastLoginTime;
	/**
	 * Labels of the login menu. Entry 3 is replaced by the name of the current network mode
	 * whenever that mode is toggled or loaded.
	 */
	public static final String[] loginMenuLabels = { "进入游戏", "账号注册",
			"游戏设置", "CMNET", "关于我们", "退出游戏" };
	public static boolean loginBusy = false;

	/**
	 * Background loader, created and started once, the first time the loading screen runs.
	 */
	private ResourceLoaderThread loadThread;
	public static byte softkeyModeValue = 2;
	private static boolean loadingDone = false;
	public static boolean paused = false;
	private static byte loadStepIndex = 0;

	/**
	 * Start of the current frame, used by run to work out how long to sleep; frameDelay is the
	 * target frame length in milliseconds.
	 */
	private static long lastFrameTime = 0L;
	private long frameDelay = 80L;
	/**
	 * Stops enterGameDirect from falling back to a normal login more than once; setScreen clears
	 * it.
	 */
	static boolean loginRetry = false;
	/**
	 * True while the character screen is building a new role instead of listing existing ones; it
	 * changes what every key does there.
	 */
	static boolean creatingRole = false;

	/**
	 * Name and value pairs for the display settings list. Setting i has its name at 2i and its
	 * value text at 2i+1, which is what the index i + (i + 1) works out to, so setting 8 writes
	 * entry 17.
	 */
	private static String[] settingsLabels = new String[] { "玩家人数", "",
			"本阵营", "", "敌对阵营", "", "NPC显示", "", "人物名字", "", "称号帮派", "",
			"聊天字幕", "", "场景特效", "", "文字清晰", "", "虚拟方向键", "" };
	/**
	 * Same pair layout for the six network settings, with the value of setting i at 2i+1.
	 */
	public static String[] networkLabels = new String[] { "游戏模式", "", "组队请求",
			"", "帮派请求", "", "好友请求", "", "世界频道", "", "阵营频道", "" };
	private static byte settingsSize = 10;
	private static byte networkSize = 6;
	/**
	 * Display settings in list order. Index 0 is a count from 40, 30, 20, 10 and 5; indices 1, 2
	 * and 8 take 0 to 2; the rest are 0 or 1, with 0 shown as on. They are stored in the record
	 * named by settingsFile.
	 */
	public static byte[] gameSettings = new byte[] { 40, 0, 0, 0, 0, 0, 0, 0, 0,
			1 };
	/**
	 * Network settings, null until loadSoundSettings finds a record or loadSoundTexts builds
	 * defaults; index 0 takes 0 to 2 and the others 0 or 1.
	 */
	public static byte[] networkSettings;
	/**
	 * Record store names for the two settings arrays.
	 */
	private static String settingsFile = "GSI";
	private static String networkFile = "SSI";
	private static String loadingText = "加载资源中";
	/**
	 * Set by the about screen's left soft key; only the flag is set here.
	 */
	static boolean repairRequested = false;
	/**
	 * Server notice split into lines, and its current top y; the server list paint scrolls it when
	 * it does not fit.
	 */
	public static int noticeY = 0;
	public static String[] noticeLines = null;
	/**
	 * pkMode and soundOn are derived from networkSettings by loadSoundTexts.
	 */
	public static byte pkMode = 0;
	public static boolean soundOn = false;
	public static boolean vibrateOn = false;
	public static boolean showHints = true;
	/**
	 * Sex of the role being created, toggled by left or right on the gender row.
	 */
	private static boolean maleFlag = false;
	/**
	 * Which creation row has the cursor: 0 for class, 1 for gender.
	 */
	static int charCursor = 0;
	public static long lastActionTime = 0L;

	/**
	 * Builds the only instance and records the shared screen metrics. super(false) leaves
	 * suppressKeyEvents off, so the keyPressed and keyReleased callbacks keep arriving. The
	 * Graphics from getGraphics is kept and reused every frame, so run paints into the off-screen
	 * buffer that flushGraphics shows.
	 */
	protected GameScreen2() {
		super(false);
		setFullScreenMode(true);
		GameScreen2.canvasGraphics = getGraphics();
		GameScreen2.screenWidth = getWidth();
		GameScreen2.screenHeight = getHeight();
		GameScreen2.headerHeight = 40;
        GameScreen2.softkeyModeValue = 2;
		// Heights above 360 are capped, so all layout below treats 360 as the tallest screen; the
		// width is used as is.
		if (GameScreen2.screenHeight >= 360)
			GameScreen2.screenHeight = 360;
		GameScreen2.canvasWidth = GameScreen2.screenWidth;
		GameScreen2.canvasHeight = GameScreen2.screenHeight;
		GameScreen2.contentHeight = (GameScreen2.canvasHeight - GameScreen2.headerHeight);
		// Font metrics are cached as bytes in StringUtil: lineHeight from the font and charWidth
		// from one full-width character, which the screens use to centre CJK text by character
		// count.
		StringUtil.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		StringUtil.lineHeight = ((byte) StringUtil.font.getHeight());
		StringUtil.charWidth = ((byte) StringUtil.font.stringWidth("国"));
		canvasGraphics.setFont(StringUtil.font);
		instance = this;
	}

	/**
	 * Nothing is done on becoming visible; the loop keeps running and painting regardless.
	 */
	protected final void showNotify() {
	}

	/**
	 * Hands the selected character's assets to the player once loading for play is done, and trims
	 * the other roles. For each other role, every frame id that Game.isCached does not hold is
	 * passed to Game.showMessage, and its image slot and the sprite data are dropped; the frame
	 * ids are kept in the role's items. The selected role's frame ids and images are then copied
	 * into Game.player.sprite and removed from the role, so the player sprite is their only
	 * holder. Any exception is logged and the rest is skipped.
	 */
	private static void clearMapResources() {
		try {
			adImage = null;
			companyImage = null;

			if (Game.roles != null) {
				for (int i = 0; i < Game.roles.length; i++) {
					// The selected slot is skipped because its images move to the player below
					// instead of being dropped.
					if (Game.roles[i] != null && i != GameScreen2.charSlot) {
						int nFrames = Game.roles[i].sprite.frames.length;
						for (int j = 0; j < nFrames; j++) {
							short id = Game.roles[i].sprite.frames[j];
							if (!Game.isCached(id)) {
								Game.showMessage(String.valueOf(id), false);
								Game.roles[i].sprite.images[j] = null;

								Game.roles[i].sprite.data = null;
							}
						}
						Game.roles[i].items = Game.roles[i].sprite.frames;
					}
				}

				// Requires Game.roles[charSlot] to be non-null; otherwise the exception is caught
				// below and the player is left unchanged.
				if (Game.roles[GameScreen2.charSlot].sprite.frames != null) {
					if (Game.player.sprite.frames == null) {
						// Arrays are allocated only when the player has none, so an existing
						// player array is reused as the copy target.
						Game.player.sprite.frames = new short[Game.roles[GameScreen2.charSlot].sprite.frames.length];
					}

					System.arraycopy(
							Game.roles[GameScreen2.charSlot].sprite.frames, 0,
							Game.player.sprite.frames, 0,
							Game.roles[GameScreen2.charSlot].sprite.frames.length);

					Game.roles[GameScreen2.charSlot].sprite.frames = null;
					if (Game.player.sprite.images == null) {
						Game.player.sprite.images = new Image[Game.roles[GameScreen2.charSlot].sprite.images.length];
					}

					System.arraycopy(
							Game.roles[GameScreen2.charSlot].sprite.images, 0,
							Game.player.sprite.images, 0,
							Game.roles[GameScreen2.charSlot].sprite.images.length);

					Game.roles[GameScreen2.charSlot].sprite.images = null;
				}

				// GameScreen keeps its own reference to the same sprite object, not a copy.
				GameScreen.playerSprite = Game.player.sprite;

				// Sex and level come from the role entry, and updateState is called after both are
				// set.
				Game.player.male = Game.roles[GameScreen2.charSlot].male;
				Game.player.level = Game.roles[GameScreen2.charSlot].level;
				Game.player.updateState();

				// Extra parts and layers are shared by reference, and they replace the player's
				// only when the role's owner has them.
				if (Game.roles[GameScreen2.charSlot].sprite.owner != null
						&& Game.roles[GameScreen2.charSlot].sprite.owner.extraParts != null) {
					Game.player.extraParts = Game.roles[GameScreen2.charSlot].sprite.owner.extraParts;
				}

				if (Game.roles[GameScreen2.charSlot].sprite.owner != null
						&& Game.roles[GameScreen2.charSlot].sprite.owner.extraLayers != null) {
					Game.player.extraLayers = Game.roles[GameScreen2.charSlot].sprite.owner.extraLayers;
				}
			}
		} catch (Exception e) {
			InputForm.logError("clear资源出错", e);
		}
	}

	/**
	 * Passes the id of every frame in targets.resources that Game.isCached does not hold to
	 * Game.showMessage. It returns without effect if targets, its resources or their frame list is
	 * null, and nothing is removed from targets.
	 */
	public static void releaseItemImages(Targets targets) {
		if (targets == null)
			return;

		if (targets.resources == null)
			return;

		if (targets.resources.frames == null)
			return;

		int nItems = targets.resources.frames.length;
		for (int i = 0; i < nItems; i++) {
			short id = targets.resources.frames[i];

			if (!Game.isCached(id)) {
				Game.showMessage(String.valueOf(id), false);
			}
		}
	}

	/**
	 * Loads the company image on the first call only and logs any failure. state is set to -1
	 * afterwards either way, which leaves run painting only the in-game overlay and the network
	 * wait until setScreen chooses a screen.
	 */
	static void loadCompanyImage() {
		try {
			if (companyImage == null) {
				companyImage = Image.createImage("/company.png");
			}
		} catch (Exception e) {
			InputForm.logError("gamescreen initApp err", e);
		}
		state = -1;
	}

	/**
	 * Does one loading step per call. run calls it once per frame on the loading screen, so
	 * loadingText changes between steps and the paint pass shows progress. Steps 0 to 7 each
	 * advance loadStepIndex; step 8 sets loadingDone without advancing, and run then resets the
	 * index to 0. An exception sets the index to 8, so the remaining steps are skipped and step 8
	 * runs on the next frame.
	 */
	private static void loadStep() {
		try {
			switch (loadStepIndex) {
			case 0:
				adImage = null;
				loadingText = "加载素材资源";
				loadStepIndex = ((byte) (loadStepIndex + 1));
				break;

			case 1:
				loadStepIndex = ((byte) (loadStepIndex + 1));
				loadingText = "加载世界地图配置";
				loadWorldMap("/worldmap.txt");
				break;

			case 2:
				loadStepIndex = ((byte) (loadStepIndex + 1));
				loadingText = "加载各阵营背景";
				break;

			case 3:
				loadStepIndex = ((byte) (loadStepIndex + 1));
				loadingText = "正在加载人物动画";
				// NPC ids are read from the text file only when Game.loadNpcs left Game.npcIds
				// empty; each parsed id is stored as both key and value.
				Game.loadNpcs();
				Hashtable npcIds = Game.npcIds;
				String fileName = "S40Npc";
				if ((npcIds.isEmpty())) {
					short[] array = StringUtil.parseShorts(StringUtil.join3(
							"/MapID/", fileName, ".txt"));
					StringUtil.join3("已读取", fileName,
							".txt...........................");
					for (int i = 0; i < array.length; i++) {
						Short id = new Short(array[i]);
						if (!npcIds.containsKey(String.valueOf(id))) {
							npcIds.put(id, id);
						}
					}
				}
				break;

			case 4:
				loadStepIndex = ((byte) (loadStepIndex + 1));
				loadingText = "正在加载UI素材";
				Game.loadUiAssets();
				break;

			case 5:
				loadStepIndex = ((byte) (loadStepIndex + 1));
				loadingText = "正在加载地图数据";
				Game.loadMapData();
				break;

			case 6:
				loadStepIndex = ((byte) (loadStepIndex + 1));
				loadingText = "正在加载NPC素材";
				Game.loadNpcAssets();
				break;

			case 7:
				MessageTable.populate();
				loadingText = "资源已加载完成";
				loadStepIndex = ((byte) (loadStepIndex + 1));
				break;

			case 8:
				// Runs on every frame spent at step 8 until run sees loadingDone.
				Game.loadMapFile("/MapID/wtm.txt");
				loadingDone = true;
				break;

			default:
				if (loadStepIndex < 80) {
					loadStepIndex = ((byte) (loadStepIndex + 1));
				}
				break;
			}
		} catch (Exception e) {
			loadStepIndex = 8;
			InputForm.logError("loadstepErr", e);
		}
	}

	/**
	 * Parses the world map config into GameScreen.cachedNames, cachedAddresses and mapTags, each
	 * indexed by group 0-4. All whitespace is dropped, so fields cannot contain spaces. Records
	 * are split on '=' and fields on '|': group|unused|address|name|b0|b1|b2|b3. Returns true only
	 * when parsing completes, and false on IOException or empty content. Other parse errors, such
	 * as a group of 5 or more or fewer than 8 fields, propagate to loadStep.
	 */
	private static boolean loadWorldMap(String filename) {
		// The resource is opened through the class of the name string, so the path is resolved
		// from the root of the application's resources.
		DataInputStream in = null;

		in = new DataInputStream(
				filename.getClass().getResourceAsStream(filename));
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		boolean parsed = false;

		byte[] rawData;

		Vector vector = null;

		try {
			int charCode = 0;

			/* skip the first three bytes, then drop all whitespace */
			in.skip(3);
			while ((charCode = in.read()) != -1) {
				if (charCode != '\r' && charCode != '\n'
						&& charCode != '\t'
						&& charCode != ' ') {
					out.write(charCode);
				}
			}

			rawData = out.toByteArray();

			vector = new Vector();

			// Decoding happens after the byte filter, and multi-byte names survive it: the
			// whitespace bytes dropped are single-byte ASCII values, which never occur inside a
			// UTF-8 multi-byte sequence.
			String buffer = new String(rawData, "utf-8");
			int length = buffer.length();

			// Empty content returns false before the trimming below, which would otherwise read
			// position -1.
			if (length <= 0) {
				return false;
			}

			/* ignore leading and trailing '=' */
			if (buffer.charAt(0) == '=') {
				length = (buffer = buffer.substring(1)).length();
			}
			if (buffer.charAt(length - 1) == '=') {
				length = (buffer = buffer.substring(0, length - 1)).length();
			}

			int idx = 0;
			int len = 0;

			/* records are separated by '=' */
			while (idx != -1 && len < length) {
				// Each pass takes the text from idx up to the next '='. For
				// "0|a|h|N|1|2|3|4=1|b|h|M|0|0|0|0" the first pass stores the first record and
				// moves idx just past the '='.
				len = buffer.indexOf('=', idx);

				if (len != -1) {
					vector.addElement(buffer.substring(idx, len));
					idx = len + 1;
				} else if ((length - idx) > 3) {
					/* last record has no trailing separator */
					vector.addElement(buffer.substring(idx, buffer.length()));
					break;
				}
			}

			int vsize = vector.size();

			// A first pass counts records per group so each group's arrays can be sized exactly;
			// counts and next are bytes indexed by group 0 to 4. For groups 0, 0 and 2 in file
			// order, counts becomes 2 for group 0 and 1 for group 2.
			byte[] counts = new byte[5];
			byte[] next = new byte[5];

			int cnt = 0;
			for (int i = 0; i < vsize; i++) {
				String str = (String) vector.elementAt(i);
				cnt = str.indexOf('|');
				// The group is the text before the first '|'.
				counts[Integer.parseInt(str.substring(0, cnt))]++;
			}

			// The three tables are replaced whole, and a group with no records keeps a null row.
			GameScreen.cachedNames = new String[5][];
			GameScreen.cachedAddresses = new String[5][];
			GameScreen.mapTags = new byte[5][][];

			for (int i = 0; i < vsize; i++) {
				// Records are consumed from the front, so file order is kept within each group.
				// next holds the next free slot of each group.
				String str = (String) vector.firstElement();
				vector.removeElementAt(0);
				String[] fields = StringUtil.split(str, '|');
				int group = Integer.parseInt(fields[0]);

				// The first record of a group allocates that group's rows, using the count from
				// the first pass.
				if (GameScreen.cachedNames[group] == null) {
					GameScreen.cachedNames[group] = new String[counts[group]];
				}
				if (GameScreen.cachedAddresses[group] == null) {
					GameScreen.cachedAddresses[group] = new String[counts[group]];
				}
				if (GameScreen.mapTags[group] == null) {
					GameScreen.mapTags[group] = new byte[counts[group]][4];
				}

				// Field 1 is skipped; field 2 becomes the address, field 3 the name, and fields 4
				// to 7 are stored as bytes in mapTags.
				GameScreen.cachedAddresses[group][next[group]] = fields[2];

				GameScreen.cachedNames[group][next[group]] = fields[3];

				GameScreen.mapTags[group][next[group]][0] = ((byte) Integer
						.parseInt(fields[4]));
				GameScreen.mapTags[group][next[group]][1] = ((byte) Integer
						.parseInt(fields[5]));
				GameScreen.mapTags[group][next[group]][2] = ((byte) Integer
						.parseInt(fields[6]));
				GameScreen.mapTags[group][next[group]][3] = ((byte) Integer
						.parseInt(fields[7]));

				next[group] = ((byte) (next[group] + 1));
			}

			// Reached only when every record parsed.
			parsed = true;
		} catch (IOException e) {
			InputForm.logError("read 世界地图配置 error", e);
		} finally {
			try {
				// close runs in finally whether parsing succeeded or failed, and its own
				// IOException is ignored.
				in.close();
			} catch (IOException e) {
			}
		}

		return parsed;
	}

	/**
	 * Frame loop, run until GameMidlet.running turns false, after which the application is
	 * destroyed. Each pass timestamps the frame, runs the update phase, clears pendingKey, paints
	 * unless paused, flushes the buffer and sleeps for whatever is left of frameDelay. Update
	 * errors are logged and paint errors are ignored, so one bad frame does not end the loop.
	 */
	public final void run() {
		while (GameMidlet.running) {
			lastFrameTime = System.currentTimeMillis();
			try {
				if (Game.inGame) {
					// In game, only the two soft keys and fire are acted on here. They make Game
					// save and then pass the key to GameScreen.handleKey; any other key is
					// discarded.
					if (isKey(-7) || isKey(-6) || isKey(8)) {
						Game.saveAll();
						GameScreen.handleKey(pendingKey, loginError);
						pendingKey = -1;
					}
					pendingKey = -1;
				}

				// One-time hand-over when the flag is raised. It switches to the scene, moves the
				// chosen role's assets to the player, calls moveTo on the player with -1 for y,
				// and resets the main menu widget to its first item. Clearing the flag last keeps
				// this from repeating.
				if (resourcesLoaded) {
					setScreen((byte) 3);
					GameScreen2.clearMapResources();
					Game.player.moveTo(Game.player.getX(), -1);

					GameScreen.widgets[3].setItems(GameScreen.mainMenuItems);
					GameScreen.widgets[3].selectedIndex = 0;
					System.currentTimeMillis();

					resourcesLoaded = false;
				}

				switch (state) {
				case 3:
					Game.updateScene();
					break;

				case 1:
					switch (subState) {
					// Exit prompt. The left soft key reports the forum address through notifyExit
					// before closing, and the right soft key just closes.
					case 28:
						if ((isKey(-6))) {
							GameMidlet.instance.notifyExit(ServerConnection.forumUrl);
							GameMidlet.instance.destroyApp(true);
						} else if ((isKey(-7)))
							GameMidlet.instance.destroyApp(true);
						break;
					case 29:
						// The loader thread is started only once, and loadStep keeps running
						// alongside it each frame.
						if (loadThread == null) {
							loadThread = new ResourceLoaderThread();
							loadThread.start();
						}
						loadStep();
						// When loading ends the step counter is reset, so a later pass through
						// this screen would run all the steps again.
						if (loadingDone) {
							loadStepIndex = 0;
							subState = 32;

							setupServerSelect();
						}
						break;
					case 30:
						// Network type choice. The left soft key or fire selects mode 2, and the
						// right soft key selects mode 0; both continue to loading with the soft
						// keys relabelled.
						if ((isKey(-6)) || (isKey(8))) {
							subState = 29;
							ServerConnection.mode = 2;

							GameScreen.widgets[0].setLabel("确定");
							GameScreen.widgets[1].setLabel("翻页");
						} else if ((isKey(-7))) {
							subState = 29;
							ServerConnection.mode = 0;

							GameScreen.widgets[0].setLabel("确定");
							GameScreen.widgets[1].setLabel("翻页");
						}
						break;
					case 31:
						// Press-any-key screen: a saved account skips the network choice and goes
						// straight to loading.
						if (pendingKey != -1) {
							if (hasSavedAccount) {
								subState = 29;
								GameScreen.widgets[1].setLabel("翻页");
							} else {
								subState = 30;
								GameScreen.widgets[1].setLabel("翻页");
							}
							overlayImage = null;
						}
						break;

					case 32:
						// Confirming a server copies the list selection into serverIndex and makes
						// that address the default server, then opens the login menu with the
						// cursor on the login row. If ServerConnection.defaultServer is still
						// null, a message is shown and the screen stays; GameMidlet.counter is
						// incremented in both cases.
						if ((isKey(-6)) || (isKey(8))) {
							GameMidlet.counter++;
							menuIndex = 0;

							if (ServerConnection.defaultServer == null) {
								Game.showMessage("服务器未开放,请联系客服:(000)00000000");
								break;
							}

							serverIndex = ((byte) GameScreen.widgets[4]
									.getSelectedIndex());
							ServerConnection.defaultServer = ServerConnection.serverAddresses[serverIndex];
							GameScreen.widgets[0].setLabel("登录");
							GameScreen.widgets[1].setLabel("返回");
							menuCursor = 2;
							subState = 34;
						} else if (isKey(1)) {
							GameScreen.widgets[4].handleKey(pendingKey, 1);
							GameScreen.widgets[5].show();
						} else if (isKey(3)) {
							GameScreen.widgets[4].handleKey(pendingKey, 1);
							GameScreen.widgets[5].show();
						}
						break;

					case 34:
						switch (pendingKey) {
						case 1:
							// The cursor wraps over eight rows. From 0, up gives (-1 + 8) % 8 = 7;
							// from 7, down gives (8 + 8) % 8 = 0.
							menuCursor = ((byte) ((--menuCursor + 8) % 8));
							updateHintText();
							break;
						case 3:
							menuCursor = ((byte) ((++menuCursor + 8) % 8));
							updateHintText();
							break;
						case 8:
							// Fire acts on the row. Rows 0 and 1 open the account form, 2 logs in
							// on the default server, 3 opens registration, 4 opens the settings
							// list, 5 toggles the network mode, 6 shows the about box and 7 goes
							// to the exit prompt.
							switch (menuCursor) {
							case 0:
							case 1:
								GameMidlet.navigate((byte) 17, null, "账号登陆");
								break;
							case 2:
								ServerConnection.serverUrl = ServerConnection.defaultServer;
								ServerConnection
										.selectServer(ServerConnection.defaultServer);
								login(1);
								break;
							case 3:
                                GameMidlet.navigate((byte) 20, null, "注册账号");
								break;
							case 4:
								showSettingsMenu();
								subState = 43;
								break;
							case 5:
								// The mode alternates between 0 and 2, and the menu label is
								// refreshed from ServerConnection.networkModes.
								if (ServerConnection.mode == 0) {
									ServerConnection.mode = 2;
								} else {
									ServerConnection.mode = 0;
								}
								loginMenuLabels[3] = ServerConnection.networkModes[ServerConnection.mode];
								break;
							case 6:
								GameScreen.widgets[0].setLabel("修复");
								GameScreen.widgets[1].setLabel("返回");
								GameScreen.promptBox
										.showPrompt("星河工作室出品|客服电话：000-00000000",
												15, 35, canvasWidth - 30,
												canvasHeight - 70, 4, 5, 50, 2);
								GameScreen.promptBox.setState(2);
								subState = 42;
								break;
							case 7:
								subState = 28;
								break;
							}
							break;
						case 2:
							// Left and right also toggle the network mode, but only on row 5.
							if (menuCursor == 5) {
								if (ServerConnection.mode == 2) {
									ServerConnection.mode = 0;
								} else {
									ServerConnection.mode = 2;
								}
								loginMenuLabels[3] = ServerConnection.networkModes[ServerConnection.mode];
							}
							break;
						case 4:
							if (menuCursor == 5) {
								if (ServerConnection.mode == 2) {
									ServerConnection.mode = 0;
								} else {
									ServerConnection.mode = 2;
								}
								loginMenuLabels[3] = ServerConnection.networkModes[ServerConnection.mode];
							}
							break;
						case -7:
							// The right soft key returns to the server list with the earlier
							// server focused.
							setupServerSelect();
							subState = 32;
							GameScreen.widgets[4].focusIndex = serverIndex;
							GameScreen.widgets[0].setLabel("确定");
							GameScreen.widgets[1].setLabel("翻页");
							break;
						case -6:
							// The left soft key logs in the same way as fire on row 2.
							ServerConnection.serverUrl = ServerConnection.defaultServer;
							ServerConnection
									.selectServer(ServerConnection.defaultServer);
							login(1);
							break;
						}
						break;
					// Character select has three slots. In creatingRole, up and down move
					// charCursor between the class row (0) and gender row (1). Left and right
					// change the value and rebuild the preview sprite. Otherwise up and down cycle
					// menuIndex through lineNames, and left and right move charSlot.
					case 38:
						switch (pendingKey) {
						default:
							break;
						// Fire during creation opens the naming form. On a filled slot it takes
						// the chosen line and enters the game. On an empty slot it starts creation
						// with a random class from 0 to 5, and builds the preview sprite only if
						// no pending role exists yet.
						case 8:
							if (creatingRole) {
								GameMidlet.navigate((byte) 18, null, "创建角色");
								break;
							}
							if (Game.roles[charSlot] != null) {
								GameScreen.beginWait();
								ServerConnection.lineName = ServerConnection.lineNames[menuIndex];
								ServerConnection.lineAddress = ServerConnection.lineAddresses[menuIndex];
								enterGame();
								break;
							}
							creatingRole = true;
							showConfirm = false;
							charCursor = 0;
							classChoice = ((byte) StringUtil.randomInt(6));

							if (Game.pendingRole == null) {
								Game.pendingRole = new RoleEntry("");
								Game.pendingRole.sprite = Game.characterModel
										.createSprite();
								Game.pendingRole.classId = ((byte) (classChoice + 1));
								Game.pendingRole.male = maleFlag;
								Game.pendingRole.level = 1;
								RoleFactory.createRole(
										Game.characterModel,
										Targets.parts,
										"",
										Targets.frameData,
										Game.imageCache,
										Game.pendingRole.sprite,
										Game.pendingRole.classId,
										Game.pendingRole.male);
								Game.pendingRole.sprite.playSequence(4,
										-1);
								Game.pendingRole.sprite.anchor = 2;
							}
							wrappedLines = StringUtil.wrapText(
									GameScreen.classDescs[classChoice],
									GameScreen.widgets[34].getWidth() - 60);
							break;
						case 1:
							if (creatingRole) {
								charCursor = (charCursor + 1) % 2;
							} else {
								// Moves up one line with wrap: with three lines and menuIndex 0,
								// (0 - 1 + 3) % 3 = 2.
								menuIndex = ((byte) (--menuIndex + ServerConnection.lineNames.length));
								menuIndex = ((byte) (menuIndex % ServerConnection.lineNames.length));
							}
							break;
						case 2:
							// Right changes the value on the cursor row: the class cycles 0 to 5
							// with wrap, and the sex flips. Each change builds a fresh preview
							// sprite with the new class id and sex, playing sequence 4 with anchor
							// 2 like the first preview.
							if (creatingRole && Game.pendingRole != null) {
								switch (charCursor) {
								case 0:
									classChoice = ((byte) ((classChoice + 1 > 5) ? 0
											: (classChoice + 1)));
									wrappedLines = StringUtil.wrapText(
											GameScreen.classDescs[classChoice],
											GameScreen.widgets[34].getWidth() - 60);
									Game.pendingRole.sprite = null;
									Game.pendingRole.sprite = Game.characterModel
											.createSprite();
									Game.pendingRole.classId = ((byte) (classChoice + 1));
									Game.pendingRole.male = maleFlag;
									RoleFactory.createRole(Game.characterModel,
											Targets.parts, "",
											Targets.frameData, Game.imageCache,
											Game.pendingRole.sprite,
											Game.pendingRole.classId,
											Game.pendingRole.male);
									Game.pendingRole.sprite.playSequence(
											4, -1);
									Game.pendingRole.sprite.anchor = 2;
									break;

								case 1:
									maleFlag = !maleFlag;
									Game.pendingRole.sprite = null;
									Game.pendingRole.sprite = Game.characterModel
											.createSprite();
									Game.pendingRole.classId = ((byte) (classChoice + 1));
									Game.pendingRole.male = maleFlag;
									RoleFactory.createRole(Game.characterModel,
											Targets.parts, "",
											Targets.frameData, Game.imageCache,
											Game.pendingRole.sprite,
											Game.pendingRole.classId,
											Game.pendingRole.male);
									Game.pendingRole.sprite.playSequence(
											4, -1);
									Game.pendingRole.sprite.anchor = 2;
									break;
								}
							} else {
								// Outside creation, right moves to the next slot with wrap, from 2
								// to 0. The left soft-key label shows create for an empty slot and
								// menu for a filled one, and a filled slot's class description is
								// rewrapped.
								charSlot = ((byte) ((charSlot + 1 > 2) ? 0
										: (charSlot + 1)));
								if (Game.roles[charSlot] == null) {
									GameScreen.widgets[0].setLabel("创建");
								} else {
									GameScreen.widgets[0].setLabel("菜单");
									wrappedLines = StringUtil
											.wrapText(
													GameScreen.classDescs[Game.roles[charSlot].classId - 1],
													GameScreen.widgets[34]
															.getWidth() - 60);
								}
							}
							break;
						case 3:
							if (creatingRole) {
								charCursor = (charCursor + 1) % 2;
							} else {
								menuIndex = ((byte) (++menuIndex % ServerConnection.lineNames.length));
							}
							break;
						case 4:
							if (creatingRole && Game.pendingRole != null) {
								switch (charCursor) {
								case 0:
									classChoice = ((byte) ((classChoice - 1 < 0) ? 5
											: (classChoice - 1)));
									wrappedLines = StringUtil.wrapText(
											GameScreen.classDescs[classChoice],
											GameScreen.widgets[34].getWidth() - 60);
									Game.pendingRole.sprite = Game.characterModel
											.createSprite();
									Game.pendingRole.classId = ((byte) (classChoice + 1));
									Game.pendingRole.male = maleFlag;
									RoleFactory.createRole(Game.characterModel,
											Targets.parts, "",
											Targets.frameData, Game.imageCache,
											Game.pendingRole.sprite,
											Game.pendingRole.classId,
											Game.pendingRole.male);
									Game.pendingRole.sprite.playSequence(
											4, -1);
									Game.pendingRole.sprite.anchor = 2;
									break;
								case 1:
									maleFlag = !maleFlag;
									Game.pendingRole.sprite = Game.characterModel
											.createSprite();
									Game.pendingRole.classId = ((byte) (classChoice + 1));
									Game.pendingRole.male = maleFlag;
									RoleFactory.createRole(Game.characterModel,
											Targets.parts, "",
											Targets.frameData, Game.imageCache,
											Game.pendingRole.sprite,
											Game.pendingRole.classId,
											Game.pendingRole.male);
									Game.pendingRole.sprite.playSequence(
											4, -1);
									Game.pendingRole.sprite.anchor = 2;
									break;
								}
							} else {
								// Left moves to the previous slot with wrap, from 0 to 2.
								charSlot = ((byte) ((charSlot - 1 < 0) ? 2
										: (charSlot - 1)));
								if (Game.roles[charSlot] == null) {
									GameScreen.widgets[0].setLabel("创建");
								} else {
									GameScreen.widgets[0].setLabel("菜单");
									wrappedLines = StringUtil
											.wrapText(
													GameScreen.classDescs[Game.roles[charSlot].classId - 1],
													GameScreen.widgets[34]
															.getWidth() - 60);
								}
							}
							break;
						case -7:
							// The right soft key ends creation, dropping the pending role only
							// when its slot is empty. Outside creation it returns to the login
							// menu and selects the first named role, or -1 if there is none. The
							// class choice is reset in both cases.
							if (creatingRole) {
								if (Game.roles[charSlot] == null) {
									GameScreen.widgets[0].setLabel("创建");
									Game.pendingRole = null;
								} else {
									GameScreen.widgets[0].setLabel("菜单");
								}
								GameScreen.widgets[3].selectedIndex = 0;
								creatingRole = false;
							} else {
								subState = 34;
								charSlot = ((byte) findFirstCharacter());
								GameScreen.widgets[0].setLabel("登录");
							}
							classChoice = 0;
							break;
						case -6:
							// The left soft key submits a new role only once it has a non-empty
							// name. Its name, sex and class are copied into the fields that
							// login(2) uses, on the default server. Outside creation, an empty
							// slot starts creation as fire does, and a filled slot opens the
							// two-item pop-up on subState 39.
							if ((creatingRole) && (Game.pendingRole != null)
									&& (!Game.pendingRole.name.equals(""))) {
								Game.pendingRole.classId = ((byte) (classChoice + 1));
								GameScreen2.accountName = Game.pendingRole.name;
								GameScreen2.genderText = Game.pendingRole.male ? "男性"
										: "女性";
								GameScreen2.levelText = Integer
										.toString(Game.pendingRole.classId);
								ServerConnection.serverUrl = ServerConnection.defaultServer;
								ServerConnection
										.selectServer(ServerConnection.defaultServer);
								GameScreen.beginWait();
								login(2);
							} else if (!creatingRole) {
								if (Game.roles[GameScreen2.charSlot] == null) {
									creatingRole = true;
									showConfirm = false;
									charCursor = 0;
									GameScreen2.classChoice = ((byte) StringUtil
											.randomInt(6));
									if (Game.pendingRole == null) {
										Game.pendingRole = new RoleEntry(
												"");
										Game.pendingRole.sprite = Game.characterModel
												.createSprite();
										Game.pendingRole.classId = ((byte) (GameScreen2.classChoice + 1));
										Game.pendingRole.male = GameScreen2.maleFlag;
										RoleFactory.createRole(
												Game.characterModel,
												Targets.parts,
												"",
												Targets.frameData,
												Game.imageCache,
												Game.pendingRole.sprite,
												Game.pendingRole.classId,
												Game.pendingRole.male);
										Game.pendingRole.sprite
												.playSequence(4, -1);
										Game.pendingRole.sprite.anchor = 2;
									}
									GameScreen2.wrappedLines = StringUtil
											.wrapText(
													GameScreen.classDescs[GameScreen2.classChoice],
													GameScreen.widgets[34]
															.getWidth() - 60);
								} else {
									subState = 39;
									showConfirm = true;
									GameScreen.widgets[3].setItems(new String[] {
											"进入游戏", "删除角色" });
									GameScreen.widgets[3].selectedIndex = 0;
								}
							}
							break;
						}
						break;
					case 39:
						switch (pendingKey) {
						default:
							break;
						case 1:
							// In the pop-up, up is handed to moveNext and down to movePrev.
							GameScreen.widgets[3].moveNext();
							break;
						case 3:
							GameScreen.widgets[3].movePrev();
							break;
						case 8:
						case -6:
							// Item 0 enters the game on the chosen line when at least one role
							// exists; item 1 asks for confirmation through Game.showConfirm with
							// id 57. The selection is reset to the first item either way.
							switch (GameScreen.widgets[3].selectedIndex) {
							case 0:
								if (GameScreen.countNonNull(Game.roles) <= 0)
									break;
								GameScreen.beginWait();
								ServerConnection.lineName = ServerConnection.lineNames[GameScreen2.menuIndex];
								ServerConnection.lineAddress = ServerConnection.lineAddresses[GameScreen2.menuIndex];
								enterGame();
								break;
							case 1:
								showConfirm = false;
								Game.showConfirm("确定删除角色吗?", 57);
								break;
							}
							GameScreen.widgets[3].selectedIndex = 0;
							break;
						case -7:
							subState = 38;
							GameScreen.widgets[3].selectedIndex = 0;
							showConfirm = false;
							break;
						}
						break;
					case 41:
						// Help list: the soft keys and fire return to the login menu, and up and
						// down scroll.
						switch (pendingKey) {
						case -7:
						case -6:
						case 8:
							subState = 34;
							break;
						case 1:
						case 3:
							GameScreen.widgets[4].handleKey(pendingKey, 1);
							GameScreen.widgets[5].show();
							break;
						}

						break;
					case 42:
						// About box. The right soft key returns and sets the prompt box state to
						// 1; the left soft key only sets repairRequested and shows a message.
						if ((isKey(-7))) {
							subState = 34;
							GameScreen.promptBox.setState(1);
						} else if ((isKey(-6))) {
							repairRequested = true;
							Game.showMessage("存档将在退出游戏时修复");
						}
						break;
					case 43:
						// Settings list: left and right edit the selected entry directly in
						// gameSettings. The left soft key applies the values through
						// loadSettingsTexts and writes the record. The right soft key returns
						// without writing or applying, though the edits stay in the array for this
						// session.
						switch (pendingKey) {
						case 1:
						case 3:
							GameScreen.widgets[4].handleKey(pendingKey, 1);
							GameScreen.widgets[5].show();
							break;
						case 2:
							changeGameSetting(pendingKey);
							break;
						case 4:
							changeGameSetting(pendingKey);
							break;
						case -6:
							subState = 34;
							loadSettingsTexts();
							saveGameSettings();
							break;
						case -7:
							subState = 34;
							break;
						}
						break;
					case 44:
						// Splash: Game.waitCount counts frames here, and once it is past 15 the
						// press-any-key screen follows. Until then a GameScreen is created if none
						// exists.
						if (Game.waitCount++ > 15) {
							subState = 31;
						} else if (Game.gameScreen == null) {
							Game.gameScreen = new GameScreen();
						}
						break;
					}
					break;
				}
			} catch (Exception e) {
				InputForm.logError("gamescreen hb err:", e);
			}

			// Cleared after every update pass, so an unhandled key does not act again on the next
			// frame.
			pendingKey = -1;

			try {
				if (!paused) {
					switch (state) {
					case 3:
						Game.paintCanvas(GameScreen2.canvasGraphics);
						break;

					case 1:
						Graphics g = GameScreen2.canvasGraphics;
						switch (subState) {
						case 28:
							drawForumPrompt(g);
							break;

						case 34:
							// Login form. Rows are spaced by the height left after three text
							// lines, divided by the label count plus 2. With canvasHeight 320 and
							// lineH 16, gap is (320 - 48) / 8 = 34, so the account box sits at y
							// 32 and the password box at y 66.
							byte lineH = StringUtil.lineHeight;
							g.setClip(0, 0, canvasWidth, canvasHeight);
							g.setColor(Palette.loginBg);
							g.fillRect(0, 0, canvasWidth, canvasHeight);
							int gap = (canvasHeight - lineH * 3)
									/ (loginMenuLabels.length + 2);

							g.setColor(10781517);
							g.drawRect((canvasWidth >> 1) - 61, 32, 121,
									lineH + 1);
							g.drawRect((canvasWidth >> 1) - 61, gap + 32, 121,
									lineH + 1);

							// Cursor 0 or 1 whitens the matching box as the active field; on any
							// other row both boxes are filled with the same plain colour.
							if (menuCursor == 0) {
								g.setColor(0xffffff);
								g.fillRect((canvasWidth >> 1) - 59, 34, 118,
										lineH - 2);
								g.setColor(7959154);
								g.fillRect((canvasWidth >> 1) - 60, gap + 33,
										120, lineH);
							} else if (menuCursor == 1) {
								g.setColor(7959154);
								g.fillRect((canvasWidth >> 1) - 60, 33, 120,
										lineH);
								g.setColor(0xffffff);
								g.fillRect((canvasWidth >> 1) - 59, gap + 34,
										118, lineH - 2);
							} else {
								g.setColor(7959154);
								g.fillRect((canvasWidth >> 1) - 60, 33, 120,
										lineH);
								g.fillRect((canvasWidth >> 1) - 60, gap + 33,
										120, lineH);
							}
							g.setColor(0);
							if (loginName != null) {
								g.drawString(loginName, (canvasWidth >> 1) - 54,
										32, 20);
							}
							if (loginPassword != null) {
								g
										.drawString(loginPassword,
												(canvasWidth >> 1) - 54,
												gap + 33, 20);
							}

							GameScreen.widgets[10].paint(g);
							GameScreen.drawTitleBar(g,
									ServerConnection.serverNames[serverIndex], 0, 0,
									canvasWidth);
							GameScreen.drawBottomBar(g, GameScreen.footerText);
							g.setColor(0xFFFFFF);
							g.drawString("账号", (canvasWidth >> 1) - 63
									- (StringUtil.charWidth << 1), 33, 20);
							g.drawString("密码", (canvasWidth >> 1) - 63
									- (StringUtil.charWidth << 1), gap + 33, 20);
							break;

						// Loading screen. The status line comes from ServerConnection.statusCode,
						// with HTTP_OK, 0 and -1 each having their own text. Any other code gives
						// the failure text and calls Game.showMessage on every frame it lasts.
						case 29:
							g.setColor(Palette.screenBg);
							g.fillRect(0, 0, canvasWidth, canvasHeight);
							GameScreen.paintMenu(g);
							g.setColor(0xFFFFFF);
							g.drawString("轮回三界:即时热血PK",
									canvasWidth / 2 - (StringUtil.charWidth * 5),
									canvasHeight / 2 - 25, 20);
							g.drawString("不含捆绑业务请放心下载",
									canvasWidth / 2 - (StringUtil.charWidth * 5),
									canvasHeight / 2, 20);
							String filename = "";
							if (ServerConnection.statusCode == HttpConnection.HTTP_OK) {
								filename = "连接服务器成功";
							} else if (ServerConnection.statusCode == 0) {
								filename = "获取服务器地址中";
							} else if (ServerConnection.statusCode == -1) {
								filename = "问题已反馈";
							} else {
								filename = "连接服务器失败";
								Game.showMessage("无法获取连接服务器地址");
							}

							g.drawString(filename, canvasWidth / 2
									- (StringUtil.charWidth << 2), canvasHeight
									- 55, 20);
							g.drawString(loadingText, canvasWidth / 2
									- (StringUtil.charWidth << 2), canvasHeight
									- 30, 20);
							break;
						case 30:
							// Network choice screen. The two option widgets are relabelled on
							// every paint, and the instructions are wrapped to the canvas width
							// less 20 and drawn under widgets[20].
							g.setColor(2894883);
							g.fillRect(0, 0, canvasWidth, canvasHeight);
							g.drawImage(adImage, canvasWidth / 2,
									canvasHeight / 2, 3);
							g.setColor(0);
							g.fillRect(0, 0, canvasWidth, 30);
							g.setColor(0xFFFFFF);
							g.drawString("轮回三界",
									canvasWidth / 2 - (StringUtil.charWidth << 1), 5,
									20);
							g.setColor(0);
							g.fillRect(0, canvasHeight - 30, canvasWidth, 30);
							g.drawImage(companyImage, canvasWidth / 2,
									canvasHeight - 15, 3);
							GameScreen.widgets[6].setLabel("互联网");
							GameScreen.widgets[6].paint(g);
							GameScreen.widgets[7].setLabel("WAP");
							GameScreen.widgets[7].paint(g);
							GameScreen.widgets[20].paint(g);
							String[] lines = StringUtil
									.wrapText(
											"请设置网络类型：【联通、电信和移动互联网请务必选择】互联网；【移动梦网】可选择wap",
											canvasWidth - 20);
							StringUtil.drawLines(lines, g, canvasWidth / 2,
									GameScreen.widgets[20].y + 5, 0xff00, 17);
							break;
						case 31:
							// Press-any-key screen, titled with GameMidlet.version.
							g.setColor(GameMidlet.bgColor);
							g.fillRect(0, 0, canvasWidth, canvasHeight);
							g.drawImage(adImage, canvasWidth / 2,
									canvasHeight / 2, 3);
							g.setColor(0);
							g.fillRect(0, 0, canvasWidth, 30);
							g.setColor(0xFFFFFF);
							String title = StringUtil.join("轮回三界--版本",
									GameMidlet.version);
							g.drawString(title, canvasWidth / 2
									- (StringUtil.charWidth << 2), 5, 20);
							g.setColor(0);
							g.fillRect(0, canvasHeight - 30, canvasWidth, 30);
							g.drawImage(companyImage, canvasWidth / 2,
									canvasHeight - 15, 3);
							g.setColor(0xFFFFFF);
							g.drawString("请按OK键继续", canvasWidth / 2
									- (StringUtil.charWidth * 3), canvasHeight
									- (StringUtil.lineHeight << 1), 20);

							break;
						case 32:
							// Server list, with the last server name in the footer, or a
							// placeholder when none is known.
							g.setColor(Palette.screenBg);
							g.fillRect(0, 0, canvasWidth, canvasHeight);
							String statusText = "上次登录:";
							String footer;
							if (ServerConnection.lastServerName != null) {
								footer = StringUtil.join(statusText,
										ServerConnection.lastServerName);
							} else {
								footer = StringUtil.join(statusText, "无");
							}
							GameScreen.drawBottomBar(g, footer);
							GameScreen.drawTitleBar(g, "请选择服务器", 0, 0,
									canvasWidth);

							// The notice area starts 5 pixels under the list. If the lines plus
							// one fit in the space left, the notice is pinned there. Otherwise
							// noticeY drops by one each frame and restarts at canvasHeight - 38
							// once the text has risen above startY by its full height. With
							// lineHeight 16 and 10 lines, 176 pixels are needed, so a 150-pixel
							// space scrolls.
							int startY = GameScreen.widgets[4].y
									+ GameScreen.widgets[4].getHeight() + 5;
							int listHeight = canvasHeight - startY
									- StringUtil.lineHeight;
							if (noticeLines != null) {
								int nLines = noticeLines.length;

								/* scroll the notice text when it does not fit */
								if (listHeight > (nLines + 1)
										* StringUtil.lineHeight)
									noticeY = startY;
								else if (--GameScreen2.noticeY < startY
										- (nLines + 1) * StringUtil.lineHeight) {
									noticeY = canvasHeight - 38;
								}

								for (int i = 0; i < nLines; i++) {
									StringUtil
											.drawText(g, 0xFFFFFF,
													noticeLines[i], 10,
													noticeY
															+ StringUtil.lineHeight
															* i, 0);
								}
							}

							GameScreen.widgets[4].paint(g);
							GameScreen.widgets[5].paint(g);
							break;

						case 38:
						case 39:
							Game.drawHelper.setGraphics(g);
							// Slots are 70 pixels apart in a 240-pixel block, which wider canvases
							// centre. At width 320, padding is (320 - 240) / 2 = 40, and slot 1's
							// frame starts at x 70 + 18 + 40 = 128.
							int padding = 0;
							if (canvasWidth > 240) {
								padding = (canvasWidth - 240) / 2;
							}
							g.setClip(0, 0, canvasWidth, canvasHeight);
							g.setColor(Palette.screenBg);
							g.fillRect(0, 0, canvasWidth, canvasHeight);

							g.setColor(Palette.selectBorder);
							g.drawRoundRect(charSlot * 70 + 18 + padding, 28,
									65, 86, 5, 5);
							g.setColor(3618354);
							g.fillRoundRect(charSlot * 70 + 19 + padding, 29,
									63, 84, 5, 5);

							GameScreen.drawTitleBar(g, "角色选择", 0, 0,
									canvasWidth);
							// The pending role's preview is drawn in the selected slot. Each
							// stored role is drawn and animated in its own slot, with its name and
							// level above it.
							if (creatingRole) {
								GameScreen.drawBottomBar(g, "OK键角色取名");

								if (Game.pendingRole != null) {
									Game.pendingRole.sprite.drawAt(
											Game.drawHelper, 50 + charSlot * 70
													+ padding, 110);
									Game.pendingRole.sprite.play();
								}
							} else if ((Game.roles != null)
									&& (Game.roles[charSlot] != null)) {
								GameScreen.drawBottomBar(g, "OK键进入游戏");
							} else {
								GameScreen.drawBottomBar(g, "OK键创建角色");
							}
							if (Game.roles != null) {
								for (int i = 0; i < Game.roles.length; i++) {
									if (Game.roles[i] != null) {
										g.setColor(0xFFFFFF);
										Game.roles[i].sprite.drawAt(
												Game.drawHelper, 50 + i * 70
														+ padding, 110);
										Game.roles[i].sprite.play();
										if (Game.roles[i].sprite.owner != null) {
											Game.roles[i].sprite.owner.animate();
										}

										g.drawString(Game.roles[i].name, 50
												+ i * 70 + padding, 30, 17);
										g.drawString(StringUtil.join(
												String.valueOf(Game.roles[i].level),
												"级"), 50 + i * 70 + padding, 45,
												17);
									} else if (charSlot == i) {
										// An empty selected slot shows the pending role's name
										// while a role is being created, and the empty-slot text
										// otherwise.
										if ((creatingRole)
												&& (Game.pendingRole != null)
												&& (Game.pendingRole.name != null)) {
                                            g.drawString(Game.pendingRole.name, 50 + i
													* 70 + padding, 30, 17);
										} else {
											g.drawString("空角色", 50 + i * 70
													+ padding, 30, 17);
										}
									} else {
										g.drawString("空角色", 50 + i * 70
												+ padding, 30, 17);
									}
									g.setColor(0xFFFFFF);
								}
							}

							// The highlight bar and the two arrows follow charCursor, moving one
							// line height per row from y 125.
							if ((creatingRole)) {
								g.setColor(9133852);
								g
										.fillRect(canvasWidth >> 1, 125
												+ charCursor
												* StringUtil.lineHeight, 80,
												StringUtil.lineHeight - 3);
							}
							if ((creatingRole)) {
								g.drawRegion(GameScreen.arrow, 0, 0,
										GameScreen.arrow.getWidth(),
										GameScreen.arrow.getHeight(),
										Sprite.TRANS_MIRROR, (canvasWidth >> 1) - 10, 129
												+ charCursor
												* StringUtil.lineHeight, 20);
							}
							if ((creatingRole)) {
								g.drawImage(GameScreen.arrow,
										(canvasWidth >> 1) + 83, 129
												+ charCursor
												* StringUtil.lineHeight, 20);
							}
							if ((creatingRole)) {
								g.setColor(0xFFFFFF);
								g.drawString("职业", 40, 125, 20);
								g.drawString("性别", 40, 125 + StringUtil.lineHeight,
										20);

								for (int i = 0; i < 3; i++) {
									g.setColor(1905426);
									g.drawLine(20, 123 + i * StringUtil.lineHeight, canvasWidth - 20, 123 + i
											* StringUtil.lineHeight);

									g.setColor(4473914);
									g.drawLine(20, 124 + i * StringUtil.lineHeight, canvasWidth - 20, 124 + i
											* StringUtil.lineHeight);
								}
							} else if ((Game.roles[charSlot] != null)) {
								g.setColor(0xFFFFFF);
								g.drawString("职业:", (canvasWidth >> 1) - 80, 125, 20);
								g.drawString("性别:", (canvasWidth >> 1) - 80, 125
										+ StringUtil.lineHeight, 20);
								g.drawString("游戏线路:", (canvasWidth >> 1) - 80,
										127 + (StringUtil.lineHeight << 1)
												+ GameScreen.arrow.getHeight()
												/ 2, 20);
								for (int i = 0; i < 3; i++) {
									g.setColor(1905426);
									g.drawLine(20, 123 + i * StringUtil.lineHeight, canvasWidth - 20, 123 + i
											* StringUtil.lineHeight);
									g.setColor(4473914);
									g.drawLine(20, 124 + i * StringUtil.lineHeight, canvasWidth - 20, 124 + i
											* StringUtil.lineHeight);
								}
							}
							if ((creatingRole)) {
								g.setColor(0xFFFFFF);
								g.drawString(GameScreen.classNames[GameScreen2.classChoice],
										(canvasWidth >> 1) + 35, 125, 20);
                                g.drawString(GameScreen2.maleFlag ? "男" : "女", (canvasWidth >> 1) + 35, 125
										+ StringUtil.lineHeight, 20);
							} else if ((Game.roles[charSlot] != null)) {
								g.setColor(0xFFFFFF);
								g.drawString(
										GameScreen.classNames[Game.roles[charSlot].classId - 1],
										(canvasWidth >> 1) + 35, 125, 20);
								g.drawString(Game.roles[charSlot].male ? "男"
										: "女", (canvasWidth >> 1) + 35, 125
										+ StringUtil.lineHeight, 20);
							}

							// The wrapped description is built on the first frame it is missing
							// and drawn from the next frame on.
							if ((creatingRole)) {
								if (GameScreen2.wrappedLines == null) {
                                    GameScreen2.wrappedLines = StringUtil.wrapText(GameScreen.classDescs[GameScreen2.classChoice], canvasWidth - 60);
                                } else {
                                    for (int i = 0; i < GameScreen2.wrappedLines.length; i++) {
                                        g.drawString(GameScreen2.wrappedLines[i], 35, 125
                                                + (StringUtil.lineHeight << 1)
                                                + i * StringUtil.lineHeight, 20);
                                    }
                                }
							} else if ((Game.roles[charSlot] != null)) {
								// Outside creation, the line chooser is drawn between an up arrow
								// and a down arrow, showing ServerConnection.lineNames at
								// menuIndex.
								g.drawRegion(GameScreen.arrow, 0, 0,
										GameScreen.arrow.getWidth(),
										GameScreen.arrow.getHeight(),
										Sprite.TRANS_ROT270, (canvasWidth >> 1) + 40, 127
												+ (StringUtil.lineHeight << 1),
										17);
								StringUtil.drawText(
										g,
										0xFFFFFF,
										ServerConnection.lineNames[menuIndex],
										canvasWidth / 2 + 40, 127
												+ (StringUtil.lineHeight << 1)
												+ GameScreen.arrow.getHeight()
												/ 2, 17);

								g
										.drawRegion(
												GameScreen.arrow,
												0,
												0,
												GameScreen.arrow.getWidth(),
												GameScreen.arrow.getHeight(),
												Sprite.TRANS_ROT90, (canvasWidth >> 1) + 40, 127
														+ StringUtil.lineHeight
														* 3
														+ GameScreen.arrow.getHeight()
														/ 2, 17);
								g.setColor(1905426);
								g.drawLine(20, 127 + StringUtil.lineHeight * 3
										+ GameScreen.arrow.getHeight(), canvasWidth - 20, 127
										+ StringUtil.lineHeight * 3
										+ GameScreen.arrow.getHeight());

								g.setColor(4473914);
								g.drawLine(20, 128 + StringUtil.lineHeight * 3
										+ GameScreen.arrow.getHeight(), canvasWidth - 20, 128
										+ StringUtil.lineHeight * 3
										+ GameScreen.arrow.getHeight());
							}
							// The pop-up is painted last, so it covers the slots.
							if ((showConfirm)) {
								GameScreen.widgets[3].paint(g);
							}
							break;
						case 41:
							drawHelp(g);
							break;
						case 42:
							g.setColor(Palette.screenBg);
							g.fillRect(0, 0, canvasWidth, canvasHeight);
							GameScreen.promptBox.paint(g);
							GameScreen.widgets[0].paint(g);
							GameScreen.widgets[1].paint(g);
							GameScreen.drawTitleBar(g, "关于我们", 0, 0,
									canvasWidth);
							GameScreen.drawBottomBar(g, GameScreen.footerText);
							g.setColor(16777215);
							break;
						case 43:
							drawSettings(g);
							break;
						case 44:
							// Splash: a white background, replaced by overlayColor and the centred
							// overlay image when one is set.
							g.setColor(0xFFFFFF);
							g.fillRect(0, 0, canvasWidth, canvasHeight);

							if (GameScreen2.overlayImage != null) {
								g.setColor(GameScreen2.overlayColor);
								g.fillRect(0, 0, canvasWidth, canvasHeight);
								g.drawImage(GameScreen2.overlayImage,
										canvasWidth >> 1, canvasHeight >> 1, 3);
							}
							break;

						}
						break;
					}

					// In game, Game paints its overlay on top with the clip reset to the whole
					// canvas. The network wait indicator is painted last on every unpaused frame.
					if (Game.inGame) {
						GameScreen2.canvasGraphics.setClip(0, 0, canvasWidth,
								canvasHeight);
						Game.paintOverlay(GameScreen2.canvasGraphics);
					}

					GameScreen.updateNetworkWait(GameScreen2.canvasGraphics);
				}
			} catch (Exception e) {
			}

			// The buffer is flushed even while paused, so the last painted frame stays shown.
			flushGraphics();

			long dt = 0L;
			// Sleeps only the remainder of frameDelay. A frame that took 30 ms sleeps 50 ms, and
			// one that took longer than 80 ms goes on at once.
			if ((dt = System.currentTimeMillis() - lastFrameTime) <= frameDelay) {
				long sleepTime = frameDelay - dt;
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
				}
			}

		}
		GameMidlet.instance.destroyApp(true);
	}

	/**
	 * Keeps the low 31 bits of the clock, so the result always lies between 0 and
	 * Integer.MAX_VALUE.
	 */
	public static int currentTimeMillisInt() {
		return (int) (System.currentTimeMillis() & 0x7FFFFFFF);
	}

	/**
	 * Clears Game's data and record caches, sets them up again and reloads the bundle. Returns
	 * true on success, or logs the exception and returns false.
	 */
	private static boolean loadEnterGameResources() {
		try {
			Game.dataCache.clear();

			Game.recordCache.clear();

			Game.initCache();

			Game.reloadBundle();

			return true;
		} catch (Exception e) {
			InputForm.logError("加载进入游戏资源出错", e);
		}
		return false;
	}

	/**
	 * Does nothing when no role exists. Otherwise it opens character select and connects for it
	 * with login(3), taking the role name from the current slot, which must hold a role.
	 */
	public static void enterCharacterSelect() {
		if (GameScreen.countNonNull(Game.roles) > 0) {
			GameScreen2.subState = 38;
			accountName = Game.roles[charSlot].name;
			ServerConnection.serverUrl = ServerConnection.defaultServer;
			ServerConnection.selectServer(ServerConnection.defaultServer);
			login(3);
		}
	}

	/**
	 * Copies the first settingsSize bytes of the stored record over the defaults. A missing record
	 * leaves the defaults. A shorter record makes System.arraycopy throw before copying, and that
	 * is ignored. The labels and applied values are refreshed either way.
	 */
	private static void loadGameSettings() {
		try {
			byte[] data = StringUtil.readRecord(settingsFile);
			if (data != null) {
				System.arraycopy(data, 0, gameSettings, 0, settingsSize);
			}
		} catch (Exception e) {
		}
		loadSettingsTexts();
	}

	/**
	 * Replaces GameScreen.autoSettings with a new array of the same length, filled from the record
	 * named by GameMidlet.version; with no record the current array stays.
	 */
	public static void loadKeyBindings() {
		byte[] data;
		if ((data = StringUtil.readRecord(GameMidlet.version)) != null) {
			GameScreen.autoSettings = new byte[GameScreen.autoSettings.length];
			System.arraycopy(data, 0, GameScreen.autoSettings, 0,
					GameScreen.autoSettings.length);
		}
	}

	/**
	 * A stored record replaces networkSettings with an array of the record's length, into which
	 * the first networkSize bytes are copied. Without a record the array stays as it was, and
	 * loadSoundTexts fills defaults if it is null.
	 */
	private static void loadSoundSettings() {
		byte[] data = StringUtil.readRecord(networkFile);
		if (data != null) {
			networkSettings = new byte[data.length];
			System.arraycopy(data, 0, networkSettings, 0, networkSize);
		}
		loadSoundTexts();
	}

	/**
	 * Turns the shared list widget into the two-column settings list, with both columns placed at
	 * the horizontal centre, and resets its selection to the first entry. widgets[5] is placed
	 * beside it and shown.
	 */
	public static void showSettingsMenu() {
		GameScreen.widgets[0].setLabel("确定");
		GameScreen.widgets[4].setLines(null);
		GameScreen.widgets[4].y = 28;
		GameScreen.widgets[4].setColumns(2);
		GameScreen.widgets[4].setItems(settingsLabels);
		GameScreen.widgets[4].setWidth(canvasHeight - 60);

		GameScreen.widgets[5].y = 30;
		GameScreen.widgets[5].setWidth(canvasHeight - 60);
		GameScreen.widgets[5].setY(GameScreen.widgets[5].y);
		GameScreen.widgets[5].show();

		GameScreen.widgets[4].selectedIndex = 0;
		GameScreen.widgets[4].focusIndex = 0;
		GameScreen.widgets[4].fixedColumns = true;
		GameScreen.widgets[4].columnX[0] = canvasWidth >> 1;
		GameScreen.widgets[4].columnX[1] = canvasWidth >> 1;
	}

	/**
	 * Same list set-up as showSettingsMenu, but over networkLabels.
	 */
	public static void showNetworkMenu() {
		GameScreen.widgets[4].setLines(null);
		GameScreen.widgets[4].setColumns(2);
		GameScreen.widgets[4].y = 28;
		GameScreen.widgets[4].setItems(networkLabels);
		GameScreen.widgets[4].setWidth(canvasHeight - 60);
		GameScreen.widgets[5].y = 30;
		GameScreen.widgets[5].setWidth(canvasHeight - 60);

		GameScreen.widgets[4].selectedIndex = 0;
		GameScreen.widgets[4].focusIndex = 0;
		GameScreen.widgets[5].show();
		GameScreen.widgets[4].fixedColumns = true;
		GameScreen.widgets[4].columnX[0] = canvasWidth >> 1;
		GameScreen.widgets[4].columnX[1] = canvasWidth >> 1;
	}

	/**
	 * Sets the footer hint for the login menu row under the cursor; rows outside 0 to 7 leave it
	 * unchanged.
	 */
	private static void updateHintText() {
		switch (menuCursor) {
		default:
			break;
		case 0:
		case 1:
			GameScreen.footerText = "OK 键输入账号密码";
			break;
		case 2:
			GameScreen.footerText = "OK 键登陆游戏";
			break;
		case 3:
			GameScreen.footerText = "OK 键进入新用户注册";
			break;
		case 4:
			GameScreen.footerText = "可进入游戏设置";
			break;
		case 5:
			GameScreen.footerText = "OK 键可更换网络模式";
			break;
		case 6:
			GameScreen.footerText = "OK 键查看联系我们";
			break;
		case 7:
			GameScreen.footerText = "离开游戏";
			break;
		}
	}

	/**
	 * Resets GameScreen, empties Game's event queue and sets the complete flag, ahead of the
	 * game-entry steps.
	 */
	private static void resetScreen() {
		GameScreen.reset();
		Game.eventQueue.removeAllElements();
		Game.setCompleteFlag(true);
	}

	/**
	 * Callers first copy the chosen line into ServerConnection.lineName and lineAddress, from
	 * lineNames and lineAddresses at menuIndex. lineAddress then serves as the server address
	 * here. Game.roles[charSlot] must be non-null. Game.player must exist, so this cannot follow
	 * clearGameState without the player being recreated.
	 */
	public static void enterGame() {
		resetScreen();
		Game.sceneReady = false;
		// The chosen line's address becomes both the server URL and the selected server.
		ServerConnection.selectServer(ServerConnection.serverUrl = ServerConnection.lineAddress);
		accountName = Game.roles[charSlot].name;
		Game.resetSession();
		// The player gets a new sprite that it owns, and the class of the selected role.
		Game.player.sprite = Game.characterModel.createSprite();
		Game.player.sprite.owner = Game.player;
		Game.player.classId = Game.roles[charSlot].classId;
		loadEnterGameResources();
		login(4);
		GameScreen.overlayOpen = false;
		/* the server tag is the text inside the last [...] of the line name */
		int open = ServerConnection.lineName.lastIndexOf('[');
		int close;
		// A line name such as "East[S2]" gives serverTag "S2"; without a ']' the tag is left
		// unchanged.
		if ((close = ServerConnection.lineName.lastIndexOf(']')) != -1) {
			Game.serverTag = ServerConnection.lineName.substring(open + 1,
					close);
		}
		GameScreen.widgets[2].selectedIndex = 0;
		showConfirm = false;
		// After the game starts, subState is left on character select with no pop-up, so the
		// pre-game flow resumes there.
		subState = 38;
		Game.hud.setActive(true);
		GameScreen.initHud();
	}

	/**
	 * Enters the game straight from the stored line and account name, without the character
	 * screen. Returns true only when every step through login(4) and the HUD set-up finished, and
	 * a stored name of "*" clears the roles and goes back to the login menu. On any exception it
	 * falls back once to a normal login on the default server when both credentials are non-empty;
	 * when they are not, it shows an error and sets loginError to 3.
	 */
	public static boolean enterGameDirect() {
		resetScreen();
		try {
			ServerConnection.selectServer(ServerConnection.serverUrl = ServerConnection.lineAddress);
			Game.resetSession();
			// Unlike enterGame, the tag is taken between the first '[' and the first ']'. A name
			// with no ']' makes substring throw, which leads to the fallback below.
			int open = ServerConnection.lineName.indexOf('[');
			int close = ServerConnection.lineName.indexOf(']');
			Game.serverTag = ServerConnection.lineName.substring(open + 1,
					close);
			if (accountName.equals("*")) {
				Game.roles = null;
				GameScreen.clearRoles();
				Game.showMessage("账号角色不符,请选择正常登录");
				showLastLogin();
				return false;
			}
			Game.player.sprite = Game.characterModel.createSprite();
			Game.player.sprite.owner = Game.player;
			Game.player.classId = Game.roles[charSlot].classId;
			loadEnterGameResources();
			login(4);
			showConfirm = false;
			Game.hud.setActive(true);
			GameScreen.widgets[2].selectedIndex = 0;
			return true;
		} catch (Exception e) {
			InputForm.logError("", e);
			if (loginName != null && loginName.length() > 0
					&& loginPassword != null && loginPassword.length() > 0) {
				// loginRetry limits the fallback to one attempt until setScreen clears it.
				if (!loginRetry) {
					loginRetry = true;
					ServerConnection.serverUrl = ServerConnection.defaultServer;
					ServerConnection.selectServer(ServerConnection.defaultServer);
					GameScreen.beginWait();
					login(1);
				}
			} else {
				Game.showMessage("账号密码不能为空,请重新输入!");
				loginError = 3;
			}
			return false;
		}
	}

	/**
	 * Exit prompt paint. It loads the ad and company images on first use, logging any failure, and
	 * relabels the two soft-key widgets on every paint.
	 */
	private static void drawForumPrompt(Graphics g) {
		g.setColor(Palette.screenBg);
		g.fillRect(0, 0, canvasWidth, canvasHeight);
		if (adImage == null) {
			try {
				adImage = Image.createImage("/ad.png");
			} catch (IOException e) {
				InputForm.logError("", e);
			}
		}
		g.drawImage(adImage, canvasWidth / 2, canvasHeight / 2, 3);
		g.setColor(0xFFFFFF);
		g.drawString("是否访问论坛", canvasWidth / 2 - StringUtil.charWidth * 3, 5,
				20);
		if (companyImage == null) {
			try {
				companyImage = Image.createImage("/company.png");
			} catch (IOException e) {
				InputForm.logError("", e);
			}
		}
		g.drawImage(companyImage, canvasWidth / 2, canvasHeight - 15, 3);
		GameScreen.widgets[0].setLabel("访问");
		GameScreen.widgets[0].paint(g);
		GameScreen.widgets[1].setLabel("退出");
		GameScreen.widgets[1].paint(g);
	}

	/**
	 * Turns the shared list widget into the one-column server list. The value given to setWidth is
	 * 5 plus one line height per server, capped at five servers, so 8 servers at lineHeight 16
	 * give 85 and 3 give 53. widgets[5] gets the list's height less 20. The server notice is split
	 * to the canvas width less 20, and its scroll starts 25 pixels under the list.
	 */
	private static void setupServerSelect() {
		GameScreen.widgets[4].setColumns(1);
		GameScreen.widgets[4].setLines(null);
		GameScreen.widgets[4].y = 28;
		GameScreen.widgets[5].y = 30;
		GameScreen.widgets[4].setItems(ServerConnection.serverNames);
		GameScreen.widgets[4].setWidth(5 + (GameScreen.countNonNull(GameScreen.widgets[4].items) > 5 ? (5 * StringUtil.lineHeight)
				: (GameScreen.countNonNull(GameScreen.widgets[4].items) * StringUtil.lineHeight)));
		GameScreen.widgets[5].setWidth(GameScreen.widgets[4].getHeight() - 20);
		GameScreen.widgets[5].show();
		noticeLines = StringUtil.splitLines(ServerConnection.notice, canvasWidth - 20);

		noticeY = GameScreen.widgets[4].y + GameScreen.widgets[4].getHeight()
				+ 25;
	}

	/**
	 * Builds the value text for each display setting and applies the settings to Game and
	 * StringUtil. Index 0 at zero or below is reset to 40. Indices 1, 2 and 8 have three values,
	 * and index 8 also sets StringUtil.textMode to 9, 2 or 1 for values 0, 1 and anything else.
	 * The rest have two values: index 3 feeds Game.fullScreenMode, and index 7 shows NPC names
	 * when it is 0. A null array is replaced by defaults with their labels, and those defaults are
	 * not applied here.
	 */
	public static void loadSettingsTexts() {
		if (gameSettings != null) {
			for (int i = 0; i < gameSettings.length; i++) {
				switch (i) {
				case 0:
					gameSettings[0] = gameSettings[0] <= 0 ? (byte) 40
							: gameSettings[0];
					settingsLabels[1] = String.valueOf(gameSettings[0]);
					break;
				case 1:
				case 2:
				case 8:
					if (gameSettings[i] == 0) {
						// i + (i + 1) is the value slot 2i + 1; for i = 2 that is entry 5.
						settingsLabels[(i + (i + 1))] = (i == 8) ? "高" : "正常模式";
					} else if (gameSettings[i] == 1) {
						settingsLabels[(i + (i + 1))] = (i == 8) ? "中" : "影子模式";
					} else if (gameSettings[i] == 2) {
						settingsLabels[(i + (i + 1))] = (i == 8) ? "低" : "隐藏模式";
					}
					Game.displayMode = gameSettings[1];
					Game.shadowMode = gameSettings[2];
					StringUtil.textMode = ((byte) ((gameSettings[8] == 0) ? 9
							: (gameSettings[8] == 1) ? 2 : 1));
					break;
				default:
					if (gameSettings[i] == 0) {
						settingsLabels[(i + (i + 1))] = (i == 3) ? "正常模式" : "开";
					} else if (gameSettings[i] == 1) {
						settingsLabels[(i + (i + 1))] = (i == 3) ? "影子模式" : "关";
					}
					Game.fullScreenMode = gameSettings[3];
					Game.showNpcNames = gameSettings[7] == 0;
					break;
				}
			}
		} else {
			gameSettings = new byte[settingsSize];
			gameSettings[0] = 40;
			settingsLabels[1] = "40";
			gameSettings[1] = 0;
			settingsLabels[3] = "正常模式";
			gameSettings[2] = 0;
			settingsLabels[5] = "正常模式";
			gameSettings[3] = 0;
			settingsLabels[7] = "正常模式";
			gameSettings[4] = 0;
			settingsLabels[9] = "开";
			gameSettings[5] = 0;
			settingsLabels[11] = "开";
			gameSettings[6] = 0;
			settingsLabels[13] = "开";
			gameSettings[7] = 0;
			settingsLabels[15] = "开";
			gameSettings[8] = 0;
			settingsLabels[17] = "高";
			gameSettings[9] = 1;
			settingsLabels[19] = "开";
		}
	}

	/**
	 * Builds the value text for each network setting, and sets pkMode from index 0 and soundOn
	 * from index 1. A null array is replaced by defaults, all 0, with their labels.
	 */
	public static void loadSoundTexts() {
		if (networkSettings != null) {
			for (int i = 0; i < networkSettings.length; i++) {
				switch (i) {
				case 0:
					if (networkSettings[0] == 0) {
						networkLabels[1] = "升级模式";
					} else if (networkSettings[0] == 1) {
						networkLabels[1] = "PK模式";
					} else if (networkSettings[0] == 2) {
						networkLabels[1] = "阵营模式";
					}

					pkMode = networkSettings[0];
					break;
				default:
					if (networkSettings[i] == 0) {
						networkLabels[(i + (i + 1))] = "开";
					} else if (networkSettings[i] == 1) {
						networkLabels[(i + (i + 1))] = "关";
					}
					soundOn = networkSettings[1] == 0;

					vibrateOn = networkSettings[2] == 0;

					vibrateOn = networkSettings[3] == 0;

					vibrateOn = networkSettings[4] == 0;

					vibrateOn = networkSettings[5] == 0;
					break;
				}
			}
		} else {
			networkSettings = new byte[networkSize];
			networkSettings[0] = 0;
			networkLabels[1] = "升级模式";
			networkSettings[1] = 0;
			networkLabels[3] = "开";
			networkSettings[2] = 0;
			networkLabels[5] = "开";
			networkSettings[3] = 0;
			networkLabels[7] = "开";
			networkSettings[4] = 0;
			networkLabels[9] = "开";
			networkSettings[5] = 0;
			networkLabels[11] = "开";
		}
	}

	/**
	 * Writes the array to its record only when it exists.
	 */
	public static void saveGameSettings() {
		if (gameSettings != null) {
			StringUtil.writeRecord(settingsFile, gameSettings);
		}
	}

	public static void saveSoundSettings() {
		if (networkSettings != null) {
			StringUtil.writeRecord(networkFile, networkSettings);
		}
	}

	/**
	 * Edits the display setting selected in the list: dir 4 (left) steps one way and any other
	 * value the other way. The count at index 0 goes 40, 30, 20, 10, 5 and back to 40 on left, and
	 * in reverse otherwise; a value outside that list becomes 40 on left and 10 otherwise. Indices
	 * 1, 2 and 8 cycle 0 to 2 with wrap, and the others toggle between 0 and 1. Only the array and
	 * its labels change here; loadSettingsTexts applies them.
	 */
	public static void changeGameSetting(byte dir) {
		int idx;
		switch (idx = GameScreen.widgets[4].getSelectedIndex()) {
		case 0:
			if (dir == 4) {
				if (gameSettings[0] == 40) {
					gameSettings[0] = 30;
				} else if (gameSettings[0] == 30) {
					gameSettings[0] = 20;
				} else if (gameSettings[0] == 20) {
					gameSettings[0] = 10;
				} else if (gameSettings[0] == 10) {
					gameSettings[0] = 5;
				} else {
					gameSettings[0] = 40;
				}
			} else if (gameSettings[0] == 40) {
				gameSettings[0] = 5;
			} else if (gameSettings[0] == 30) {
				gameSettings[0] = 40;
			} else if (gameSettings[0] == 20) {
				gameSettings[0] = 30;
			} else if (gameSettings[0] == 10) {
				gameSettings[0] = 20;
			} else {
				gameSettings[0] = 10;
			}

			if (gameSettings[0] == 40) {
				settingsLabels[1] = "40";
			} else if (gameSettings[0] == 30) {
				settingsLabels[1] = "30";
			} else if (gameSettings[0] == 20) {
				settingsLabels[1] = "20";
			} else if (gameSettings[0] == 10) {
				settingsLabels[1] = "10";
			} else if (gameSettings[0] == 5) {
				settingsLabels[1] = "5";
			}
			return;
		case 1:
		case 2:
		case 8:
			if (dir == 4) {
				if (gameSettings[idx] == 0) {
					gameSettings[idx] = 2;
				} else {
					gameSettings[idx]--;
				}
			} else if (gameSettings[idx] == 2) {
				gameSettings[idx] = 0;
			} else {
				gameSettings[idx]++;
			}
			if (gameSettings[idx] == 0) {
				settingsLabels[(idx + (idx + 1))] = (idx == 8) ? "高" : "正常模式";
			} else if (gameSettings[idx] == 1) {
				settingsLabels[(idx + (idx + 1))] = (idx == 8) ? "中" : "影子模式";
			} else if (gameSettings[idx] == 2) {
				settingsLabels[(idx + (idx + 1))] = (idx == 8) ? "低" : "隐藏模式";
			}
			break;
		default:
			gameSettings[idx] = ((byte) ((gameSettings[idx] == 0) ? 1 : 0));

			if (gameSettings[idx] == 0) {
				settingsLabels[(idx + (idx + 1))] = (idx == 3) ? "正常模式" : "开";
			} else if (gameSettings[idx] == 1) {
				settingsLabels[(idx + (idx + 1))] = (idx == 3) ? "影子模式" : "关";
			}
		}
	}

	/**
	 * Same editing for the network list. Index 0 cycles 0 to 2 with wrap, with direction 4
	 * stepping down, and the others toggle between 0 and 1. Only the labels are refreshed.
	 */
	public static void changeSoundSetting(byte dir) {
		int idx;
		switch (idx = GameScreen.widgets[4].getSelectedIndex()) {
		case 0:
			if (dir == 4) {
				if (networkSettings[0] == 0) {
					networkSettings[0] = 2;
				} else {
					networkSettings[0]--;
				}
			} else if (networkSettings[0] == 2) {
				networkSettings[0] = 0;
			} else {
				networkSettings[0]++;
			}

			if (networkSettings[0] == 0) {
				networkLabels[1] = "升级模式";
			} else if (networkSettings[0] == 1) {
				networkLabels[1] = "PK模式";
			} else if (networkSettings[0] == 2) {
				networkLabels[1] = "阵营模式";
			}

			break;
		default:
			networkSettings[idx] = ((byte) ((networkSettings[idx] == 0) ? 1
					: 0));
			if (networkSettings[idx] == 0) {
				networkLabels[(idx + (idx + 1))] = "开";
			} else if (networkSettings[idx] == 1) {
				networkLabels[(idx + (idx + 1))] = "关";
			}
		}
	}

	/**
	 * Paints the settings screen around the shared list widget that showSettingsMenu prepared.
	 */
	public static void drawSettings(Graphics g) {
		g.setColor(Palette.screenBg);
		g.fillRect(0, 0, canvasWidth, canvasHeight);
		GameScreen.drawTitleBar(g, "显示设置", 0, 0, canvasWidth);
		GameScreen.drawBottomBar(g, "左右键修改设置");
		GameScreen.widgets[4].paint(g);
		GameScreen.widgets[5].paint(g);
	}

	/**
	 * Paints the help screen over the same shared list widget, showing whatever items were last
	 * put in it.
	 */
	public static void drawHelp(Graphics g) {
		g.setColor(Palette.screenBg);
		g.fillRect(0, 0, canvasWidth, canvasHeight);
		GameScreen.drawTitleBar(g, "游戏帮助", 0, 0, canvasWidth);
		GameScreen.drawBottomBar(g, "");
		GameScreen.widgets[4].paint(g);
		GameScreen.widgets[5].paint(g);
	}

	/**
	 * Shows the last line name in a prompt centred on its text width, at y 90 + (canvasHeight -
	 * 120) / 5, which is 130 for a 320-pixel canvas. It then opens the login menu with the cursor
	 * on the login row.
	 */
	public static void showLastLogin() {
		GameScreen.promptBox.showPrompt(StringUtil.join("上次登陆 : ",
				ServerConnection.lineName), canvasWidth / 2
				- StringUtil.font.stringWidth(StringUtil.join("上次登陆 : ",
						ServerConnection.lineName)) / 2, 90 + (canvasHeight - 120) / 5,
				canvasWidth - 40, StringUtil.lineHeight + 2, 2, 2, 50, 1);

		GameScreen.promptBox.setState(2);

		setScreen((byte) 1);
		subState = 34;

		menuCursor = 2;
		GameScreen.widgets[0].setLabel("登录");
		updateHintText();
	}

	/**
	 * Drops the image cache, the message queue, the role list and the player; the player must be
	 * recreated before enterGame or enterGameDirect can run.
	 */
	public static void clearGameState() {
		Game.imageCache.clear();
		Game.messageQueue.clear();
		Game.roles = null;
		Game.player = null;
		if (GameScreen.playerSprite != null) {
			GameScreen.playerSprite.images = null;
		}
	}

	/**
	 * Prepares each stored role for display with ready, and sets its sprite to sequence 4 with
	 * anchor 2, as the creation previews use.
	 */
	public static void saveCharacters() {
		if (Game.roles != null) {
			for (int i = 0; i < Game.roles.length; i++) {
				if (Game.roles[i] != null) {
					if (Game.roles[i].items != null) {
						Game.roles[i].ready();
					}
					Game.roles[i].ready();
					Game.roles[i].sprite.playSequence(4, -1);
					Game.roles[i].sprite.anchor = 2;
				}
			}
		}
	}

	/**
	 * Returns the first slot whose role has a non-empty name, or -1 when there is none or the list
	 * is null.
	 */
	public static int findFirstCharacter() {
		if (Game.roles != null) {
			for (int i = 0; i < Game.roles.length; i++) {
				if ((Game.roles[i] != null) && (Game.roles[i].name != null)
						&& (!Game.roles[i].name.equals(""))) {
					return i;
				}
			}
		}

		return -1;
	}

	/**
	 * The type says which step started the connection: 1 is a menu login, 2 is role creation, 3 is
	 * character select and 4 is entering the game. Both GameScreen2.loginName and loginPassword
	 * must be non-null, otherwise the account form opens instead.
	 */
	protected static void login(int type) {
		// loginType is stored before connecting, and is stored even when the account form opens
		// instead.
		loginType = ((byte) type);
		if ((loginName != null) && (loginPassword != null)) {
			GameScreen.beginWait();
			SocketSender.connect();
		} else {
			GameMidlet.navigate((byte) 17, null, "账号登陆");
		}
	}

	/**
	 * Touch input is ignored; only keys drive the screens.
	 */
	protected final void pointerDragged(int x, int y) {
	}

	protected final void pointerReleased(int x, int y) {
	}

	protected final void pointerPressed(int x, int y) {
	}

	/**
	 * Maps device key codes to internal codes: -7 and -6 are the soft keys, 1 is up, 3 is down, 4
	 * is left, 2 is right and 8 is fire. In keyMode 1 and 3 the directions come from getKeyCode of
	 * the Canvas UP, DOWN, LEFT, RIGHT and FIRE constants. Nothing is recorded, not even the press
	 * time, while GameScreen.keysEnabled is false.
	 */
	protected final void keyPressed(int keyCode) {
		if (!GameScreen.keysEnabled) {
			return;
		}

		// Modes 0, 4 and 5 map the usual negative soft-key and direction codes, and mode 5 takes
		// -203 and -202 as the soft keys. An unlisted code is cast to byte, so 300 becomes 44.
		if (keyMode == 0) {
			if (keyCode == -7) {
				pendingKey = -7;
			} else if (keyCode == -6) {
				pendingKey = -6;
			} else if (keyCode == -1) {
				pendingKey = 1;
			} else if (keyCode == -2) {
				pendingKey = 3;
			} else if (keyCode == -5) {
				pendingKey = 8;
			} else if (keyCode == -3) {
				pendingKey = 4;
			} else if (keyCode == -4) {
				pendingKey = 2;
			} else {
				pendingKey = (byte) keyCode;
			}
		} else if (keyMode == 1) {
			if ((keyCode == -7) || (keyCode == 22) || (keyCode == -22)
					|| (keyCode == -16)) {
				pendingKey = -7;
			} else if ((keyCode == -6) || (keyCode == 21) || (keyCode == -21)
					|| (keyCode == -18)) {
				pendingKey = -6;
			} else if (keyCode == getKeyCode(UP)) {
				pendingKey = 1;
			} else if (keyCode == getKeyCode(DOWN)) {
				pendingKey = 3;
			} else if (keyCode == getKeyCode(FIRE)) {
				pendingKey = 8;
			} else if (keyCode == getKeyCode(LEFT)) {
				pendingKey = 4;
			} else if (keyCode == getKeyCode(RIGHT)) {
				pendingKey = 2;
			} else {
				pendingKey = (byte) keyCode;
			}
			gameAction = getGameAction(keyCode);
		} else if (keyMode == 2) {
			if (keyCode == -7) {
				pendingKey = -7;
			} else if (keyCode == -6) {
				pendingKey = -6;
			} else if (keyCode == -1) {
				pendingKey = 1;
			} else if (keyCode == -2) {
				pendingKey = 3;
			} else if (keyCode == -5) {
				pendingKey = 8;
			} else if (keyCode == -3) {
				pendingKey = 4;
			} else if (keyCode == -4) {
				pendingKey = 2;
			} else if (keyCode == 109) {
				pendingKey = 48;
			} else if (keyCode == 114) {
				pendingKey = 49;
			} else if (keyCode == 116) {
				pendingKey = 50;
			} else if (keyCode == 121) {
				pendingKey = 51;
			} else if (keyCode == 102) {
				pendingKey = 52;
			} else if (keyCode == 103) {
				pendingKey = 53;
			} else if (keyCode == 104) {
				pendingKey = 54;
			} else if (keyCode == 118) {
				pendingKey = 55;
			} else if (keyCode == 98) {
				pendingKey = 56;
			} else if (keyCode == 110) {
				pendingKey = 57;
			} else if (keyCode == 106) {
				pendingKey = 35;
			} else if (keyCode == 117) {
				pendingKey = 42;
			} else {
				pendingKey = (byte) keyCode;
			}

			if (keyCode > 90) {
				gameAction = getGameAction(keyCode);
			}
		} else if (keyMode == 3) {
			if ((keyCode == 22) || (keyCode == -22) || (keyCode == -16)
					|| (keyCode == -7)) {
				pendingKey = -7;
			} else if ((keyCode == 21) || (keyCode == -21) || (keyCode == -18)
					|| (keyCode == -6)) {
				pendingKey = -6;
			} else if ((keyCode == getKeyCode(UP)) || (keyCode == 1)) {
				pendingKey = 1;
			} else if ((keyCode == 6) || (keyCode == -6)
					|| (keyCode == getKeyCode(DOWN))) {
				pendingKey = 3;
			} else if ((keyCode == getKeyCode(FIRE)) || (keyCode == 20)
					|| (keyCode == -20)) {
				pendingKey = 8;
			} else if ((keyCode == getKeyCode(LEFT)) || (keyCode == 2)
					|| (keyCode == -2)) {
				pendingKey = 4;
			} else if ((keyCode == getKeyCode(RIGHT)) || (keyCode == 5)) {
				pendingKey = 2;
			} else {
				pendingKey = (byte) keyCode;
			}
			gameAction = getGameAction(keyCode);
		} else if (keyMode == 4) {
			if (keyCode == -7) {
				pendingKey = -7;
			} else if (keyCode == -6) {
				pendingKey = -6;
			} else if (keyCode == -1) {
				pendingKey = 1;
			} else if (keyCode == -2) {
				pendingKey = 3;
			} else if (keyCode == -5) {
				pendingKey = 8;
			} else if (keyCode == -3) {
				pendingKey = 4;
			} else if (keyCode == -4) {
				pendingKey = 2;
			} else {
				pendingKey = (byte) keyCode;
			}
		} else if (keyMode == 5) {
			if (keyCode == -203) {
				pendingKey = -7;
			} else if (keyCode == -202) {
				pendingKey = -6;
			} else if (keyCode == -1) {
				pendingKey = 1;
			} else if (keyCode == -2) {
				pendingKey = 3;
			} else if (keyCode == -5) {
				pendingKey = 8;
			} else if (keyCode == -3) {
				pendingKey = 4;
			} else if (keyCode == -4) {
				pendingKey = 2;
			} else {
				pendingKey = (byte) keyCode;
			}
		} else if (keyMode == 6) {
			if (keyCode == -7) {
				pendingKey = -7;
			} else if (keyCode == -6) {
				pendingKey = -6;
			} else if (keyCode == -1) {
				pendingKey = 1;
			} else if (keyCode == -2) {
				pendingKey = 3;
			} else if (keyCode == -5) {
				pendingKey = 8;
			} else if (keyCode == -3) {
				pendingKey = 4;
			} else if (keyCode == -4) {
				pendingKey = 2;
			} else if (keyCode == 55) {
				pendingKey = 55;
			} else if (keyCode == 57) {
				pendingKey = 48;
			} else if (keyCode == 42) {
				pendingKey = 42;
			} else if (keyCode == 35) {
				pendingKey = 35;
			}
		}
		// The press time is recorded in every mode, even when no key was mapped.
		keyPressTime = currentTimeMillisInt();
	}

	/**
	 * Ends any game action. A release within 500 ms of the press, on the scene with Game.touchMode
	 * 1 and a player present, calls moveBy(-1) on the player and clears its dragging flag. The
	 * dialog panel's dragging flag is cleared whenever Game is not busy.
	 */
	protected final void keyReleased(int keyCode) {
		gameAction = 0;

		int dt = currentTimeMillisInt() - keyPressTime;
		if ((dt < 500) && (state == 3) && (Game.touchMode == 1)
				&& (Game.player != null)) {
			Game.player.moveBy(-1);

			Game.player.dragging = false;
		}

		if ((!Game.busy) && (Game.dialogPanel != null)) {
			Game.dialogPanel.dragging = false;
		}
	}

	/**
	 * Changes the top-level screen. A stored key is dropped unless the previous state was
	 * negative, such as the -1 set by loadCompanyImage, so a press made in that state still
	 * reaches the new screen. Only state 3 does extra work, entering the scene through Game;
	 * errors are logged.
	 */
	protected static void setScreen(byte screenId) {

		loginRetry = false;
		try {
			if (state >= 0) {
				pendingKey = -1;
			}
			state = screenId;
			switch (state) {
			case 2:
				break;

			case 3:
				Game.enterScene(3);
				break;

			case 6:
				break;
			case 9:
				break;
			case 5:
				break;
			case 7:
				break;
			case 8:
				break;
			}
		} catch (Exception e) {
			InputForm.logError("屏幕初始化出错", e);
		}
	}

	private static boolean isKey(int key) {
		if (pendingKey == key) {
			return true;
		}
		return false;
	}

	/* maps the pending key to 0-9 for digits, 10/11 for '*'/'#', 12-15 for directions, 18 for fire */
	protected static final int getPressedDigit() {
		// Codes are checked in order and the first match wins. An empty buffer and any unlisted
		// code give -1, while the soft keys, -8 and -99 come back unchanged. With pendingKey 53
		// the result is 5.
		if ((isKey(-1)))
			return -1;
		if ((isKey(48)))
			return 0;
		if ((isKey(49)))
			return 1;
		if ((isKey(50)))
			return 2;
		if ((isKey(51)))
			return 3;
		if ((isKey(52)))
			return 4;
		if ((isKey(53)))
			return 5;
		if ((isKey(54)))
			return 6;
		if ((isKey(55)))
			return 7;
		if ((isKey(56)))
			return 8;
		if ((isKey(57)))
			return 9;
		if ((isKey(42)))
			return 10;
		if ((isKey(35)))
			return 11;
		if ((isKey(-6)))
			return -6;
		if ((isKey(-7)))
			return -7;
		if ((isKey(8)))
			return 18;
		if ((isKey(1)))
			return 12;
		if ((isKey(3)))
			return 13;
		if ((isKey(4)))
			return 14;
		if ((isKey(2)))
			return 15;
		if ((isKey(-8)))
			return -8;
		if ((isKey(-99))) {
			return -99;
		}
		return -1;
	}

	/**
	 * The autoSettings record is written only when there is none yet (a first start), so
	 * loadKeyBindings reads back the saved values. A truncated L_User or L_Sys record
	 * keeps the fields read before the failure, and the remaining fields keep their old values.
	 */
	protected static void loadRecords() {
		// On a first start there is no record named by GameMidlet.version yet, so the default
		// autoSettings are written before they are read back below.
		if (StringUtil.isReady() && StringUtil.readRecord(GameMidlet.version) == null) {
			StringUtil.writeRecord(GameMidlet.version, GameScreen.autoSettings);
		}

		byte[] data = null;
		// L_User holds, in order: account, save-password flag, password when flagged, role name,
		// line address, line name and last server name. The account also becomes loginName, and a
		// stored password becomes loginPassword, so login can connect without the form.
		if ((data = StringUtil.readRecord("L_User")) == null) {
			hasSavedAccount = false;
		} else {
			ByteArrayInputStream arrayInput = new ByteArrayInputStream(data);
			DataInputStream dataInput = new DataInputStream(arrayInput);
			try {
				try {
					loginName = savedAccount = dataInput.readUTF();

					if ((savedAccount != null) && (!savedAccount.equals("*"))
							&& (!savedAccount.equals(""))) {
						hasSavedAccount = true;
					} else {
						hasSavedAccount = false;
					}

					if ((savePassword = dataInput.readBoolean())) {
						savedPassword = loginPassword = dataInput.readUTF();
					}

					accountName = dataInput.readUTF();
					ServerConnection.lineAddress = dataInput.readUTF();
					ServerConnection.lineName = dataInput.readUTF();
					ServerConnection.lastServerName = dataInput.readUTF();
				} catch (IOException e) {
					InputForm.logError("读取rms出错", e);
				} finally {
					dataInput.close();
				}
			} catch (IOException e) {
				InputForm.logError("关闭io出错", e);
			}
		}
		if ((data = StringUtil.readRecord("L_Sys")) != null) {
			ByteArrayInputStream arrayInput = new ByteArrayInputStream(data);
			DataInputStream dataInput = new DataInputStream(arrayInput);
			try {
				try {
					// Mode 0 shows networkModes[0] on the menu, and any other stored mode shows
					// networkModes[2]; ServerConnection.mode keeps the raw byte.
					if ((ServerConnection.mode = dataInput.readByte()) == 0) {
						loginMenuLabels[3] = ServerConnection.networkModes[0];
					} else {
						loginMenuLabels[3] = ServerConnection.networkModes[2];
					}

					keyMode = dataInput.readByte();
					GameMidlet.bgColor = dataInput.readInt();
				} catch (IOException e) {
					InputForm.logError("----------------------读取RMS设置出错", e);
				} finally {
					dataInput.close();
				}
			} catch (IOException e) {
				InputForm.logError("关闭io出错", e);
			}
		}
		// The remaining settings are loaded after the records above, and loadGameSettings and
		// loadSoundSettings also refresh their labels.
		loadKeyBindings();
		loadGameSettings();
		loadSoundSettings();
	}

	/**
	 * Writes nothing, and leaves any existing L_User record as it was, when savedAccount is null,
	 * empty or "*". Field order must match the reader in loadRecords: account, savePassword flag,
	 * password only when the flag is set, accountName, then ServerConnection.lineAddress,
	 * lineName and lastServerName. Only IOException is caught here. writeUTF throws
	 * NullPointerException on a null string, so every written field must be non-null.
	 */
	static void saveUserRecord() {
		ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
		DataOutputStream dataOutput = new DataOutputStream(byteOutput);
		// hasSavedAccount follows the account check made here, even if writing fails later.
		if ((savedAccount == null) || (savedAccount.equals(""))
				|| (savedAccount.equals("*"))) {
			hasSavedAccount = false;
			return;
		}
		hasSavedAccount = true;
		try {
			try {
				dataOutput.writeUTF(savedAccount);

				dataOutput.writeBoolean(savePassword);
				if (savePassword) {
					dataOutput.writeUTF(savedPassword);
				}
				dataOutput.writeUTF(accountName);

				dataOutput.writeUTF(ServerConnection.lineAddress);

				dataOutput.writeUTF(ServerConnection.lineName);
				dataOutput.writeUTF(ServerConnection.lastServerName);

				// The record is replaced only after every field has been written.
				StringUtil.writeRecord("L_User", byteOutput.toByteArray());
			} catch (IOException e) {
				InputForm.logError("写入rms出错", e);
			} finally {
				dataOutput.close();
				byteOutput.close();
			}
		} catch (IOException e) {
			InputForm.logError("关闭IO出错", e);
		}
	}

	/**
	 * Saves the user record first, then L_Sys with three values: network mode as a byte, key mode
	 * as a byte and GameMidlet.bgColor as an int. That is six bytes, in the order loadRecords
	 * reads them. The L_Sys write still happens when saveUserRecord returned without writing.
	 */
	protected static void saveSysRecord() {
		saveUserRecord();
		ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
		DataOutputStream dataOutput = new DataOutputStream(byteOutput);
		try {
			try {
				dataOutput.writeByte(ServerConnection.mode);

				dataOutput.writeByte(keyMode);
				dataOutput.writeInt(GameMidlet.bgColor);

				dataOutput.flush();

				StringUtil.writeRecord("L_Sys", byteOutput.toByteArray());
			} catch (IOException e) {
				InputForm.logError("写入rms出错", e);
			} finally {
				dataOutput.close();
				byteOutput.close();
			}
		} catch (IOException e) {
			InputForm.logError("io关闭出错", e);
		}
	}
}
