import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Runs in a JVM of its own, so ending the game ends no other test's game. */
public class ExitTest {
	@Test
	public void theMainMenuRightSoftKeyEndsTheMidlet() throws Exception {
		CleverDog game = Harness.game();
		Harness.menu().keyPressed(Harness.RIGHT_SOFT);
		assertEquals(true, game.settings.destroyed);
		// The host clears the ended MIDlet a moment after Exit, so this waits rather than asserts.
		Harness.waitFor(() -> MIDletBridge.getCurrentMIDlet() != game, 3000);
	}
}
