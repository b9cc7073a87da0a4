package tortatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * With no server-list server: the failed fetch shows its message and status, the login page's
 * network mode switch, and the exit page's quit, which saves the mode in L_Sys.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExitTest {

	@BeforeClass
	public static void startGame() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		int port = closed.getLocalPort();
		closed.close();
		System.setProperty("tortatro.listUrl", "http://127.0.0.1:" + port + "/");
		Device.freshRecordStores();
		Device.midlet();
		Keys.waitUntil(5000, () -> GameScreen2.subState == 31);
	}

	@Test
	public void a1_failedFetchShowsMessageAndStatus() {
		// A first start keeps the key settings under the version.
		assertNotNull(Device.saved(GameMidlet.version));
		Keys.press(-5, () -> GameScreen2.subState == 30);
		// The key sets the page first, then the mode.
		Keys.press(-7, () -> GameScreen2.subState != 30 && ServerConnection.mode == 0);
		// The fetch runs on its own thread beside the loading page: it sets the message, then the status.
		Keys.waitUntil(10000, () -> GameScreen2.subState == 32 && ServerConnection.notice.startsWith("无法连接到服务器")
				&& ServerConnection.statusCode == -1);
	}

	@Test
	public void a2_networkModeSwitches() {
		Keys.press(-5, () -> GameScreen2.subState == 34);
		Keys.press(-2, () -> GameScreen2.menuCursor == 3);
		Keys.press(-2, () -> GameScreen2.menuCursor == 4);
		Keys.press(-2, () -> GameScreen2.menuCursor == 5);
		Keys.press(-3, () -> ServerConnection.mode == 2 && "CMNET".equals(GameScreen2.loginMenuLabels[3]));
	}

	@Test
	public void a3_exitSavesAndQuits() {
		Keys.press(-2, () -> GameScreen2.menuCursor == 6);
		Keys.press(-2, () -> GameScreen2.menuCursor == 7);
		Keys.press(-5, () -> GameScreen2.subState == 28);
		Keys.press(-7, () -> !GameMidlet.running);
		assertFalse(GameMidlet.running);
		// destroyApp stops the loop before it saves.
		Keys.waitUntil(3000, () -> Device.saved("L_Sys") != null);
		assertEquals(2, Device.saved("L_Sys")[0]);
	}
}
