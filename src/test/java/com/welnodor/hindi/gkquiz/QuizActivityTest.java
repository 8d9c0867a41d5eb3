/*
 * Drives QuizActivity under Robolectric with its real database, which the tests expect to hold 22
 * questions, ids 1-22, and to give quizzes of 17. touch() sends synthetic gestures through
 * dispatchTouchEvent, so they pass through SwipeListener as they would on a device. swipeUp also
 * waits for the background download to finish. The download test starts QuestionServer on port
 * 8765 over the stubs data file.
 */
package com.welnodor.hindi.gkquiz;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.TimeUnit;

import net.sqlcipher.database.SQLiteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import questionserver.QuestionServer;

@RunWith(RobolectricTestRunner.class)
public class QuizActivityTest {
	/**
	 * setup() runs the activity through onCreate, so the database is open and the first question
	 * is shown before any test begins.
	 */
	private final ActivityController<QuizActivity> controller =
			Robolectric.buildActivity(QuizActivity.class).setup();
	private final QuizActivity activity = controller.get();

	private int answer() {
		// Gives 1-4; subtracting one gives the index of the right button.
		return activity.questions.getInt(activity.questions.getColumnIndex("Answer"));
	}

	private String status() {
		return activity.statusText.getText().toString();
	}

	/** Sends the actions 50 ms and (dx, dy) apart from (x, y) on. */
	private void touch(float x, float y, float dx, float dy, int... actions) {
		// All events share one down time and are spaced 50 ms apart; three actions with dy -100
		// land at y 300, 200 and 100.
		long start = SystemClock.uptimeMillis();
		for (int i = 0; i < actions.length; i++) {
			activity.dispatchTouchEvent(MotionEvent.obtain(start, start + 50 * i, actions[i],
					x + dx * i, y + dy * i, 0));
		}
		// Advancing the main looper 400 ms lets messages posted with a delay during gesture
		// handling run.
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
	}

	private void swipeUp() throws InterruptedException {
		touch(160, 300, 0, -100, ACTION_DOWN, ACTION_MOVE, ACTION_UP);
		// Polls for up to 100 × 50 ms = 5 s and idles the looper each time, so the runOnUiThread
		// post from the download thread can run.
		for (int i = 0; i < 100 && status().isEmpty(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void aQuizOf17ShowsItsFirstQuestion() {
		assertEquals(17, activity.questions.getCount());
		// Expects the query to put the question text in column 1.
		assertEquals(activity.questions.getString(1), activity.questionText.getText().toString());
	}

	@Test
	public void tappedAnswersAreScoredShownAndDeactivated() {
		int[] at = new int[2];
		// Tapping 10 px inside the right button sends the click through dispatchTouchEvent and the
		// swipe listener too.
		activity.optionButtons[answer() - 1].getLocationInWindow(at);
		touch(at[0] + 10, at[1] + 10, 0, 0, ACTION_DOWN, ACTION_UP);
		assertEquals(activity.getString(R.string.right, 1), status());
		// Read before the wrong click, because that click moves the cursor on.
		CharSequence rightOption = activity.optionButtons[answer() - 1].getText();
		// answer() % 4 always picks another button: answer 4 gives index 0, answer 1 gives index
		// 1.
		activity.optionButtons[answer() % 4].performClick();
		assertEquals(activity.getString(R.string.wrong, rightOption, 1), status());
		// Fifteen more clicks answer all 17, leaving 22 - 17 = 5 active.
		for (int i = 2; i < 17; i++) {
			activity.optionButtons[0].performClick();
		}
		assertEquals(22 - 17, activity.quizDatabase.getRandomQuestions().getCount());
	}

	@Test
	public void aSwipeLeftSkipsAndADoubleTapStartsANewQuizOfAllWhenTooFewAreActive() {
		// Leaves 16 active; the loaded quiz is unchanged until the next double tap.
		for (int id = 1; id <= 6; id++) {
			activity.quizDatabase.deactivateQuestion(id);
		}
		// A leftward swipe from x 250 to 50 skips, so position 0 becomes 1.
		touch(250, 300, -100, 0, ACTION_DOWN, ACTION_MOVE, ACTION_UP);
		assertEquals(1, activity.questions.getPosition());
		// Two taps at one point make a double tap; 16 active is below 17, so all are reactivated
		// and the new cursor starts at 0.
		touch(160, 300, 0, 0, ACTION_DOWN, ACTION_UP, ACTION_DOWN, ACTION_UP);
		assertEquals(0, activity.questions.getPosition());
		assertEquals(17, activity.quizDatabase.getRandomQuestions().getCount());
	}

	@Test
	public void aSwipeUpStoresTheServersNewQuestions() throws Exception {
		// Questions with ids above 22 are expected to arrive: two of them, the last being 24.
		HttpServer server = QuestionServer.start(8765, "stubs/questionserver/questions.txt");
		try {
			swipeUp();
		} finally {
			// Stopping in finally frees the port even if swipeUp throws.
			server.stop(0);
		}
		assertEquals(activity.getString(R.string.downloaded, 2), status());
		assertEquals(24, activity.quizDatabase.getLastQuestionId());
		// Leaves only question 24 active, so the first row is the downloaded one.
		for (int id = 1; id < 24; id++) {
			activity.quizDatabase.deactivateQuestion(id);
		}
		Cursor added = activity.quizDatabase.getRandomQuestions();
		added.moveToFirst();
		assertEquals("राजस्थान", added.getString(3));
	}

	@Test
	public void aFailedDownloadIsShownAndStoresNothing() throws Exception {
		// No server is running, so the download fails and no id above 22 is stored.
		swipeUp();
		assertEquals(activity.getString(R.string.download_failed), status());
		assertEquals(22, activity.quizDatabase.getLastQuestionId());
	}

	@Test
	public void destroyingTheActivityClosesTheDatabase() {
		controller.destroy();
		assertThrows(SQLiteException.class, activity.quizDatabase::getLastQuestionId);
	}
}
