package tortatro;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.ExtendedRecordListener;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * MicroEmulator 2.0.4 inside the test JVM, set up as org.microemu.app.Headless does (no window,
 * no X display), but with the system class loader so GameMidlet's statics are the test's.
 */
final class Device {
	private static Common emulator;
	private static GameMidlet midlet;
	/** The last record written to each store, taken on the writing thread. */
	private static final Map<String, byte[]> saved = Collections.synchronizedMap(new HashMap<String, byte[]>());

	private Device() {
	}

	/** Device (240x320, J2SE fonts and images, no window) and in-memory RMS; once per JVM. */
	static synchronized void start() {
		if (emulator != null) {
			return;
		}
		if (System.getProperty("java.awt.headless") == null) {
			System.setProperty("java.awt.headless", "true"); // before the first AWT use
		}
		emulator = new Common(new EmulatorContext() {
			private final DisplayComponent displayComponent = new NoUiDisplayComponent();
			private final InputMethod inputMethod = new J2SEInputMethod();
			private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
			private final FontManager fontManager = new J2SEFontManager();

			public DisplayComponent getDisplayComponent() { return displayComponent; }
			public InputMethod getDeviceInputMethod() { return inputMethod; }
			public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
			public FontManager getDeviceFontManager() { return fontManager; }

			public InputStream getResourceAsStream(String name) {
				Object m = MIDletBridge.getCurrentMIDlet();
				return (m != null ? m.getClass() : Device.class).getResourceAsStream(name);
			}

			public boolean platformRequest(String url) {
				return false;
			}
		});
		// The options of "Headless --usesystemclassloader tortatro.GameMidlet"; the built-in resizable
		// device at 240x320 has the fonts (SansSerif 10/12/14) of the emu240x320 skin. Drop those three
		// arguments for MicroEmulator's default 176x220 device (SansSerif 9/11/13).
		emulator.initParams(new ArrayList(Arrays.asList("--rms", "memory", "--usesystemclassloader", "--resizableDevice", "240", "320",
				"--quiet", GameMidlet.class.getName())),
				new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false),
				J2SEDevice.class);
		// Image.createImage(String) reads from the current MIDlet's class (before any MIDlet starts it
		// tries java.lang.Class and finds nothing); the launcher's class sees the test class path.
		MIDletBridge.setCurrentMIDlet(emulator.getLauncher());
	}

	/**
	 * Drops every record store (call from @BeforeClass for a fresh RMS per test class). The tests
	 * open no store while the game runs: MicroEmulator keeps one open flag per store, so their close would close it for
	 * a game thread between its open and its write. They read what the game wrote with saved().
	 */
	static synchronized void freshRecordStores() {
		start();
		saved.clear();
		MemoryRecordStoreManager manager = new MemoryRecordStoreManager();
		manager.setRecordListener(new ExtendedRecordListener() {
			public void recordEvent(int type, long timestamp, RecordStore store, int recordId) {
				if (type == RECORD_ADD || type == RECORD_CHANGE) {
					try {
						saved.put(store.getName(), store.getRecord(recordId));
					} catch (Exception e) {
						throw new IllegalStateException(e);
					}
				}
			}

			public void recordStoreEvent(int type, long timestamp, String recordStoreName) {
			}

			public void recordAdded(RecordStore store, int recordId) {
			}

			public void recordChanged(RecordStore store, int recordId) {
			}

			public void recordDeleted(RecordStore store, int recordId) {
			}
		});
		emulator.setRecordStoreManager(manager);
	}

	/** The record that the game last wrote to the store, or null. */
	static byte[] saved(String store) {
		return saved.get(store);
	}

	/** Starts GameMidlet once per JVM the way MicroEmulator does (startApp included). */
	static synchronized GameMidlet midlet() {
		start();
		if (midlet == null) {
			emulator.initMIDlet(true);
			midlet = GameMidlet.instance;
			if (midlet == null || MIDletBridge.getCurrentMIDlet() != midlet) {
				throw new IllegalStateException("GameMidlet did not start");
			}
		}
		return midlet;
	}

	/** The screen shown; setCurrent is applied on MicroEmulator's event thread, so poll. */
	static Displayable current() {
		return Display.getDisplay(midlet()).getCurrent();
	}

	/** Polls until cond holds or timeoutMs passes; returns the last result. */
	static boolean waitFor(long timeoutMs, java.util.function.BooleanSupplier cond) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return true;
	}
}
