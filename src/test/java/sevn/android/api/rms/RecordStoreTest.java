package sevn.android.api.rms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordStoreTest {
	@Test
	public void storeKeepsItsRecordAcrossReopenAndDeleteEmptiesIt() throws Exception {
		byte[] save = {1, 2, 3, 4};
		RecordStore rms = RecordStore.openRecordStore("game1", true);
		// Offset 1 and length 3 store {2,3,4}. The first record id is 1.
		assertEquals(1, rms.addRecord(save, 1, 3));
		rms.closeRecordStore();

		rms = RecordStore.openRecordStore("game1", true);
		// Next id 2 after reopening shows that the record persisted.
		assertEquals(2, rms.getNextRecordID());
		assertArrayEquals(new byte[] {2, 3, 4}, rms.getRecord(1));
		rms.closeRecordStore();

		RecordStore.deleteRecordStore("game1");
		// After deletion, a new store starts again at id 1.
		assertEquals(1, RecordStore.openRecordStore("game1", true).getNextRecordID());
	}
}
