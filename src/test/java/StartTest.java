/*
 * Starts the game and checks the splash delay, the first main menu and the records written on a
 * first start.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class StartTest {
	@Test
	public void splashThenMainMenuAndDefaultRecords() throws Exception {
		long start = System.currentTimeMillis();
		CleverDog game = Harness.game();
		assertSame(Harness.menu(), Harness.current());
		// The splash keeps the menu back for at least 5.5 s.
		assertEquals(true, System.currentTimeMillis() - start >= 5500);
		assertEquals(Arrays.asList("NEW GAME", "INFO", "SOUND", "ABOUT US"), Harness.items());
		assertEquals(false, game.settings.resumeAvailable);
		RecordStore rs = RecordStore.openRecordStore("Carrom", false);
		assertEquals(3, rs.getNumRecords());
		rs.closeRecordStore();
	}
}
