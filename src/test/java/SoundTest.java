/*
 * Checks that the sound setting is stored in the first byte of record 1 and decides whether the
 * game's players start. Players are read by reflection from the game's players array, and quiet()
 * waits for them all to stop so one test's sound is not mistaken for another's.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;

/** The sound setting and the players that the menu and the game start. */
public class SoundTest {
	private CleverDog game;
	private ScrollMenuCanvas menu;

	@Before
	public void mainMenu() throws Exception {
		game = Harness.game();
		menu = Harness.menu();
		Harness.toMenu();
	}

	@Test
	public void soundOffStartsNoPlayerAndSoundOnPlaysNavigation() throws Exception {
		Harness.open("SOUND");
		Harness.open("OFF");
		assertEquals(0, Harness.record(1, null)[0]);
		Harness.shows(menu);
		// The empty title shows the screen is back at the main menu.
		assertEquals("", Harness.get(menu, "title"));
		quiet();
		// Comparing against a copy proves that a move with sound off put no new player into the
		// array.
		Player[] before = players().clone();
		menu.keyPressed(Harness.DOWN);
		assertArrayEquals(before, players());

		Harness.open("SOUND");
		Harness.open("ON");
		assertEquals(1, Harness.record(1, null)[0]);
		quiet();
		menu.keyPressed(Harness.DOWN);
		// With sound on, a menu move starts player 1 and no other.
		for (int i = 0; i < players().length; i++)
			assertEquals(i == 1, players()[i].getState() == Player.STARTED);
	}

	@Test
	public void aSoundThatHasEndedLetsPlayStartLoopsoundAndALostLifeStartLifelost() throws Exception {
		// Turned on directly, because the game in this JVM may hold sound off from the other test.
		game.settings.soundOff = false;
		quiet();
		menu.keyPressed(Harness.DOWN);
		// Once the navigation player is closed, a new game starts player 6 and a life lost to an
		// ant starts player 2.
		Harness.waitFor(() -> players()[1].getState() == Player.CLOSED, 3000);
		GameSettings s = Harness.newGame();
		Harness.waitFor(() -> players()[6].getState() == Player.STARTED, 2000);
		Harness.clear();
		s.savedPositions[0][0] = 115;
		Harness.waitPhase(3, 1000);
		Harness.waitFor(() -> players()[2].getState() == Player.STARTED, 1000);
	}

	/** Waits until no player is playing: each placeholder sound lasts a second. */
	private void quiet() throws Exception {
		Harness.waitFor(() -> {
			for (int i = 0; i < players().length; i++)
				if (players()[i].getState() == Player.STARTED)
					return false;
			return true;
		}, 3000);
	}

	private Player[] players() throws Exception {
		return (Player[]) Harness.get(game, "players");
	}
}
