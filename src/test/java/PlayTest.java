/*
 * Plays the game from a fresh NEW GAME in each test and drives it by keys, touches and direct
 * writes into the settings object. Hazards are placed by writing coordinates into the saved car,
 * ant and log arrays after the harness has cleared them off screen, and the outcome is read back
 * from the dog position, lives, score, round and phase. The tests only wait on phase values: 1 is
 * the state a new game starts in and each test waits to return to, while 2, 3, 31, 4, 5 and 6
 * follow water, a car or ant, a red cross, a round won, the last round won and the game's end.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** New game, play, the end, pause and resume, through the running MIDlet from NEW GAME. */
public class PlayTest {
	private CleverDog game;
	private GameCanvas board;
	private GameSettings s;

	@Before
	public void newGame() throws Exception {
		game = Harness.game();
		board = game.board;
		// Goes back to the main menu first, so a board left running by an earlier test pauses and
		// saves before the new game starts.
		s = Harness.newGame();
	}

	@Test
	public void newGameSeedsTheBoardAndOffersResume() throws Exception {
		for (int i = 0; i < 7; i++)
			for (int j = 0; j < 2; j++)
				assertEquals(board.obstacleSpawnOffsets[i][j], s.savedGrid[i][j], 30);
		assertEquals(3, s.lives);
		assertEquals(1, s.round);
		assertEquals(600, s.timeLeft, 1);
		assertEquals(0, s.score);
		assertEquals(1, s.phase);
		assertDog(120, 405);
		Harness.toMenu();
		assertEquals("RESUME", Harness.items().get(0));
	}

	@Test
	public void keysAndTouchesMoveTheDogWithinTheScreenAndTrees() throws Exception {
		Harness.clear();
		// Each row is a key and the dog's expected x and y: a vertical step is 30 and a sideways
		// step is 8, the number keys match the arrows, and DOWN on the start row at 405 leaves the
		// dog in place.
		int[][] moves = { { Harness.UP, 120, 375 }, { GameCanvas.KEY_NUM2, 120, 345 }, { Harness.DOWN, 120, 375 },
				{ GameCanvas.KEY_NUM8, 120, 405 }, { Harness.DOWN, 120, 405 }, { Harness.RIGHT, 128, 405 },
				{ GameCanvas.KEY_NUM6, 136, 405 }, { Harness.LEFT, 128, 405 }, { GameCanvas.KEY_NUM4, 120, 405 } };
		for (int i = 0; i < moves.length; i++) {
			board.keyPressed(moves[i][0]);
			assertDog(moves[i][1], moves[i][2]);
		}
		// Each row is a touch point and the expected dog position: a touch left, right, above or
		// below the dog moves it one step that way.
		int[][] touches = { { 60, 295, 112, 405 }, { 200, 295, 120, 405 }, { 125, 200, 120, 375 }, { 125, 300, 120, 405 } };
		for (int i = 0; i < touches.length; i++) {
			board.pointerPressed(touches[i][0], touches[i][1]);
			assertDog(touches[i][2], touches[i][3]);
		}
		// Twenty steps from 120 would pass both edges, but on the start row the dog stops at 32
		// and 184, while one row up it reaches 0 and 224.
		press(Harness.LEFT, 20);
		assertDog(32, 405);
		press(Harness.RIGHT, 20);
		assertDog(184, 405);
		board.keyPressed(Harness.UP);
		press(Harness.RIGHT, 20);
		assertDog(224, 375);
		press(Harness.LEFT, 40);
		assertDog(0, 375);
	}

	@Test
	public void carsAntsAndWaterCostALifeAndALogCarriesTheDog() throws Exception {
		int lives = s.lives;
		// Hazard 0 is a car in grid row 6 on the dog's row at 375, hazard 1 an ant at 115, and
		// hazard 2 the dog in the river at 73 with every log away; water gives phase 2 and the
		// others phase 3, and each ends back in phase 1 with one life fewer and the dog at the
		// start.
		for (int hazard = 0; hazard < 3; hazard++) {
			Harness.clear();
			if (hazard == 0) {
				s.dogY = 375;
				s.savedGrid[6][0] = 100;
			} else if (hazard == 1) {
				s.savedPositions[0][0] = 115;
			} else {
				s.dogY = 73;
			}
			Harness.waitPhase(hazard == 2 ? 2 : 3, 1000);
			Harness.waitPhase(1, 4000);
			assertEquals(--lives, s.lives);
			assertDog(120, 405);
		}
		Harness.clear();
		s.savedPieces[2][0] = 110;
		s.dogY = 73;
		Thread.sleep(600);
		assertEquals(1, s.phase);
		// With a log at 110 under the dog, which the last hazard reset to x 120, the dog is still
		// playing after 600 ms and has been carried right.
		assertTrue(s.dogX >= 124);
	}

	@Test
	public void bonesRedCrossesStagesAndTheWin() throws Exception {
		reachTop(40);
		assertEquals(1000, s.score);
		assertTrue(s.flags[0]);
		Harness.waitPhase(1, 2000);
		assertDog(120, 405);
		reachTop(5);
		assertEquals(31, s.phase);
		Harness.waitPhase(1, 4000);
		assertEquals(2, s.lives);
		s.flags[1] = true;
		int left = s.timeLeft;
		reachTop(180);
		assertEquals(2, s.round);
		assertEquals(4, s.phase);
		// The win adds ten points per second left; the tolerance of 10 allows for the clock
		// ticking once after left was read.
		assertEquals(2000 + 10 * left, s.score, 10);
		Harness.waitPhase(1, 5000);
		assertEquals(600, s.timeLeft, 1);
		assertTrue(!s.flags[0] && !s.flags[1] && !s.flags[2]);
		s.round = 3;
		s.flags[0] = s.flags[1] = true;
		reachTop(180);
		assertEquals(5, s.phase);
		Harness.shows(Harness.menu());
		assertEquals("NEW GAME", Harness.items().get(0));
	}

	@Test
	public void noLifeLeftOrNoTimeLeftEndsTheGame() throws Exception {
		reachTop(40);
		Harness.waitPhase(1, 2000);
		Harness.clear();
		s.lives = 0;
		// A one-byte marker in record 3 shows that the game's end wrote the record again, as four
		// zero bytes.
		Harness.record(3, new byte[] { 9 });
		s.savedPositions[0][0] = 115;
		Harness.waitPhase(6, 4000);
		Harness.shows(Harness.menu());
		assertEquals("NEW GAME", Harness.items().get(0));
		assertArrayEquals(new byte[4], Harness.record(3, null));
		Harness.open("INFO");
		Harness.open("HIGH SCORE");
		// The 1000 points of the top reached at the start of this test must have raised the high
		// score.
		assertTrue(s.highScore >= 1000);
		assertEquals(String.valueOf(s.highScore), MenusTest.shown((HighScoreCanvas) Harness.get(game, "highScoreScreen")));

		s = Harness.newGame();
		s.timeLeft = 1;
		Harness.waitPhase(6, 2000);
		Harness.shows(Harness.menu());
		assertEquals("NEW GAME", Harness.items().get(0));
	}

	@Test
	public void pauseSavesAndResumeGoesOnWhereItWas() throws Exception {
		Harness.clear();
		board.keyPressed(Harness.UP);
		board.keyPressed(Harness.RIGHT);
		s.lives = 2;
		s.score = 1000;
		for (int how = 0; how < 2; how++) {
			// The marker is written again on each pass, so a record of length 4 proves that this
			// pause saved.
			Harness.record(3, new byte[] { 9 });
			if (how == 0)
				board.keyPressed(Harness.RIGHT_SOFT);
			else
				board.pointerPressed(230, 310);
			Harness.shows(Harness.menu());
			Harness.waitFor(() -> Harness.record(3, null).length == 4, 2000);
			int time = s.timeLeft;
			// Over 1.1 s on the menu the time left does not change, and after RESUME it counts
			// down again within 2 s.
			Thread.sleep(1100);
			assertEquals(time, s.timeLeft);
			Harness.open("RESUME");
			Harness.shows(board);
			// 128 and 375 come from the UP and RIGHT pressed before the pause.
			assertDog(128, 375);
			assertEquals(2, s.lives);
			assertEquals(1000, s.score);
			assertEquals(time, s.timeLeft);
			Harness.waitFor(() -> s.timeLeft == time - 1, 2000);
		}
	}

	/** From a log in the top river row under x, one step up to the top row. */
	private void reachTop(int x) throws Exception {
		Harness.clear();
		// Scrolls to the top and puts the dog on the top river row with a log 5 to its left under
		// it, so UP steps from the log onto the top row at x.
		s.scrollOffset = 436;
		s.savedPieces[0][0] = x - 5;
		s.dogX = x;
		s.dogY = 27;
		board.keyPressed(Harness.UP);
	}

	private void press(int key, int times) {
		for (int i = 0; i < times; i++)
			board.keyPressed(key);
	}

	private void assertDog(int x, int y) {
		assertEquals(x, s.dogX);
		assertEquals(y, s.dogY);
	}
}
