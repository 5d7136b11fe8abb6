/*
 * Keeps a store's records in memory and rewrites its whole file after every change. The file holds
 * a record count, then each record as a length and its bytes; openRecordStore reads it and save
 * writes it. A record's id is its list position plus one, and addRecord only appends, so ids stay
 * dense.
 */
package sevn.android.api.rms;

import android.app.ActivityThread;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

// J2ME 的记录存储：每个存储是应用文件目录下的一个文件，记录号从 1 开始
public class RecordStore {
	private File file;
	// 下标 i 是记录号 i+1 的数据
	private Vector<byte[]> records = new Vector<byte[]>();

	private RecordStore(File file) {
		this.file = file;
	}

	private static File fileOf(String name) {
		return new File(ActivityThread.currentApplication().getFilesDir(), "rms_" + name);
	}

	public static RecordStore openRecordStore(String name, boolean createIfNecessary)
			throws IOException {
		RecordStore rs = new RecordStore(fileOf(name));
		// An existing file is loaded; with createIfNecessary an empty store with count 0 is
		// written at once; otherwise FileNotFoundException.
		if (rs.file.exists()) {
			DataInputStream dis = new DataInputStream(new FileInputStream(rs.file));
			try {
				int count = dis.readInt();
				for (int i = 0; i < count; i++) {
					byte[] b = new byte[dis.readInt()];
					dis.readFully(b);
					rs.records.addElement(b);
				}
			} finally {
				dis.close();
			}
		} else if (createIfNecessary) {
			rs.save();
		} else {
			throw new FileNotFoundException(name);
		}
		return rs;
	}

	public static void deleteRecordStore(String name) throws IOException {
		if (!fileOf(name).delete()) {
			throw new FileNotFoundException(name);
		}
	}

	public int getNextRecordID() {
		return records.size() + 1;
	}

	public int addRecord(byte[] data, int offset, int numBytes) throws IOException {
		// Copies the given slice, so the caller may reuse its buffer, then saves; the new size is
		// the new id, 1 for an empty store.
		byte[] b = new byte[numBytes];
		System.arraycopy(data, offset, b, 0, numBytes);
		records.addElement(b);
		save();
		return records.size();
	}

	// 空记录返回 null
	public byte[] getRecord(int recordId) throws IOException {
		if (recordId < 1 || recordId > records.size()) {
			throw new IOException("invalid record id " + recordId);
		}
		byte[] b = records.elementAt(recordId - 1);
		// Returns a copy, so callers can't change the stored bytes.
		return b.length == 0 ? null : b.clone();
	}

	public void closeRecordStore() {
		records = null;
	}

	private void save() throws IOException {
		DataOutputStream dos = new DataOutputStream(new FileOutputStream(file));
		try {
			dos.writeInt(records.size());
			for (int i = 0; i < records.size(); i++) {
				dos.writeInt(records.elementAt(i).length);
				dos.write(records.elementAt(i));
			}
		} finally {
			dos.close();
		}
	}
}
