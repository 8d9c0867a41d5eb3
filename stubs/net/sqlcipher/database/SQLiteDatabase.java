/* Stand-in for SQLCipher for Android, which is built only for devices; written for this project.
 * It hands on to sqlite-jdbc's SQLCipher 4 scheme, so the file is encrypted for real. */
package net.sqlcipher.database;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import java.io.File;
import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.sqlite.mc.SQLiteMCSqlCipherConfig;

public class SQLiteDatabase {
	public static final int NO_LOCALIZED_COLLATORS = 0x10;
	private final Connection connection;

	SQLiteDatabase(String path, String password) {
		try {
			connection = SQLiteMCSqlCipherConfig.getV4Defaults().withKey(password).build()
					.createConnection("jdbc:sqlite:" + path);
		} catch (SQLException e) {
			throw new SQLiteException(e);
		}
	}
	public static void loadLibs(Context context) {
		// sqlite-jdbc loads its native library itself.
	}
	/** Opens an existing file only: a missing file or a wrong password raise SQLiteException. */
	public static SQLiteDatabase openDatabase(String path, String password, Object factory, int flags) {
		if (!new File(path).isFile()) {
			throw new SQLiteException(new FileNotFoundException(path));
		}
		return new SQLiteDatabase(path, password);
	}
	public void execSQL(String sql) {
		compileStatement(sql).execute();
	}
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; selectionArgs != null && i < selectionArgs.length; i++) {
				statement.setString(i + 1, selectionArgs[i]);
			}
			ResultSet rows = statement.executeQuery();
			String[] columns = new String[rows.getMetaData().getColumnCount()];
			for (int i = 0; i < columns.length; i++) {
				columns[i] = rows.getMetaData().getColumnLabel(i + 1);
			}
			MatrixCursor cursor = new MatrixCursor(columns);
			while (rows.next()) {
				MatrixCursor.RowBuilder row = cursor.newRow();
				for (int i = 1; i <= columns.length; i++) {
					row.add(rows.getObject(i));
				}
			}
			return cursor;
		} catch (SQLException e) {
			throw new SQLiteException(e);
		}
	}
	public SQLiteStatement compileStatement(String sql) {
		return new SQLiteStatement(connection, sql);
	}
	public void close() {
		try {
			connection.close();
		} catch (SQLException e) {
			throw new SQLiteException(e);
		}
	}
}
