/*
 * Runs a multiple-choice quiz over questions kept in QuizDatabase. onCreate opens the database and
 * starts a quiz through onDoubleTapped, which loads a cursor of random active questions and shows
 * the first one. An option click scores the answer against the Answer column, deactivates that
 * question in the database and moves the cursor on. A swipe with direction 3 skips a question.
 * Direction 1 fetches new questions on a background thread and stores them back on the UI thread.
 * The questions cursor and score are shared state that each new quiz resets.
 */
package com.welnodor.hindi.gkquiz;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class QuizActivity extends Activity implements SwipeListener.SwipeCallback {
	/**
	 * The order matters: the first four entries line up with the buttons, so keys[answer - 1]
	 * names the right option's column, and all seven are read from each downloaded JSON object.
	 */
	private static final String[] keys = {"OptionA", "OptionB", "OptionC", "OptionD", "QuestionId",
			"Question", "Answer"};
	/**
	 * Index 0-3 holds options A-D, matching keys[0..3] and the button tags 1-4.
	 */
	final Button[] optionButtons = new Button[4];
	private SwipeListener swipeListener;
	TextView questionText;
	TextView statusText;
	QuizDatabase quizDatabase;
	/**
	 * The row the cursor is on is the question on screen; a new cursor replaces it at each new
	 * quiz.
	 */
	Cursor questions;
	private int score;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quiz);
		questionText = findViewById(R.id.question);
		statusText = findViewById(R.id.status);
		int[] buttonIds = {R.id.optionA, R.id.optionB, R.id.optionC, R.id.optionD};
		for (int i = 0; i < 4; i++) {
			optionButtons[i] = findViewById(buttonIds[i]);
		}
		swipeListener = new SwipeListener(this, this);
		// createDatabase must come before openWritable; QuizDatabaseTest shows that opening first
		// throws SQLiteException.
		quizDatabase = new QuizDatabase(this).createDatabase().openWritable();
		// Starts the first quiz, so it must follow opening the database.
		onDoubleTapped();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The swipe listener sees every touch first, yet the event still reaches the views, so
		// buttons keep getting clicks.
		swipeListener.handleTouch(ev);
		return super.dispatchTouchEvent(ev);
	}

	private String column(String name) {
		// Valid only while the cursor is on a row, that is after moveToNext returned true.
		return questions.getString(questions.getColumnIndex(name));
	}

	private void showNextQuestion() {
		// Past the last row moveToNext gives false, so the final score shows, for example 12 of
		// 17, and the disabled buttons keep onOptionClicked from reading a row that isn't there.
		boolean more = questions.moveToNext();
		questionText.setText(more ? column("Question")
				: getString(R.string.final_score, score, questions.getCount()));
		for (int i = 0; i < 4; i++) {
			optionButtons[i].setText(more ? column(keys[i]) : "");
			optionButtons[i].setEnabled(more);
		}
	}

	/** The option buttons' onClick; tags 1-4 stand for A-D. */
	public void onOptionClicked(View button) {
		// Answer holds 1-4 and is compared with the tag's text; answer 2 matches only the button
		// tagged "2", option B.
		int answer = Integer.parseInt(column("Answer"));
		if (button.getTag().equals(String.valueOf(answer))) {
			statusText.setText(getString(R.string.right, ++score));
		} else {
			// With answer 3, keys[2] is OptionC, the right option's text.
			statusText.setText(getString(R.string.wrong, column(keys[answer - 1]), score));
		}
		// Deactivation has to come before showNextQuestion, because column reads whichever row is
		// current.
		quizDatabase.deactivateQuestion(Integer.parseInt(column("QuestionId")));
		showNextQuestion();
	}

	@Override
	public void onSwipe(int direction) {
		if (direction == 3) {
			showNextQuestion();
		} else if (direction == 1) {
			String url = getString(R.string.update_url) + quizDatabase.getLastQuestionId();
			// The fetch runs off the UI thread, and runOnUiThread brings the result back because
			// storeQuestions changes views.
			new Thread(() -> {
				JSONArray json = new JsonFetcher().fetchJson(url);
				runOnUiThread(() -> storeQuestions(json));
			}).start();
		}
	}

	/**
	 * All objects are parsed before any insert, so a missing key stores nothing and reports
	 * failure, as does a null array; an empty array reports 0 downloaded.
	 */
	private void storeQuestions(JSONArray json) {
		ArrayList<HashMap<String, String>> rows = new ArrayList<>();
		try {
			for (int i = 0; json != null && i < json.length(); i++) {
				HashMap<String, String> row = new HashMap<>();
				for (String key : keys) {
					row.put(key, json.getJSONObject(i).getString(key));
				}
				rows.add(row);
			}
		} catch (JSONException e) {
			json = null;
		}
		for (int i = 0; json != null && i < rows.size(); i++) {
			quizDatabase.insertQuestion(rows, i);
		}
		statusText.setText(json == null ? getString(R.string.download_failed)
				: getString(R.string.downloaded, rows.size()));
	}

	/** Starts a new quiz; when fewer than 17 questions are active, all are made active again. */
	@Override
	public void onDoubleTapped() {
		questions = quizDatabase.getRandomQuestions();
		// With 16 of the 22 test questions active, all are reactivated and the new cursor holds
		// 17.
		if (questions.getCount() < 17) {
			quizDatabase.activateAllQuestions();
			questions = quizDatabase.getRandomQuestions();
		}
		score = 0;
		showNextQuestion();
	}

	@Override
	protected void onDestroy() {
		// Closed before the superclass teardown; after this, database calls throw SQLiteException.
		quizDatabase.closeDatabase();
		super.onDestroy();
	}
}
