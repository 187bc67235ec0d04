package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/** Runs a MIDlet in headless MicroEmulator inside the test's JVM and drives it as the device does. */
final class Emulator {

	interface Condition {
		boolean holds() throws Exception;
	}

	private Emulator() {
	}

	/** Starts the MIDlet; extra app properties are given as "Key: value" lines of its .jad. */
	static void start(String midletClass, String... jadLines) throws IOException {
		// The temporary .jad is deleted when the JVM exits.
		File jad = File.createTempFile("midlet", ".jad");
		jad.deleteOnExit();
		Writer w = new FileWriter(jad);
		w.write("MIDlet-Name: test\nMIDlet-Version: 1.0.0\nMIDlet-Vendor: unnamed\n");
		w.write("MIDlet-1: test,," + midletClass + "\n");
		for (int i = 0; i < jadLines.length; i++) {
			w.write(jadLines[i] + "\n");
		}
		w.close();
		// A 240 by 320 screen; the system class loader lets the tests read the same GameApi
		// statics the MIDlet sets.
		org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "240", "320",
				midletClass, "--propertiesjad", jad.getPath() });
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static Displayable current() {
		return display().getCurrent();
	}

	/** A key press held for the given time, then released. */
	static void key(int keyCode, long holdMillis) throws InterruptedException {
		display().keyPressed(keyCode);
		Thread.sleep(holdMillis);
		display().keyReleased(keyCode);
	}

	static void key(int keyCode) throws InterruptedException {
		// 250 ms held plus 250 ms rest, so keys in a row arrive as separate presses.
		key(keyCode, 250);
		Thread.sleep(250);
	}

	static void tap(int x, int y) throws InterruptedException {
		display().pointerPressed(x, y);
		Thread.sleep(250);
		display().pointerReleased(x, y);
		Thread.sleep(250);
	}

	/** Waits until the condition holds; fails the test with the message when it does not within the time. */
	static void waitFor(String message, long millis, Condition c) throws Exception {
		long end = System.currentTimeMillis() + millis;
		Throwable last = null;
		while (System.currentTimeMillis() < end) {
			try {
				if (c.holds()) {
					return;
				}
				// A later false clears an earlier exception, so the failure message shows only a
				// current one.
				last = null;
			} catch (RuntimeException e) {
				last = e;
			}
			Thread.sleep(50);
		}
		throw new AssertionError(message + (last != null ? " (" + last + ")" : ""));
	}
}
