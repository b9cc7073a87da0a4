package tortatro;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts: builds GameScreen2, loads the saved records and images, shows the
 * canvas and starts its frame loop. It also switches between the canvas and the InputForm screens.
 */
public final class GameMidlet extends MIDlet {
	static GameMidlet instance;
	static boolean running;
	static String version = "1.0";
	static int bgColor = 0;
	static int counter;
	static int requestCount;
	static long elapsedTime;
	static String phoneNumber = "";
	private static Display display;

	public GameMidlet() {
		instance = this;
	}

	protected void startApp() {
		if (running) {
			return;
		}
		running = true;
		display = Display.getDisplay(this);
		if (getAppProperty("MIDlet-Version") != null) {
			version = getAppProperty("MIDlet-Version");
		}
		GameScreen2 screen = new GameScreen2();
		GameScreen2.loadRecords();
		GameScreen2.loadCompanyImage();
		// The ad sent by the server (record L_ad) replaces the one in the jar.
		try {
			byte[] ad = StringUtil.readRecord("L_ad");
			GameScreen2.adImage = ad != null ? Image.createImage(ad, 0, ad.length) : Image.createImage("/ad.png");
		} catch (Exception e) {
			InputForm.logError("ad", e);
		}
		GameScreen2.setScreen((byte) 1);
		display.setCurrent(screen);
		new Thread(screen).start();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		running = false;
		// After the about page's 修复 the saved data is dropped instead of saved.
		if (GameScreen2.repairRequested) {
			StringUtil.deleteRecords();
		} else {
			GameScreen2.saveSysRecord();
		}
		notifyDestroyed();
	}

	/** Asks the phone to open the address (the forum); nothing happens without one. */
	void notifyExit(String url) {
		try {
			if (url != null) {
				platformRequest(url);
			}
		} catch (Exception e) {
			InputForm.logError("platformRequest", e);
		}
	}

	/** The extra part of the server list is the forum address that the exit page offers. */
	static void setForumUrl(String url) {
		ServerConnection.forumUrl = url;
	}

	static void navigate(byte mode, String[] options, String title) {
		show(new InputForm(mode, options, title));
	}

	static void show(Displayable screen) {
		display.setCurrent(screen);
	}

	static void closeForm() {
		display.setCurrent(GameScreen2.instance);
	}

	static void showMainMenu() {
		closeForm();
	}

	static void showAlert(String text, int timeout) {
		Alert alert = new Alert("", text, null, null);
		alert.setTimeout(timeout);
		display.setCurrent(alert, display.getCurrent());
	}
}
