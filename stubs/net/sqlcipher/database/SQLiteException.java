/* Stand-in for SQLCipher for Android, which is built only for devices; written for this project. */
package net.sqlcipher.database;

public class SQLiteException extends RuntimeException {
	public SQLiteException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
