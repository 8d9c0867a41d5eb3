/* Stand-in for SQLCipher for Android, which is built only for devices; written for this project. */
package net.sqlcipher.database;

import android.content.Context;

import java.io.File;

public abstract class SQLiteOpenHelper {
	private final Context context;
	private final String name;
	private SQLiteDatabase database;

	public SQLiteOpenHelper(Context context, String name, Object factory, int version) {
		this.context = context;
		this.name = name;
	}
	public abstract void onCreate(SQLiteDatabase db);
	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	public SQLiteDatabase getReadableDatabase(String password) {
		return getWritableDatabase(password);
	}
	/** Opens (and creates) the file in the databases folder until close(). */
	public synchronized SQLiteDatabase getWritableDatabase(String password) {
		if (database == null) {
			File file = context.getDatabasePath(name);
			file.getParentFile().mkdirs();
			database = new SQLiteDatabase(file.getPath(), password);
		}
		return database;
	}
	public synchronized void close() {
		if (database != null) {
			database.close();
			database = null;
		}
	}
}
