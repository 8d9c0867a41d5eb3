/*
 * Tests QuizDatabase on its own: a second createDatabase must keep the file and its changes, a bad
 * row must be rejected, and opening must fail before creation.
 */
package com.welnodor.hindi.gkquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.HashMap;

import net.sqlcipher.database.SQLiteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuizDatabaseTest {
	private final QuizDatabase database = new QuizDatabase(RuntimeEnvironment.getApplication());

	@Test
	public void aSecondCreateDatabaseKeepsTheFile() {
		database.createDatabase().openWritable();
		// Deactivating 20 of 22 leaves 2, and that count survives closing and reopening only if
		// the file was kept.
		for (int id = 1; id <= 20; id++) {
			database.deactivateQuestion(id);
		}
		database.closeDatabase();
		database.createDatabase().openWritable();
		assertEquals(2, database.getRandomQuestions().getCount());
	}

	@Test
	public void aRowWithoutAnIntegerQuestionIdIsNotStored() {
		database.createDatabase().openWritable();
		ArrayList<HashMap<String, String>> rows = new ArrayList<>();
		rows.add(new HashMap<>());
		// A non-integer id makes insertQuestion throw before anything is stored, so the last id
		// stays 22.
		rows.get(0).put("QuestionId", "23a");
		assertThrows(NumberFormatException.class, () -> database.insertQuestion(rows, 0));
		assertEquals(22, database.getLastQuestionId());
	}

	@Test
	public void openWritableBeforeCreateDatabaseFails() {
		assertThrows(SQLiteException.class, database::openWritable);
	}
}
