/*
 * Prepares and opens a SQLCipher-encrypted quiz database that ships as an asset. prepareDatabase
 * loads the native libraries and, when no file exists at the app's database path, copies the asset
 * there. Every open call then passes a passphrase obtained by AES-decrypting a fixed Base64 string
 * with the key that getKey assembles. The opened database is kept in one field so that close
 * releases it along with the helper.
 */
package com.welnodor.hindi.gkquiz;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static String logTag = "TAG";
	private static String dbPath;
	private static String databaseName = "kbchindi.db";
	private SQLiteDatabase database;
	private File databaseFile;
	private final Context context;

	public DatabaseHelper(Context context) {
		super(context, databaseName, null, 1);
		// The copy writes to the folder of getDatabasePath, the file that databaseExists checks.
		dbPath = context.getDatabasePath(databaseName).getParent() + "/";
		this.context = context;
	}
	@Override
	public void onCreate(SQLiteDatabase db) {}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
	
	/**
	 * Base64-decodes the key into an AES key spec and decrypts the Base64-decoded input with the
	 * provider's default AES transformation. Any cipher failure is swallowed, leaving original
	 * null, so the String constructor then throws NullPointerException.
	 */
	private String decrypt(String encstring) {
		String key = this.getKey();
		byte[] raw = Base64.decode(key, Base64.DEFAULT);
		SecretKeySpec skeySpec = new SecretKeySpec(raw, 0, raw.length, "AES");
		byte[] original = null;
		try {
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			original = cipher.doFinal(Base64.decode(encstring, Base64.DEFAULT));
		} catch (Exception e) {
		}
		return new String(original);
	}

	private void copyDatabaseFromAssets() throws IOException {
		InputStream inputStream = context.getAssets().open(databaseName);
		String outputFileName = dbPath + databaseName;
		OutputStream outputStream = new FileOutputStream(outputFileName);
		// Copies in 1024-byte chunks, overwriting any file already at the path; the loop ends once
		// read returns no more bytes or -1.
		byte[] buffer = new byte[1024];
		int length;
		while ((length = inputStream.read(buffer)) > 0) {
			outputStream.write(buffer, 0, length);
		}
		outputStream.flush();
		outputStream.close();
		inputStream.close();
	}

	private boolean databaseExists() {
		try {
			databaseFile = context.getDatabasePath(databaseName);
		} catch (SQLiteException sqle) {
		}
		return databaseFile.exists();
	}

	private String getKey() {
		String key = "";
		// character codes of the Base64-encoded AES key
		final int[] keyCodes = {'m', 'p', 'a', 'P', 'L', '5', 'l', 'O', 'Z', 'X', 'Y', 'e', 
				'B', 'r', '8', 'y', 'W', 'O', 'V', 'h', 'h', 'g', '=', '='};
		for (int i = 0; i < keyCodes.length; i++) {
			key = key + (char) keyCodes[i];
		}
		return key;
	}
	public void prepareDatabase(){
		SQLiteDatabase.loadLibs(context);
		boolean dbExist = databaseExists();
		if (!dbExist) {
			// Opening through the helper first makes it create the database file and its folder,
			// which FileOutputStream needs; the asset copy then overwrites that file.
			openReadable();
			try {
				copyDatabaseFromAssets();
			} catch (IOException fme) {
				// An IOException from the copy is turned into an unchecked Error, so callers get
				// no checked exception to handle.
				throw new Error("ErrorCopyingDataBase");
			}
		}
	}
	public SQLiteDatabase openReadable() {
		database = getReadableDatabase(decrypt("sHXTkAQpGoybgYobB2bWIA=="));
		return database;
	}
	public SQLiteDatabase openWritable() {
		database = getWritableDatabase(decrypt("sHXTkAQpGoybgYobB2bWIA=="));
		return database;
	}
	@Override
	public synchronized void close() {
		// Closes the database kept by the last open call before the helper's own close runs.
		if (database != null) {
			database.close();
		}
		super.close();
	}
	public void openDatabase() {
		database = SQLiteDatabase.openDatabase(dbPath + databaseName, decrypt
				("sHXTkAQpGoybgYobB2bWIA=="), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}

}
