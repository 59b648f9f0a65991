import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Ends the game and starts it again in the same host, so it runs in a JVM of its own. */
public class RestartTest {
	@Test
	public void soundOffIsRememberedAcrossARestart() throws Exception {
		CleverDog game = Harness.game();
		Harness.open("SOUND");
		Harness.open("OFF");
		CleverDog again = Harness.restart();
		// A restart makes a new CleverDog, which must read soundOff back from the records.
		assertEquals(false, again == game);
		assertEquals(true, again.settings.soundOff);
	}

	@Test
	public void aStoreOfTwoRecordsKeepsTheSoundFlagInRecordOne() throws Exception {
		Harness.game();
		RecordStore.deleteRecordStore("Carrom");
		RecordStore rs = RecordStore.openRecordStore("Carrom", true);
		rs.addRecord(new byte[] { 0 }, 0, 1);
		rs.addRecord(new byte[] { 1 }, 0, 1);
		rs.closeRecordStore();
		// Fewer than three records: the start writes its defaults, sound on, and progress.
		assertEquals(false, Harness.restart().settings.soundOff);
		// The second restart reads what the first one wrote, sound still on.
		assertEquals(false, Harness.restart().settings.soundOff);
	}
}
