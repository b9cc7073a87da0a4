package tortatro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A player's way through the game, from the start of GameMidlet in MicroEmulator against the
 * stand-in server, with keys pressed as a player presses them: start-up, the network type, loading
 * and the server list; the login page's account form, register, settings, about (修复) and login;
 * creating, deleting and entering a role; in game the menu, chat, server prompts, the recharge
 * card and the server's messages; last, the exit after 修复, which drops the saved data.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {
	private static StandIn.Player bob;

	@BeforeClass
	public static void startGame() throws Exception {
		StandIn.start();
		System.setProperty("tortatro.listUrl", "http://127.0.0.1:" + StandIn.httpPort + "/");
		Device.freshRecordStores();
		// Key settings that an earlier run saved under the version.
		StringUtil.writeRecord(GameMidlet.version, new byte[] { 1, 2, 3, 4 });
		Device.midlet();
	}

	@AfterClass
	public static void stopServer() {
		StandIn.stop();
	}

	private static String lastLine() {
		return (String) MessageBox.lines.lastElement();
	}

	private static void chat(String text) {
		Keys.press(-7, () -> Device.current() instanceof InputForm);
		Form form = Keys.form();
		Keys.type(form, 0, text);
		Keys.command(form, "发送");
		Keys.waitUntil(3000, () -> Device.current() != form);
	}

	/** The game thread builds a role's sprite and its first image after the role itself. */
	private static boolean hasImage(RoleEntry role) {
		return role != null && role.sprite != null && role.sprite.images != null && role.sprite.images[0] != null;
	}

	private static Form formTitled(String title) {
		Keys.waitUntil(5000, () -> Device.current() instanceof InputForm && title.equals(Device.current().getTitle()));
		return (Form) Device.current();
	}

	@Test
	public void a01_startShowsSplashThenVersionPage() {
		Keys.waitUntil(5000, () -> GameScreen2.subState == 31);
		assertSame(GameScreen2.instance, Device.current());
		assertNotNull(GameScreen2.adImage);
		// loadRecords ran: it reads the saved key settings and leaves them as they were.
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, GameScreen.autoSettings);
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, Device.saved(GameMidlet.version));
	}

	@Test
	public void a02_networkTypeInternet() {
		Keys.press(-5, () -> GameScreen2.subState == 30);
		Keys.press(-6, () -> GameScreen2.subState != 30 && ServerConnection.mode == 2);
	}

	@Test
	public void a03_loadingFetchesListAndLoadsData() throws Exception {
		// The fetch runs on its own thread beside the loading page; its status is set last.
		Keys.waitUntil(10000, () -> GameScreen2.subState == 32 && ServerConnection.statusCode == 200);
		assertEquals(2, ServerConnection.serverNames.length);
		assertTrue(ServerConnection.serverAddresses[1].startsWith("127.0.0.1:" + StandIn.gamePort));
		assertTrue(GameScreen2.noticeLines.length > 1);
		assertEquals("http://127.0.0.1:" + StandIn.httpPort + "/forum", ServerConnection.forumUrl);
		assertEquals("新手村", Game.mapNames.get("1001"));
		assertEquals(2, ((java.util.Vector) Game.mapNpcs.get("1001")).size());
		assertTrue(Game.npcIds.containsKey(new Short((short) 2001)));
		assertNotNull(MessageTable.getMessage("sy7"));
		assertNotNull(Game.characterModel.data);
		// A reply that gives no length (-1) is read to its end.
		Method readBody = ResourceLoaderThread.class.getDeclaredMethod("readBody", DataInputStream.class, long.class);
		readBody.setAccessible(true);
		byte[] reply = "一区s127.0.0.1:9100|公告|-".getBytes("UTF-8");
		assertArrayEquals(reply, (byte[]) readBody.invoke(null, new DataInputStream(new ByteArrayInputStream(reply)), -1L));
	}

	@Test
	public void a04_serverSelectOpensLogin() {
		Keys.press(-2, () -> GameScreen.widgets[4].getSelectedIndex() == 1);
		Keys.press(-5, () -> GameScreen2.subState == 34);
		assertEquals(ServerConnection.serverAddresses[1], ServerConnection.defaultServer);
	}

	@Test
	public void a05_accountFormChecksAndFills() {
		// No saved account: login opens the account form.
		Keys.press(-5, () -> Device.current() instanceof InputForm);
		Form form = Keys.form();
		Keys.type(form, 0, "ab");
		Keys.type(form, 1, "abc123");
		Keys.command(form, "确定");
		assertTrue(Keys.alert().indexOf("账号长度为3-11位") >= 0);
		Keys.type(form, 0, "Tester");
		Keys.command(form, "确定");
		assertEquals("tester", GameScreen2.loginName);
		assertEquals("abc123", GameScreen2.loginPassword);
	}

	@Test
	public void a06_registerChecksAndRegisters() {
		Keys.waitUntil(5000, () -> Device.current() == GameScreen2.instance);
		Keys.press(-2, () -> GameScreen2.menuCursor == 3);
		Keys.press(-5, () -> Device.current() instanceof InputForm);
		Form form = Keys.form();
		Keys.type(form, 0, "tester");
		Keys.type(form, 1, "abc123");
		Keys.type(form, 2, "abc124");
		Keys.command(form, "注册");
		assertTrue(Keys.alert().startsWith("请输入正确的密码确认信息"));
		Keys.type(form, 2, "abc123");
		Keys.command(form, "注册");
		Keys.waitUntil(5000, () -> "注册成功,请登录游戏".equals(Game.currentMessage()));
	}

	@Test
	public void a07_settingsChangeAndSave() {
		Keys.press(-2, () -> GameScreen2.menuCursor == 4);
		Keys.press(-5, () -> GameScreen2.subState == 43);
		Keys.press(-4, () -> GameScreen2.gameSettings[0] == 5);
		Keys.press(-2, () -> GameScreen.widgets[4].getSelectedIndex() == 1);
		Keys.press(-4, () -> GameScreen2.gameSettings[1] == 1);
		Keys.press(-6, () -> GameScreen2.subState == 34);
		// The key sets the page first, then applies and saves the settings.
		Keys.waitUntil(3000, () -> Device.saved("GSI") != null);
		byte[] saved = Device.saved("GSI");
		assertEquals(5, saved[0]);
		assertEquals(1, saved[1]);
		assertEquals(1, Game.displayMode);
	}

	@Test
	public void a08_aboutPromptRepairAndBack() {
		Keys.press(-2, () -> GameScreen2.menuCursor == 5);
		Keys.press(-2, () -> GameScreen2.menuCursor == 6);
		Keys.press(-5, () -> GameScreen2.subState == 42);
		assertTrue(GameScreen.promptBox.visible);
		assertEquals("星河工作室出品", GameScreen.promptBox.lines[0]);
		Keys.press(-6, () -> "存档将在退出游戏时修复".equals(Game.currentMessage()));
		Keys.press(-7, () -> GameScreen2.subState == 34 && !GameScreen.promptBox.visible);
	}

	@Test
	public void a09_loginRefusedThenAccepted() throws Exception {
		GameScreen2.loginPassword = "abc999";
		Keys.press(-6, () -> "账号或密码错误".equals(Game.currentMessage()));
		assertEquals(34, GameScreen2.subState);
		GameScreen2.loginPassword = "abc123";
		Keys.press(-6, () -> GameScreen2.subState == 38);
		assertEquals(0, GameScreen.countNonNull(Game.roles));
		assertEquals(2, ServerConnection.lineNames.length);
		DataInputStream user = new DataInputStream(new ByteArrayInputStream(Device.saved("L_User")));
		assertEquals("tester", user.readUTF());
		assertTrue(user.readBoolean());
		assertEquals("abc123", user.readUTF());
	}

	@Test
	public void a10_createRole() {
		Keys.press(-5, () -> GameScreen2.creatingRole);
		Keys.waitUntil(3000, () -> hasImage(Game.pendingRole));
		int classId = Game.pendingRole.classId;
		Keys.press(-4, () -> Game.pendingRole.classId != classId);
		Keys.press(-5, () -> Device.current() instanceof InputForm);
		Form form = Keys.form();
		Keys.type(form, 0, "a");
		Keys.command(form, "确定");
		assertTrue(Keys.alert().startsWith("角色名不能为空"));
		Keys.type(form, 0, "张三");
		Keys.command(form, "确定");
		assertEquals("张三", Game.pendingRole.name);
		Keys.press(-6, () -> Game.roles[0] != null);
		assertEquals("张三", Game.roles[0].name);
		// The role list is set first, then creatingRole and the roles' sprites.
		Keys.waitUntil(3000, () -> !GameScreen2.creatingRole && hasImage(Game.roles[0]));
	}

	@Test
	public void a11_deleteRole() throws Exception {
		// A second role, made on the server, shows after logging in again.
		StandIn.Player.ask("create&tester&abc123&1&李四&1&1");
		Keys.press(-7, () -> GameScreen2.subState == 34);
		Keys.press(-6, () -> GameScreen2.subState == 38 && Game.roles[1] != null);
		Keys.press(-6, () -> GameScreen2.subState == 39);
		Keys.press(-1, () -> GameScreen.widgets[3].selectedIndex == 1);
		Keys.press(-6, () -> Device.current() instanceof Form && !(Device.current() instanceof InputForm));
		Keys.command(Device.current(), "确定");
		// The role list is set first, then the slot.
		Keys.waitUntil(5000, () -> Game.roles[0] == null && Game.roles[1] != null && GameScreen2.charSlot == 1);
	}

	@Test
	public void a12_enterGameShowsScene() {
		Keys.press(-5, () -> GameScreen2.state == 3);
		// The bag's items come after the scene.
		Keys.waitUntil(5000, () -> Game.inGame && Game.player.sprite.images != null && GameState.bag.size() == 2);
		assertEquals("1001", Game.mapId);
		assertEquals("李四", GameScreen2.accountName);
		assertTrue(Game.player.sprite.playing);
		assertEquals(10, ((ItemInfo) GameState.bag.elementAt(0)).requiredLevel);
	}

	@Test
	public void a13_menuOpensChatForm() {
		Keys.press(-6, () -> GameScreen.overlayOpen);
		assertSame(GameScreen.mainMenuItems, GameScreen.widgets[3].items);
		Keys.press(-5, () -> GameScreen.widgets[3].selectedIndex == 1);
		Keys.press(-6, () -> Device.current() instanceof InputForm);
		Form form = Keys.form();
		// Private chat: the target field is shown.
		assertEquals(2, form.size());
		Keys.command(form, "返回");
		Keys.waitUntil(3000, () -> Device.current() == GameScreen2.instance);
	}

	@Test
	public void a14_chatSentShownAndReceived() throws Exception {
		StandIn.Player.ask("reg&bob&abc123&-");
		StandIn.Player.ask("create&bob&abc123&0&bob&2&1");
		bob = new StandIn.Player();
		bob.send("enter&bob&abc123&0");
		bob.receiveStarting("scene");
		Keys.waitUntil(5000, () -> Game.guildMembers[0] != null && "bob".equals(Game.guildMembers[0].name));
		Keys.press(-7, () -> Device.current() instanceof InputForm);
		Form form = Keys.form();
		Keys.command(form, "发送");
		assertTrue(Keys.alert().startsWith("您输入了空格或非法字符"));
		Keys.type(form, 0, "你好");
		Keys.command(form, "发送");
		assertTrue(lastLine().endsWith("李四：你好"));
		assertTrue(bob.receiveStarting("chat").startsWith("chat&0&李四&你好"));
		bob.send("chat&0&-1&0&-1&0&大家好");
		Keys.waitUntil(3000, () -> lastLine().endsWith("bob：大家好"));
		// An emote goes into the text and the form comes back with it.
		Keys.press(-7, () -> Device.current() instanceof InputForm);
		Keys.type(Keys.form(), 0, "嗨");
		Keys.command(Keys.form(), "表情");
		Keys.waitUntil(3000, () -> GameScreen.overlayOpen && GameScreen.widgets[3].items == GameState.emotes);
		Keys.press(-6, () -> Device.current() instanceof InputForm);
		assertEquals("嗨(微笑)", ((javax.microedition.lcdui.TextField) Keys.form().get(0)).getString());
		Keys.command(Keys.form(), "返回");
		assertNull(GameState.chatDraft[0]);
	}

	@Test
	public void a15_serverPromptsAnswered() {
		Keys.waitUntil(3000, () -> Device.current() == GameScreen2.instance);
		// The stand-in asks at once, so the chat form would close over its prompt (a14 covers that
		// form); the chat packet goes out as the form sends it.
		NetHandler.sendChat("chat", "0", "-1", "0", "-1", "0", "/ask 5");
		Form prompt = formTitled("请输入名称和数量");
		// The label "N数量" makes a numeric field named 数量.
		assertEquals("数量", prompt.get(1).getLabel());
		Keys.type(prompt, 0, "铁矿");
		Keys.type(prompt, 1, "12");
		Keys.command(prompt, "确定");
		Keys.waitUntil(3000, () -> lastLine().endsWith("你的回答:铁矿 12 -") && Device.current() == GameScreen2.instance);
		NetHandler.sendChat("chat", "0", "-1", "0", "-1", "0", "/ask 1");
		Form quantity = formTitled("请输入数量");
		Keys.type(quantity, 0, "150");
		Keys.command(quantity, "确定");
		assertEquals(150, GameState.amountField.getValue());
	}

	@Test
	public void a16_rechargeCardChecksKeepsAndIsRefused() {
		Keys.waitUntil(3000, () -> Device.current() == GameScreen2.instance);
		Keys.press(-6, () -> GameScreen.overlayOpen);
		Keys.press(-5, () -> GameScreen.widgets[3].selectedIndex == 1);
		Keys.press(-5, () -> GameScreen.widgets[3].selectedIndex == 2);
		Keys.press(-6, () -> Device.current() instanceof InputForm);
		Form form = Keys.form();
		Keys.command(form, "确定");
		assertTrue(Keys.alert().startsWith("请输入正确的卡号信息"));
		Keys.type(form, 0, "1234");
		Keys.type(form, 1, "5678");
		Keys.command(form, "确定");
		assertEquals("1234", GameState.cardNumber);
		assertEquals("5678", GameState.cardPassword);
		assertEquals("tester", GameState.rechargeAccount);
		Keys.waitUntil(3000, () -> lastLine().endsWith("充值卡号或密码错误"));
	}

	@Test
	public void a17_serverMessagesResourcesAndReconnect() throws Exception {
		Keys.waitUntil(3000, () -> Device.current() == GameScreen2.instance);
		chat("/sy 1028 3 青铜剑 90");
		Keys.waitUntil(3000, () -> lastLine().endsWith("出售3个青铜剑,获得90铜币"));
		chat("/ad");
		Keys.waitUntil(3000, () -> Device.saved("L_ad") != null);
		chat("/res");
		Keys.waitUntil(3000, () -> StringUtil.typeTwoCache.containsKey("t1"));
		bob.send("chat&0&-1&0&-1&0&/img");
		Keys.waitUntil(3000, () -> Game.guildMembers[0].baseImage.getHeight() == 32);
		SpriteAnimator sprite = Game.player.sprite;
		chat("/kick");
		Keys.waitUntil(5000, () -> lastLine().indexOf("正在为您重连服务器") >= 0);
		// The scene stays up while the game thread reconnects: the player gets a new sprite.
		Keys.waitUntil(5000, () -> Game.player.sprite != sprite && Game.networkStatus == 1 && GameScreen2.state == 3
				&& Game.player.sprite.images != null);
		bob.close();
	}

	@Test
	public void a18_exitAfterRepairDeletesSavedData() throws Exception {
		// 修复 was pressed on the about page (a08); what was saved since is dropped as well.
		assertNotNull(Device.saved("L_User"));
		GameMidlet.instance.destroyApp(true);
		assertNull(RecordStore.listRecordStores());
	}
}
