/*
 * Drives the chess app through Robolectric the way a player would: each test may write a saved
 * record to the app's private file, builds MainActivity, then taps board squares, clicks buttons
 * and waits for the engine's reply. Taps become touch coordinates through the same square-size
 * arithmetic the board view uses, and the board is read back by reflection from BanView's private
 * Ban. The record is a run of four-digit moves (from column and row, then to column and row), each
 * ended by a semicolon, with a piece letter added on promotion. The tests check both the board and
 * that file after each step, and they call engineReplies before asserting on an engine move,
 * because the reply needs real time to pass and the main looper to be idled.
 */
package xyz.velsatec.chess;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The app used as a player would: MainActivity started, taps on the board, clicks. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Six moves after which White's queen on (8,4) mates by taking on (6,2), so two tests reach a
	 * won game with a single move.
	 */
	static final String SCHOLARS = "5755;5254;6835;2133;4884;7163;";

	/**
	 * Both fields are replaced on every call to start, so after a restart the helpers act on the
	 * new activity and its board.
	 */
	private MainActivity activity;
	private BanView board;

	/** Starts the app as a device does, with kifu.txt holding the given record (null: none). */
	private void start(String kifu) throws Exception {
		if (kifu != null) {
			// The file is written before the activity is built so that it is there when the
			// activity loads its saved game; with null the file is left as an earlier start in the
			// same test saved it, which the restart tests rely on.
			FileOutputStream out = RuntimeEnvironment.getApplication()
					.openFileOutput(MainActivity.LOCAL_FILE, Context.MODE_PRIVATE);
			out.write(kifu.getBytes("UTF-8"));
			out.close();
		}
		// setup runs creation through resume and makes the views visible, then window focus is
		// given as on a device; the start test checks that the board has a nonzero size after
		// this.
		activity = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
		board = activity.findViewById(R.id.ban_view);
	}

	/** Touches the square (x, y), found the way BanView.setIsiSize lays out the board. */
	private void tap(int x, int y) {
		int w = board.getWidth(), h = board.getHeight();
		// Worked example for a 480 by 800 board: 480 / 16 = 30, and (30 - 1) * 2 + 1 = 59, so a
		// square is 59 pixels; the formula always yields an odd size.
		int size = (Math.min(w, h) / 16 - 1) * 2 + 1;
		// All divisions are integer: the margin is (480 - 472) / 2 = 4, so x = 1 lands at 4 + 0 +
		// 29 = 33 and x = 8 at 4 + 413 + 29 = 446.
		float px = (w - size * 8) / 2 + (x - 1) * size + size / 2;
		float py = (h - size * 8) / 2 + (y - 1) * size + size / 2;
		long now = SystemClock.uptimeMillis();
		// Only a down event is sent; the tests show the board acting on it alone, with no up
		// event.
		board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, py, 0));
	}

	/**
	 * The first tap selects and the second gives the target; a move that promotes opens a dialog
	 * instead of finishing.
	 */
	private void move(int fx, int fy, int tx, int ty) {
		tap(fx, fy);
		tap(tx, ty);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	/** Lets the engine's 1 s timer fire and runs what it posted, until the thinking label goes. */
	private void engineReplies() throws InterruptedException {
		// At most 200 rounds of 50 ms, about 10 s; the loop ends early once the label is hidden,
		// and if the engine never finishes, the assertions after it fail.
		for (int i = 0; i < 200 && shown(R.id.text_thinking); i++) {
			// Sleeping lets real uptime pass so the timer comes due, and idling then runs whatever
			// has been queued on the main looper.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Static so that RulesTest reuses it; it reads BanView's private field named "ban", so
	 * renaming that field breaks both test classes.
	 */
	static Ban ban(BanView view) throws Exception {
		Field f = BanView.class.getDeclaredField("ban");
		f.setAccessible(true);
		return (Ban) f.get(view);
	}

	private int at(int x, int y) throws Exception {
		return ban(board).getStatus(x, y);
	}

	/**
	 * All 64 values, row by row with y outermost, each followed by a comma; two equal strings mean
	 * the same piece on every square.
	 */
	private String position() throws Exception {
		String s = "";
		for (int y = 1; y <= 8; y++)
			for (int x = 1; x <= 8; x++)
				s += at(x, y) + ",";
		return s;
	}

	private boolean shown(int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * In these tests the result button reads "Check", "Checkmate" or "Stalemate".
	 */
	private String result() {
		return ((Button) activity.findViewById(R.id.button_result)).getText().toString();
	}

	@Test
	public void start() throws Exception {
		start(null);
		assertTrue(board.getWidth() > 0 && board.getHeight() > 0);
		// The player's king stands on (5,8), and adding Ban.YOUR to a piece value marks the
		// engine's side, as with its king on (5,1).
		assertEquals(Ban.KING, at(5, 8));
		assertEquals(Ban.KING + Ban.YOUR, at(5, 1));
		assertEquals(Ban.POON, at(1, 7));
		LinearLayout banner = activity.findViewById(R.id.layout_banner);
		// The banner's second child is the AdView stub, which measures itself 50dp high, so a
		// nonzero height shows it was laid out.
		assertTrue(banner.getChildAt(1) instanceof AdView);
		assertTrue(banner.getChildAt(1).getHeight() > 0);
	}

	@Test
	public void startShowsStoredMedalsAndSavedGame() throws Exception {
		// Written before start so that the activity reads 12 wins at startup.
		RuntimeEnvironment.getApplication().getSharedPreferences("xyz.velsatec.chess", Context.MODE_PRIVATE)
				.edit().putInt("win_count", 12).commit();
		start("5755;5254;");
		// With 12 wins, medal2 and medala1 get a background while medal3 and medala2 do not.
		assertNotNull(activity.findViewById(R.id.medal2).getBackground());
		assertNull(activity.findViewById(R.id.medal3).getBackground());
		assertNotNull(activity.findViewById(R.id.medala1).getBackground());
		assertNull(activity.findViewById(R.id.medala2).getBackground());
		assertEquals(Ban.POON, at(5, 5));
		assertEquals(Ban.POON + Ban.YOUR, at(5, 4));
		// Both saved moves are replayed from the file, so the player is to move at move 2.
		assertEquals(2, ban(board).getTesu());
	}

	@Test
	public void play() throws Exception {
		start(null);
		tap(5, 7);
		// While a piece is selected, the reset and undo buttons are hidden.
		assertFalse(shown(R.id.reset));
		assertFalse(shown(R.id.wait));
		tap(5, 5);
		assertTrue(shown(R.id.text_thinking));
		assertEquals("In thinking...", ((TextView) activity.findViewById(R.id.text_thinking)).getText());
		// The player's move is saved before the engine replies.
		assertEquals("5755;", activity.readFile());
		engineReplies();
		assertFalse(shown(R.id.text_thinking));
		assertTrue(shown(R.id.reset));
		assertEquals(2, ban(board).getTesu());
		Move reply = ban(board).getNowMove();
		// Piece values above Ban.YOUR belong to the engine's side.
		assertTrue(reply.getMoveKoma() > Ban.YOUR);
		assertTrue(activity.readFile().matches("5755;\\d{4};"));
	}

	@Test
	@Config(qualifiers = "ja")
	public void thinkingLabelInTheDevicesLanguage() throws Exception {
		start(null);
		move(5, 7, 5, 5);
		// The label text comes from the resources for the device's language.
		assertEquals("考え中...", ((TextView) activity.findViewById(R.id.text_thinking)).getText());
	}

	@Test
	public void tapsThatSelectOrMoveNothing() throws Exception {
		start(null);
		tap(4, 4); // empty square: nothing selected
		tap(1, 2); // a black piece: nothing selected
		move(2, 8, 2, 7); // the knight's own pawn: the selection is cancelled
		assertEquals(0, ban(board).getTesu());
		// Cancelling a selection brings the reset button back.
		assertTrue(shown(R.id.reset));
		move(2, 8, 3, 6); // and the next selection works
		assertEquals(Ban.NIGHT, at(3, 6));
	}

	@Test
	public void moveIntoCheckIsTakenBackByTheCheckButton() throws Exception {
		start("5756;5254;4746;6125;"); // 2...Bb4+
		// a3 leaves the king in the bishop's check, so it is refused.
		move(1, 7, 1, 6);
		assertEquals("Check", result());
		assertEquals("Check", ShadowToast.getTextOfLatestToast());
		// The refused move is never written to the record.
		assertEquals("5756;5254;4746;6125;", activity.readFile());
		click(R.id.button_result);
		assertFalse(shown(R.id.button_result));
		assertTrue(shown(R.id.reset));
		assertEquals(Ban.POON, at(1, 7));
		// Taking it back leaves the record at its four moves.
		assertEquals(4, ban(board).getKirokuTesu());
	}

	@Test
	public void checkmateOfTheEngineCountsAWinAtOnce() throws Exception {
		start(SCHOLARS);
		move(8, 4, 6, 2);
		assertEquals("Checkmate", result());
		// The win is counted at the mate itself, with no engine turn in between.
		assertEquals(1, MainActivity.prefs.getInt("win_count", 0));
		assertNotNull(activity.findViewById(R.id.medal1).getBackground());
		// A finished game's record is cleared, so the next start begins a new game.
		assertEquals("", activity.readFile());
		tap(5, 7); // the game is over
		assertEquals(7, ban(board).getTesu());
		click(R.id.button_result);
		// Clicking the result starts a new game from the opening position.
		assertEquals(0, ban(board).getTesu());
		assertEquals(Ban.QUEEN, at(4, 8));
		move(5, 7, 5, 5);
		assertEquals(Ban.POON, at(5, 5));
	}

	@Test
	public void checkmateOfTheHuman() throws Exception {
		start("1716;5254;2726;6134;3736;4163;");
		move(7, 7, 7, 6); // g3: the engine's Bxf2 mates
		engineReplies();
		assertEquals(Ban.BISHOP + Ban.YOUR, at(6, 7));
		assertEquals("Checkmate", result());
		assertEquals("", activity.readFile());
		tap(5, 7);
		// Six saved moves, g3 and the engine's Bxf2 make 8; the tap after the mate changes
		// nothing.
		assertEquals(8, ban(board).getTesu());
	}

	@Test
	public void aCheckTheHumanCanBlockIsNoMate() throws Exception {
		start("6766;5254;");
		move(1, 7, 1, 6); // a3: the engine's Qh4+ is answered by g3
		engineReplies();
		// The engine's queen on (8,5) gives check, yet no result button appears, because g3 blocks
		// it.
		assertEquals(Ban.QUEEN + Ban.YOUR, at(8, 5));
		assertFalse(shown(R.id.button_result));
		move(7, 7, 7, 6);
		assertEquals(Ban.POON, at(7, 6));
	}

	@Test
	public void stalemate() throws Exception {
		start("5756;1214;4884;1113;8414;8284;8785;1383;1432;6263;3242;5162;4222;4146;2221;4682;2131;6273;");
		move(3, 1, 5, 3); // 10.Qe6: black has no move
		engineReplies();
		assertEquals("Stalemate", result());
		assertEquals("", activity.readFile());
		// 18 saved moves plus Qe6 make 19; the engine has no reply to add.
		assertEquals(19, ban(board).getTesu());
	}

	@Test
	public void promotion() throws Exception {
		start("1712;2223;"); // a white pawn on a7, the knight on b8 to take
		move(1, 2, 2, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Five choices are listed; the clicks below show index 0 is Queen and index 4 is Cancel.
		assertEquals(5, dialog.getListView().getCount());
		shadowOf(dialog).clickOnItem(4); // Cancel
		assertEquals(Ban.POON, at(1, 2));
		assertEquals(Ban.NIGHT + Ban.YOUR, at(2, 1));
		// After Cancel the move count is still 2.
		assertEquals(2, ban(board).getTesu());
		move(1, 2, 2, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Queen
		assertEquals(Ban.QUEEN, at(2, 1));
		assertEquals(0, at(1, 2));
		// The promoted piece is recorded as a letter after the four digits.
		assertEquals("1712;2223;1221q;", activity.readFile());
	}

	@Test
	public void promotionThatMatesTheEngine() throws Exception {
		start("7772;1213;7873;1314;"); // a white pawn on g7, the knight on g6 guards f8
		move(7, 2, 6, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // gxf8=Q mates
		assertEquals("Checkmate", result());
		// A mate by promotion counts a win just as any other mate does.
		assertEquals(1, MainActivity.prefs.getInt("win_count", 0));
		assertNotNull(activity.findViewById(R.id.medal1).getBackground());
		assertEquals("", activity.readFile());
	}

	@Test
	public void castlingAndEnPassantSurviveARestart() throws Exception {
		start("5755;5254;7866;2133;6835;7163;");
		// Selecting the king and tapping two squares to its right castles, bringing the rook from
		// (8,8) to (6,8).
		move(5, 8, 7, 8);
		assertEquals(Ban.KING, at(7, 8));
		assertEquals(Ban.ROOK, at(6, 8));
		assertEquals(0, at(8, 8));
		engineReplies();
		String before = position();
		// start(null) keeps the file the last activity saved, so the new activity rebuilds the
		// board by replaying it; equal position strings show the special move replays the same
		// way.
		start(null);
		assertEquals(before, position());

		start("5755;1213;5554;4244;");
		// The pawn on (5,4) takes en passant on (4,3), which removes the pawn on (4,4).
		move(5, 4, 4, 3);
		assertEquals(0, at(4, 4));
		engineReplies();
		before = position();
		start(null);
		assertEquals(before, position());
	}

	@Test
	public void castlingIsRefusedAfterTheKingMovedOrAcrossAnAttackedSquare() throws Exception {
		// The king went to (5,7) and back (5857, 5758), so castling is refused although the
		// squares between are empty.
		start("5755;5254;7866;2133;6835;7163;5857;6361;5758;6163;");
		move(5, 8, 7, 8);
		assertEquals(Ban.KING, at(5, 8));
		start("5755;7163;7866;6374;6835;7456;"); // the knight on e3 covers f1
		move(5, 8, 7, 8);
		assertEquals(Ban.KING, at(5, 8));
	}

	@Test
	public void undoTakesBackTheReplyAndTheMove() throws Exception {
		start(null);
		move(5, 7, 5, 5);
		engineReplies();
		// One click takes back both the engine's reply and the player's move.
		click(R.id.wait);
		assertEquals(0, ban(board).getTesu());
		assertEquals(Ban.POON, at(5, 7));
		assertEquals(0, at(5, 5));
		// At move 0 there is nothing to undo, so the button is hidden.
		assertFalse(shown(R.id.wait));
	}

	@Test
	public void resetStartsANewGame() throws Exception {
		start("5755;5254;7866;");
		click(R.id.reset);
		// A new game also empties the record.
		assertEquals(0, ban(board).getKirokuTesu());
		assertEquals(Ban.NIGHT, at(7, 8));
		assertEquals(Ban.POON, at(5, 7));
	}

	@Test
	public void recordNavigationAndAMoveMadeFromThere() throws Exception {
		start("5755;5254;7866;2133;");
		click(R.id.first);
		assertEquals(0, ban(board).getTesu());
		assertEquals(Ban.POON, at(5, 7));
		click(R.id.next);
		assertEquals(Ban.POON, at(5, 5));
		click(R.id.last);
		assertEquals(4, ban(board).getTesu());
		// Here back returns all the way to move 0, as first does.
		click(R.id.back);
		assertEquals(0, ban(board).getTesu());
		click(R.id.last);
		// From move 4, two steps back reach move 2, before the knight moved.
		click(R.id.prev);
		click(R.id.prev);
		assertEquals(Ban.NIGHT, at(7, 8));
		move(4, 7, 4, 5); // d4 replaces 2.Nf3
		assertEquals(Ban.POON, at(4, 5));
		assertEquals(Ban.NIGHT, at(7, 8));
		assertEquals(0, at(6, 6));
		// Moving from an earlier point drops the later moves from the record.
		assertEquals("5755;5254;4745;", activity.readFile());
		engineReplies();
		assertEquals(4, ban(board).getKirokuTesu());
		assertTrue(activity.readFile().startsWith("5755;5254;4745;"));
	}

	@Test
	public void menuCloseEndsTheActivity() throws Exception {
		start(null);
		// Clicking R.id.menu opens the options menu.
		click(R.id.menu);
		Object window = activity.getWindow();
		// getPanelState is a private method of the window's runtime class; it is reached by
		// reflection to read the menu that was built for the options panel.
		Method panel = window.getClass().getDeclaredMethod("getPanelState", int.class, boolean.class);
		panel.setAccessible(true);
		Object state = panel.invoke(window, Window.FEATURE_OPTIONS_PANEL, false);
		Field menu = state.getClass().getDeclaredField("menu");
		menu.setAccessible(true);
		assertNotNull(((Menu) menu.get(state)).findItem(R.id.close));
		assertTrue(shadowOf(activity).clickMenuItem(R.id.close));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void interstitialIsAskedForBeforeUndoAndBeforeANewGame() throws Exception {
		start(null);
		move(5, 7, 5, 5);
		engineReplies();
		// The log is cleared so that only lines written by the next click are counted.
		ShadowLog.clear();
		click(R.id.wait);
		assertEquals(1, ShadowLog.getLogsForTag("interstitialAd").size());
		// The second check needs a finished game, reached at once by the mate from SCHOLARS.
		start(SCHOLARS);
		move(8, 4, 6, 2);
		ShadowLog.clear();
		click(R.id.button_result);
		assertEquals(1, ShadowLog.getLogsForTag("interstitialAd").size());
	}
}
