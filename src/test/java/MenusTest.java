/*
 * Exercises the menus, the text screens and the high score by pressing keys and touching the
 * shared running game from the harness, then reading its private fields by reflection. Every test
 * starts from the main menu, because one game serves all tests in this class's JVM and each test
 * leaves it on some other screen. Text screens all reuse the one canvas held in the game's
 * highScoreScreen field, and their wrapped text is compared with the matching "#key:value" entry
 * of the cdog.txt resource.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Scanner;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** The menus, the text screens and the high score, through the running MIDlet. */
public class MenusTest {
	private CleverDog game;
	private ScrollMenuCanvas menu;

	@Before
	public void mainMenu() throws Exception {
		game = Harness.game();
		menu = Harness.menu();
		// Returns to the main menu and waits until no save is pending, so a screen left open by an
		// earlier test does not leak into this one.
		Harness.toMenu();
	}

	@Test
	public void anEmptyMenuWithNoTitlePaints() throws Exception {
		// Passes as long as painting a menu built with no title and no items throws nothing.
		new ScrollMenuCanvas(null, null, null).paint(Image.createImage(240, 320).getGraphics());
	}

	@Test
	public void keysMoveWrapSelectAndGoBack() throws Exception {
		assertEquals("NEW GAME", Harness.selected());
		// UP from the first item wraps to the last; two DOWNs then go ABOUT US, NEW GAME, INFO.
		menu.keyPressed(Harness.UP);
		assertEquals("ABOUT US", Harness.selected());
		menu.keyPressed(Harness.DOWN);
		menu.keyPressed(Harness.DOWN);
		assertEquals("INFO", Harness.selected());
		menu.keyPressed(Harness.FIRE);
		assertEquals(Arrays.asList("HIGH SCORE", "HELP", "DISCLAIMER"), Harness.items());
		assertEquals("INFO", Harness.get(menu, "title"));
		menu.keyPressed(Harness.DOWN);
		// The left soft key opens the selected item like FIRE does: DOWN moved to HELP, so its
		// list appears, and each right soft key goes back one level.
		menu.keyPressed(Harness.LEFT_SOFT);
		assertEquals(Arrays.asList("THEME", "TO PLAY", "KEYS", "SCORING"), Harness.items());
		menu.keyPressed(Harness.RIGHT_SOFT);
		assertEquals(Arrays.asList("HIGH SCORE", "HELP", "DISCLAIMER"), Harness.items());
		menu.keyPressed(Harness.RIGHT_SOFT);
		assertEquals(Arrays.asList("NEW GAME", "INFO", "SOUND", "ABOUT US"), Harness.items());
		Harness.open("SOUND");
		assertEquals(Arrays.asList("ON", "OFF"), Harness.items());
	}

	@Test
	public void aTouchSelectsTheItemOnRelease() throws Exception {
		// A press only moves the selection onto SOUND; the item count stays 4 until the release
		// opens the submenu.
		menu.pointerPressed(120, 185);
		assertEquals("SOUND", Harness.selected());
		assertEquals(4, menu.getItemCount());
		menu.pointerReleased(120, 185);
		assertEquals(Arrays.asList("ON", "OFF"), Harness.items());
		// A release at the bottom right leaves the SOUND submenu for the four-item main menu.
		menu.pointerReleased(220, 300);
		assertEquals(4, menu.getItemCount());
	}

	@Test
	public void textScreensShowTheirTextAndOkReturnsToTheParent() throws Exception {
		// Each row holds the main-menu item, an optional item of its submenu, and the cdog.txt key
		// of the text expected; HELP rows first open INFO, whose list contains HELP.
		String[][] screens = { { "ABOUT US", null, "About Us" }, { "INFO", "DISCLAIMER", "Disclaimer" },
				{ "HELP", "THEME", "Theme" }, { "HELP", "TO PLAY", "To play" }, { "HELP", "KEYS", "Keys" },
				{ "HELP", "SCORING", "Scoring" } };
		HighScoreCanvas text = (HighScoreCanvas) Harness.get(game, "highScoreScreen");
		for (int i = 0; i < screens.length; i++) {
			String[] s = screens[i];
			game.showMainMenu();
			if (s[0].equals("HELP"))
				Harness.open("INFO");
			Harness.open(s[0]);
			if (s[1] != null)
				Harness.open(s[1]);
			Harness.shows(text);
			String title = s[1] == null ? s[0] : s[1];
			assertEquals(title, Harness.get(text, "title"));
			assertEquals(entry(s[2]), shown(text));
			// Even rows leave the text by the left soft key and odd rows by a touch at the bottom
			// left, so both ways are checked.
			if (i % 2 == 0)
				text.keyPressed(Harness.LEFT_SOFT);
			else
				text.pointerPressed(10, 300);
			Harness.shows(menu);
			// Expects the parent's first item: NEW GAME for the main menu, THEME for the HELP
			// list, HIGH SCORE for the INFO list.
			assertEquals(s[1] == null ? "NEW GAME" : s[0].equals("HELP") ? "THEME" : "HIGH SCORE", Harness.items().get(0));
		}
	}

	@Test
	public void aLongTextScrollsDownAndUpAndStopsAtBothEnds() throws Exception {
		Harness.open("INFO");
		Harness.open("HELP");
		Harness.open("TO PLAY");
		HighScoreCanvas text = (HighScoreCanvas) Harness.get(game, "highScoreScreen");
		Harness.shows(text);
		int lines = ((Integer) Harness.get(text, "lineCount")).intValue();
		int top = scrollTo(text, Harness.DOWN);
		// A positive top shows the text is longer than one screen, and at the bottom the last
		// visible line equals the line count.
		assertTrue(top > 0);
		assertEquals(lines, Harness.get(text, "lastVisible"));
		assertEquals(0, scrollTo(text, Harness.UP));
		text.keyPressed(Harness.LEFT_SOFT);
	}

	@Test
	public void highScoreIsZeroBeforeAnyGame() throws Exception {
		Harness.open("INFO");
		Harness.open("HIGH SCORE");
		HighScoreCanvas text = (HighScoreCanvas) Harness.get(game, "highScoreScreen");
		Harness.shows(text);
		assertEquals("HIGH SCORE", Harness.get(text, "title"));
		// This class runs in a JVM of its own and plays no game, so the stored high score is still
		// zero.
		assertEquals("0", shown(text));
		text.keyPressed(Harness.LEFT_SOFT);
		Harness.shows(menu);
	}

	/** Presses the key until the text stops scrolling, painting between presses as the host does. */
	private static int scrollTo(HighScoreCanvas text, int key) throws Exception {
		int top;
		// The loop ends on the first press that leaves scrollTop unchanged, so the returned value
		// is the resting top at that end.
		do {
			top = ((Integer) Harness.get(text, "scrollTop")).intValue();
			text.paint(Image.createImage(240, 320).getGraphics());
			text.keyPressed(key);
		} while (top != ((Integer) Harness.get(text, "scrollTop")).intValue());
		return top;
	}

	/** The wrapped lines of a text screen, joined again. */
	static String shown(HighScoreCanvas text) throws Exception {
		String[] lines = (String[]) Harness.get(text, "lines");
		StringBuffer all = new StringBuffer();
		for (int i = 0; i < ((Integer) Harness.get(text, "lineCount")).intValue(); i++)
			all.append(lines[i]).append(' ');
		// Collapses the runs of spaces left by the wrapping, so the joined text compares equal
		// with the one-line entry.
		return all.toString().replaceAll(" +", " ").trim();
	}

	/** The value of "#key:value" in cdog.txt. */
	private static String entry(String key) throws Exception {
		InputStream in = MenusTest.class.getResourceAsStream("/cdog.txt");
		// The delimiter "\A" matches only at the start of input, so next() returns the whole
		// stream as one token.
		String all = new Scanner(in, "US-ASCII").useDelimiter("\\A").next();
		// Skips the '#', the key and the ':': for "Keys" the value starts 4 + 2 characters after
		// the match, and it runs to the end of that line.
		int start = all.indexOf("#" + key + ":") + key.length() + 2;
		return all.substring(start, all.indexOf('\n', start)).trim();
	}
}
