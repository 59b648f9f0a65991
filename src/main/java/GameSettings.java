import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/*
 * Game settings and persistence.
 * 
 * Handles saving/loading of game state, progress, and user preferences
 * to RecordStore for persistence across app sessions.
 */
public final class GameSettings
{
	
	/**
	 * Record 1 holds the sound flag, record 2 a constant 1, record 3 serialized progress.
	 */
	public boolean soundOff;
	public int highScore;
	/**
	 * Starts true, so pauseApp does nothing until something clears it.
	 */
	public boolean destroyed = true;
	public boolean resumeAvailable;
	public int progress = 0;
	        
    int[][] savedGrid = new int[7][2];
	int[][] savedPieces = new int[4][2];
	int[][] savedPositions = new int[4][2];
	int scrollOffset;
	int dogX;
	int dogY;
	int frameCount;
	int score;
	int timeLeft;
	byte phase;
	byte round;
	byte lives;
	byte woodUnderDog;
	boolean[] flags={false,false,false};
	private boolean newRecord;
	
	/*
	 * Serialize game progress to byte array.
	 * 
	 */
	private byte[] serialize()
	{
		// Only progress is written, but deserialize reads many more fields; with a short record
		// the extra reads fail and are ignored, so those fields keep their old values.
		byte[] bytes = null;
        ByteArrayOutputStream bos = null;
        DataOutputStream dos = null;
        try
        {
        	bos = new ByteArrayOutputStream();
            dos = new DataOutputStream(bos);
            dos.writeInt(progress);
            bytes = bos.toByteArray();
            
        }catch (Exception e) {}
        finally
        {
            try { dos.close(); } catch (Exception ignored) {}
            try { bos.close(); } catch (Exception ignored) {}
        }
		return bytes;
	}
	
	/*
	 * Deserialize game progress from byte array.
	 * 
	 */
	final void deserialize(byte[] data) {
		DataInputStream dis = null;
        try
        {
            dis = new DataInputStream(new ByteArrayInputStream(data));
            
            // Field order must match the writer; a short or missing record stops reading at the
            // first field that is absent.
            progress = dis.readInt();
         
            scrollOffset = dis.readInt();
            
            dogX = dis.readInt();
            
            dogY = dis.readInt();
            
            timeLeft = dis.readInt();
            
            frameCount = dis.readInt();
            
            score = dis.readInt();
            
            phase = dis.readByte();
            
            round = dis.readByte();
            
            lives = dis.readByte();
            
            woodUnderDog = dis.readByte();
            
            for (int i=0; i < 3; i++)
                 flags[i] = dis.readBoolean();
        }catch (Exception e) {
        }
        finally
        {
            try { dis.close(); } catch (Exception ignored) {}
        }
	}
	
	/*
	 * Write data to RecordStore record.
	 * 
	 */
	private void writeRecord(RecordStore rms, byte[] data, int index) {
		try {
            // While fewer than three records exist, a record that is not there yet is appended;
            // the ones already there are overwritten, so each value keeps its record id.
            if (newRecord && rms.getNumRecords() < index) 
            	rms.addRecord(data, 0, data.length);
            else 
            	rms.setRecord(index, data, 0, data.length);
        } catch (RecordStoreNotFoundException e) {
        } catch (Exception e) {}
	}
	
	/*
	 * Save game settings and progress to RecordStore.
	 * 
	 */
	public final void save(boolean all) {
		RecordStore rms;
		
		byte[] values = new byte[1];
        
        try {
        	// Record ids start at 1, so three records means ids 1 to 3 exist and can be
        	// overwritten.
        	if ((rms = RecordStore.openRecordStore("Carrom", true)).getNumRecords() < 3)
        		newRecord = true;
        	else
        		newRecord = false; 

        
		if (!soundOff)
			values[0] = 1;
		else 
			values[0] = 0;
		// Stores 1 when sound is on and 0 when it is off.
		writeRecord(rms, values, 1);
		
		values[0] = 1;
		writeRecord(rms, values, 2);

		// With all false, record 3 is not written; on a fresh store that leaves only two records,
		// so the next full save appends record 3.
		if (all) 
			writeRecord(rms, serialize(), 3);

		rms.closeRecordStore();
        } catch (Exception ex) {}
	}
}
