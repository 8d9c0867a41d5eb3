/*
 * Wraps DatabaseHelper to run the quiz queries on the kbchindi table. createDatabase must run
 * first so the file exists, then openReadable or openWritable sets the database field that every
 * query method uses; calling a query before opening fails on a null field. Questions carry an
 * Active flag: a round draws active ones at random, deactivateQuestion removes used ones from the
 * draw and activateAllQuestions restores them.
 */
package com.welnodor.hindi.gkquiz;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteStatement;

public class QuizDatabase {
	private final Context context;
	private SQLiteDatabase database;
	private DatabaseHelper helper;
	public QuizDatabase(Context context) {
		this.context=context;
		helper = new DatabaseHelper(this.context);
		
	}
	public QuizDatabase createDatabase() {
		helper.prepareDatabase();
		return this;
	}

	public void deactivateQuestion(int qid) {
		database.execSQL("UPDATE kbchindi SET Active=0 WHERE QuestionId="+
				qid);
	}
	public void insertQuestion(ArrayList<HashMap<String,String>> userdata, int i) {
		int qid=Integer.parseInt(userdata.get(i).get("QuestionId"));
		String question=userdata.get(i).get("Question");
		String optA=userdata.get(i).get("OptionA");
		String optB=userdata.get(i).get("OptionB");
		String optC=userdata.get(i).get("OptionC");
		String optD=userdata.get(i).get("OptionD");
		int ans=Integer.parseInt(userdata.get(i).get("Answer"));
		// The insert binds by position, so the table must have exactly these eight columns in this
		// order; the final 1 stores the question as active.
		final SQLiteStatement stmt = database.compileStatement
				("INSERT INTO kbchindi VALUES (?,?,?,?,?,?,?,?)");
		stmt.bindLong(1, qid);
		stmt.bindString(2, question);
		stmt.bindString(3, optA);
		stmt.bindString(4, optB);
		stmt.bindString(5, optC);
		stmt.bindString(6, optD);
		stmt.bindLong(7, ans);
		stmt.bindLong(8, 1);
		stmt.execute();
		stmt.close();
	}
	public QuizDatabase openReadable() {
		// Opens the file directly by path, closes it through the helper, then reopens it through
		// the helper; a failure in any step propagates as SQLiteException.
		try {
			helper.openDatabase();
			helper.close();
			
			database=helper.openReadable();
		} catch (SQLiteException e) {
			throw e;
		}
		return this;
	}
	public QuizDatabase openWritable() {
		try {
			helper.openDatabase();
			helper.close();
			
			database=helper.openWritable();
		} catch (SQLiteException e) {
			throw e;
		}
		return this;
	}
	public void closeDatabase() {
		helper.close();
		database.close();
	}
	public Cursor getRandomQuestions(){
		return database.rawQuery(
				"SELECT * FROM kbchindi WHERE Active=1 ORDER BY RANDOM() LIMIT 17",
				null);
	}
	public void activateAllQuestions() {
		database.execSQL("UPDATE kbchindi SET Active=1");
	}
	public int getLastQuestionId() {
		Cursor cursor=database.rawQuery(
				"SELECT QuestionId FROM kbchindi ORDER BY QuestionId desc limit 1",
				null);
		// The query yields at most one row, the highest QuestionId; on an empty table there is no
		// row and getInt fails.
		cursor.moveToLast();
		int id=cursor.getInt(0);
		cursor.close();
		return id;
	}
}
