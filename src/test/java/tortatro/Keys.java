package tortatro;

import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import static org.junit.Assert.assertTrue;

/** A player's hands: keys on the canvas, text and commands on a form. */
final class Keys {
	private Keys() {
	}

	/** Presses the key (again if a frame dropped it) until the game shows its effect. */
	static void press(int keyCode, BooleanSupplier effect) {
		for (int i = 0; i < 5; i++) {
			GameScreen2.instance.keyPressed(keyCode);
			if (Device.waitFor(600, effect)) {
				return;
			}
		}
		assertTrue("key " + keyCode + " had no effect", effect.getAsBoolean());
	}

	static void waitUntil(long ms, BooleanSupplier cond) {
		assertTrue(Device.waitFor(ms, cond));
	}

	/** The form shown once it is there. */
	static Form form() {
		waitUntil(3000, () -> Device.current() instanceof Form);
		return (Form) Device.current();
	}

	static void type(Form form, int item, String text) {
		((TextField) form.get(item)).setString(text);
	}

	/** Chooses the form's command with this label, as its soft key or menu does. */
	static void command(Displayable screen, String label) {
		try {
			Method commands = Displayable.class.getDeclaredMethod("getCommands");
			Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
			commands.setAccessible(true);
			listener.setAccessible(true);
			Vector all = (Vector) commands.invoke(screen);
			for (int i = 0; i < all.size(); i++) {
				Command c = (Command) all.elementAt(i);
				if (c.getLabel().equals(label)) {
					((CommandListener) listener.invoke(screen)).commandAction(c, screen);
					return;
				}
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		throw new AssertionError("no command " + label);
	}

	/** The text of the alert shown, or null. */
	static String alert() {
		Device.waitFor(1000, () -> Device.current() instanceof javax.microedition.lcdui.Alert);
		Displayable d = Device.current();
		return d instanceof javax.microedition.lcdui.Alert ? ((javax.microedition.lcdui.Alert) d).getString() : null;
	}
}
