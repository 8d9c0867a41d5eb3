/* Stand-in for SQLCipher for Android, which is built only for devices; written for this project. */
package net.sqlcipher.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class SQLiteStatement {
	private final Connection connection;
	private final String sql;
	private final Map<Integer, Object> values = new HashMap<>();

	SQLiteStatement(Connection connection, String sql) {
		this.connection = connection;
		this.sql = sql;
	}
	public void bindLong(int index, long value) {
		values.put(index, value);
	}
	public void bindString(int index, String value) {
		values.put(index, value);
	}
	public void execute() {
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			for (Map.Entry<Integer, Object> value : values.entrySet()) {
				statement.setObject(value.getKey(), value.getValue());
			}
			statement.execute();
		} catch (SQLException e) {
			throw new SQLiteException(e);
		}
	}
	/**
	 * Does nothing in this stub, whereas SQLCipher's statement releases its compiled program on
	 * close.
	 */
	public void close() {
	}
}
