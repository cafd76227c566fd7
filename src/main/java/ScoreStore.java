import javax.microedition.rms.RecordStore;

/**
 * The phone's record store that keeps the best score (record 1) and the volume (record 2) as
 * text.
 */
class ScoreStore {
	static final String name = "score";
	RecordStore store;

	ScoreStore() {
		open();
	}

	private void open() {
		try {
			// true creates the store when it does not exist yet.
			store = RecordStore.openRecordStore(name, true);
		} catch (Exception e) {
			GameEngine.log(7, "open store exp: " + e);
		}
	}

	/**
	 * The records' texts in record-id order; on a failure, those read so far.
	 */
	String[] readAll() {
		String[] texts = new String[0];
		try {
			texts = new String[store.getNumRecords()];
			for (int i = 0; i < texts.length; ++i) {
				texts[i] = new String(store.getRecord(i + 1));
			}
		} catch (Exception e) {
			GameEngine.log(7, "read store exp: " + e);
		}
		return texts;
	}

	/**
	 * Stores the text as the record, adding empty records before it when the store has fewer.
	 */
	void write(String text, int recordId) {
		byte[] data = text.getBytes();
		try {
			// getNextRecordID is the id that the next add gets: on an empty store, writing record
			// 2 adds empty records 1 and 2, then sets 2.
			while (store.getNextRecordID() <= recordId) {
				store.addRecord(data, 0, 0);
			}
			store.setRecord(recordId, data, 0, data.length);
		} catch (Exception e) {
			GameEngine.log(7, "write store exp: " + e);
		}
	}

	/**
	 * Empties the store: it is deleted and opened anew, so records count from 1 again.
	 */
	void reset() {
		// MIDP will not delete a store that is still open, so it is closed first.
		close();
		try {
			RecordStore.deleteRecordStore(name);
		} catch (Exception e) {
			GameEngine.log(7, "delete store exp: " + e);
		}
		open();
	}

	void close() {
		try {
			store.closeRecordStore();
		} catch (Exception e) {
			GameEngine.log(7, "close store exp: " + e);
		}
	}
}
