import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

/** Ends the game and starts it again in the same host, so it runs in a JVM of its own. */
public class RestartTest {
	@Test
	public void soundOffIsRememberedAcrossARestart() throws Exception {
		CleverDog game = Harness.game();
		Harness.open("SOUND");
		Harness.open("OFF");
		Harness.menu().keyPressed(Harness.RIGHT_SOFT);
		Harness.waitFor(() -> MIDletBridge.getCurrentMIDlet() != game, 3000);
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		Harness.waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof CleverDog, 3000);
		CleverDog again = (CleverDog) MIDletBridge.getCurrentMIDlet();
		assertEquals(false, again == game);
		assertEquals(true, again.settings.soundOff);
	}
}
