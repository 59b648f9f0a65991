import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet once per test JVM in MicroEmulator's headless host (records kept in
 * memory) and drives it through its own canvases. Surefire gives each test class its own JVM.
 */
final class Harness {
	/**
	 * Negative key codes for the arrows, FIRE and the two soft keys, handed straight to the
	 * canvases' keyPressed.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
	private static CleverDog game;

	/** The running game, on its main menu once the splash is over. */
	static synchronized CleverDog game() throws Exception {
		// Only the first call starts the host; later calls in this JVM return the same game until
		// restart replaces it.
		if (game == null) {
			Headless.main(new String[] { "--appclassloader", "system", "CleverDog" });
			started();
		}
		return game;
	}

	/** Ends the game by its own Exit on the main menu and starts it again in the same host. */
	static CleverDog restart() throws Exception {
		CleverDog was = game();
		toMenu();
		menu().keyPressed(RIGHT_SOFT);
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != was, 3000);
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof CleverDog, 3000);
		started();
		return game;
	}

	private static void started() throws Exception {
		game = (CleverDog) MIDletBridge.getCurrentMIDlet();
		// The splash lasts several seconds, hence the long wait for the main menu.
		waitFor(() -> menu() == current(), 10000);
	}

	static Displayable current() {
		return game.display.getCurrent();
	}

	/** Waits for the display to show d, as the host shows a new screen a moment after setCurrent. */
	static void shows(Object d) throws Exception {
		waitFor(() -> current() == d, 5000);
	}

	static ScrollMenuCanvas menu() throws Exception {
		return (ScrollMenuCanvas) get(game, "menu");
	}

	static List<Object> items() throws Exception {
		ScrollMenuCanvas m = menu();
		// The items array can be longer than the menu; only the first getItemCount entries are
		// shown.
		return Arrays.asList((Object[]) get(m, "items")).subList(0, m.getItemCount());
	}

	static String selected() throws Exception {
		return (String) items().get(menu().getSelectedIndex());
	}

	/** Selects the named item of the menu shown by moving down to it and pressing FIRE. */
	static void open(String item) throws Exception {
		ScrollMenuCanvas m = menu();
		shows(m);
		// An item not on the menu keeps this loop going for ever, as DOWN wraps round.
		while (!item.equals(selected()))
			m.keyPressed(DOWN);
		m.keyPressed(FIRE);
	}

	/** Back to the main menu; from the board through the game's own pause, which saves first. */
	static void toMenu() throws Exception {
		if (current() == game.board)
			game.board.keyPressed(RIGHT_SOFT);
		else
			game.showMainMenu();
		// Waiting for saveRequested to clear lets the pause's save finish before a test reads the
		// records.
		waitFor(() -> current() == menu() && get(game.board, "saveRequested").equals(Boolean.FALSE), 9000);
	}

	/** NEW GAME from the main menu, and waits until the board runs. */
	static GameSettings newGame() throws Exception {
		toMenu();
		open("NEW GAME");
		shows(game.board);
		waitFor(() -> !game.settings.destroyed, 3000);
		return game.settings;
	}

	/** Puts every car, ant and log far off the screen, moving away from it. */
	static void clear() {
		GameSettings s = game.settings;
		// Both columns get the same value; even rows go to -10000 and odd rows to 10000.
		for (int j = 0; j < 2; j++) {
			for (int i = 0; i < 7; i++)
				s.savedGrid[i][j] = i % 2 == 0 ? -10000 : 10000;
			for (int i = 0; i < 4; i++) {
				s.savedPositions[i][j] = i == 0 || i == 3 ? -10000 : 10000;
				s.savedPieces[i][j] = i % 2 == 0 ? -10000 : 10000;
			}
		}
	}

	static void waitPhase(int phase, long millis) throws Exception {
		waitFor(() -> game.settings.phase == phase, millis);
	}

	/**
	 * Returns record id as it was, then overwrites it when replace is not null; the store must
	 * already exist.
	 */
	static byte[] record(int id, byte[] replace) throws Exception {
		RecordStore rs = RecordStore.openRecordStore("Carrom", false);
		try {
			byte[] was = rs.getRecord(id);
			if (replace != null)
				rs.setRecord(id, replace, 0, replace.length);
			return was;
		} finally {
			rs.closeRecordStore();
		}
	}

	static Object get(Object o, String name) throws Exception {
		// getDeclaredField sees only fields declared on the object's own class, not inherited
		// ones.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static void set(Object o, String name, Object value) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	static void waitFor(Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.call()) {
			// The condition is checked at least once, so a wait of 0 still passes when it already
			// holds.
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}
}
