/*
 * Tests run the built MIDlet jar inside MicroEmulator with no window, drive it through key presses
 * and commands, and check the outcome by sampling a painted pixel, reading the SMS outbox file and
 * counting records in the app's record store. Each test calls launch, then polls with await until
 * the expected screen colour, screen, record count or end of the MIDlet appears. The sms
 * connection class appends one line, the address and then the text, per sent message to the file
 * that the system property sms.outbox names, so tests set that property before anything is sent.
 * Polls time out after ten seconds.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.util.DrawUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.util.MIDletSystemProperties;
import org.microemu.device.ui.CommandUI;

/**
 * Starts the MIDlet jar in a headless MicroEmulator, as the phone runs it, and presses its keys
 * and commands.
 */
public class MainMidletIT {

	private static final String SONY_ERICSSON = "org/microemu/device/default/sonyericsson.xml";
	private static final String DEFAULT_DEVICE = "org/microemu/device/default/device.xml";

	// colours of the screen images
	private static final int SPLASH = 0x1e50a0;
	private static final int WAIT = 0xf0c814;
	private static final int ERROR = 0xc81e1e;
	private static final int THANK_YOU = 0x28a03c;

	private static final String REGISTRATION = "sms://+15555550100 SERIP 352099001761481,6,SonyEricssonK750i/R1AA008";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void invalidPhoneFormExitEndsTheMidlet() {
		// On the default device the MIDlet opens a Form titled Invalid Phone instead of the
		// splash, and its first command must be Exit.
		MIDlet midlet = launch(DEFAULT_DEVICE, "memory");
		await(() -> screen() instanceof Form);
		assertEquals("Invalid Phone", screen().getTitle());
		CommandUI exit = (CommandUI) display().getCurrentUI().getCommandsUI().elementAt(0);
		assertEquals("Exit", exit.getCommand().getLabel());
		display().commandAction(exit.getCommand(), screen());
		awaitEnd(midlet);
	}

	@Test
	public void splashShowsItsImageAndRightSoftKeyExits() {
		MIDlet midlet = launch(SONY_ERICSSON, "memory");
		await(() -> colour() == SPLASH);
		display().keyPressed(-7);
		awaitEnd(midlet);
	}

	@Test
	public void registersOnceAndNotOnLaterLaunches() throws Exception {
		File outbox = new File(folder.getRoot(), "outbox");
		System.setProperty("sms.outbox", outbox.getPath());
		// record stores in files, kept between launches
		deleteRecursively(new File(System.getProperty("user.home"), ".microemulator"));
		MIDlet midlet = launch(SONY_ERICSSON, "file");
		await(() -> colour() == SPLASH);
		display().keyPressed(-6);
		await(() -> colour() == THANK_YOU);
		assertEquals(Collections.singletonList(REGISTRATION), Files.readAllLines(outbox.toPath()));
		await(() -> registrations() == 1);
		// no retry once registered
		display().keyPressed(-6);
		display().keyPressed(-7);
		awaitEnd(midlet);

		// On the second launch the left soft key still reaches the thank-you screen, but the
		// outbox keeps its one line and the store its one record.
		launch(SONY_ERICSSON, "file");
		await(() -> colour() == SPLASH);
		display().keyPressed(-6);
		await(() -> colour() == THANK_YOU);
		assertEquals(1, Files.readAllLines(outbox.toPath()).size());
		assertEquals(1, registrations());
	}

	@Test
	public void registersOnAPhoneWithoutAnImei() throws Exception {
		File outbox = new File(folder.getRoot(), "outbox");
		System.setProperty("sms.outbox", outbox.getPath());
		launch(SONY_ERICSSON, "memory");
		await(() -> colour() == SPLASH);
		// The property is cleared after the splash shows and before the key press; the expected
		// line then has an empty field where that value went and 0 in the next field instead of 6.
		MIDletSystemProperties.clearProperty("com.sonyericsson.imei");
		display().keyPressed(-6);
		await(() -> colour() == THANK_YOU);
		assertEquals(Collections.singletonList("sms://+15555550100 SERIP ,0,SonyEricssonK750i/R1AA008"),
				Files.readAllLines(outbox.toPath()));
	}

	@Test(timeout = 30000)
	public void sendErrorShowsErrorAndLeftSoftKeyRetriesWhileWaitShows() throws Exception {
		// The parent directory does not exist yet, so opening the outbox fails, send throws
		// IOException and the error screen shows.
		File outbox = new File(folder.getRoot(), "network/outbox");
		System.setProperty("sms.outbox", outbox.getPath());
		launch(SONY_ERICSSON, "memory");
		await(() -> colour() == SPLASH);
		display().keyPressed(-6);
		await(() -> colour() == ERROR);
		assertEquals(0, registrations());

		// a pipe holds the send until it is read, so the wait image shows meanwhile
		assertTrue(outbox.getParentFile().mkdir());
		// Opening a FIFO for writing blocks until a reader opens it, which readAllLines does only
		// after the wait colour is seen; the 30 second timeout ends the test if that never
		// happens.
		assertEquals(0, new ProcessBuilder("mkfifo", outbox.getPath()).start().waitFor());
		display().keyPressed(-6);
		await(() -> colour() == WAIT);
		assertEquals(Collections.singletonList(REGISTRATION), Files.readAllLines(outbox.toPath()));
		await(() -> colour() == THANK_YOU);
		await(() -> registrations() == 1);
	}

	@Test
	public void drawUtilCentresTextInItsColour() {
		Headless.main(new String[] {"--device", SONY_ERICSSON});
		Image image = Image.createImage(176, 220);
		Graphics g = image.getGraphics();
		DrawUtil draw = DrawUtil.getInstance(g, 176, 220);
		draw.setTextColor(0xff0000);
		draw.drawCentreText("Registered", 50);

		int[] row = new int[176];
		// Bounds of every non-white pixel; for example left 60 and right 115 give (60+115+1)/2 =
		// 88, half of the 176 pixel width.
		int left = 176, right = -1, top = 220;
		for (int y = 0; y < 220; y++) {
			image.getRGB(row, 0, 176, 0, y, 176, 1);
			for (int x = 0; x < 176; x++) {
				int rgb = row[x] & 0xffffff;
				if (rgb != 0xffffff) {
					// Shifting by 16 leaves only the red channel, which must be full.
					assertEquals("text colour at " + x + "," + y, 0xff, rgb >> 16);
					left = Math.min(left, x);
					right = Math.max(right, x);
					top = Math.min(top, y);
				}
			}
		}
		assertTrue("text drawn", right > left);
		assertTrue("top at 50: " + top, top >= 50 && top < 55);
		assertEquals(88, (left + right + 1) / 2.0, 1.5);
	}

	// ==========================================================================
	// the emulator
	// ==========================================================================

	/**
	 * Start the MIDlet jar in a new emulator on the given device, with record stores in "memory"
	 * or in "file"s.
	 */
	private static MIDlet launch(String device, String rms) {
		Headless.main(new String[] {"--device", device, "--rms", rms, "target/register.jar"});
		return MIDletBridge.getCurrentMIDlet();
	}

	/**
	 * Wait until the MIDlet has ended.
	 */
	private static void awaitEnd(MIDlet midlet) {
		// MIDletBridge gives no context for a MIDlet once it has been destroyed.
		await(() -> MIDletBridge.getMIDletContext(midlet) == null);
	}

	/**
	 * Children are deleted first because File.delete fails on a directory that is not empty; a
	 * path that does not exist is passed over.
	 */
	private static void deleteRecursively(File file) {
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			deleteRecursively(files[i]);
		}
		file.delete();
	}

	private static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	private static Displayable screen() {
		return display().getCurrent();
	}

	/**
	 * The colour in the middle of the screen, as the current screen paints it.
	 */
	private static int colour() {
		// Samples the pixel at the centre, 88,110, of a 176 by 220 image; the mask drops the alpha
		// byte.
		Image image = Image.createImage(176, 220);
		display().paint(image.getGraphics());
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, 88, 110, 1, 1);
		return rgb[0] & 0xffffff;
	}

	/**
	 * Records in the app's record store.
	 */
	private static int registrations() {
		try {
			// false means no store is created, so a missing store fails the test through the
			// AssertionError below.
			RecordStore store = RecordStore.openRecordStore("Sony Ericsson Phone Registration", false);
			int records = store.getNumRecords();
			store.closeRecordStore();
			return records;
		}
		catch (RecordStoreException e) {
			throw new AssertionError(e);
		}
	}

	private static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(50);
			}
			catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
