/*
 * Checks the rules beneath the activity: reading and writing the move record, making and taking
 * back castling, en passant and promotion, the move cursor, mate detection and the engine's
 * choices. Positions are reached by replaying a record through a BanView built without an
 * activity, whose Ban is read through MainActivityTest.ban; a few positions are set square by
 * square. Moves are built from the board itself, so each one carries the piece that moves and
 * whatever stands on its target square.
 */
package xyz.velsatec.chess;

import static org.junit.Assert.*;

import android.graphics.Point;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the game rests on: the record, the board's moves and take-backs, mate, the engine. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * The arguments are from, to, the piece on the target, the moving piece and 0; the castling
	 * test passes Ban.CASTLING in the target slot instead.
	 */
	private static Move move(int fx, int fy, int tx, int ty, Ban ban) {
		return new Move(new Point(fx, fy), new Point(tx, ty), ban.getStatus(tx, ty), ban.getStatus(fx, fy), 0);
	}

	private static Ban played(String kifu) throws Exception {
		return MainActivityTest.ban(board(kifu));
	}

	private static BanView board(String kifu) {
		// Built with a null attribute set and never laid out; readKifu plays the record onto its
		// Ban.
		BanView view = new BanView(RuntimeEnvironment.getApplication(), null);
		view.readKifu(kifu);
		return view;
	}

	@Test
	public void recordAsText() {
		// getMove skips the empty entry between two semicolons, returns a six-character entry
		// whole and returns "" once the moves run out.
		Sgf moves = new Sgf("5755;5254;;58780c;");
		assertEquals("5755", moves.getMove());
		assertEquals("5254", moves.getMove());
		assertEquals("58780c", moves.getMove());
		assertEquals("", moves.getMove());
		assertEquals(4, moves.getTesu());

		// The key[value] node form: getValueOf returns "" for a key that is absent.
		Sgf nodes = new Sgf(";GM[1];SZ[8];PB[Human]");
		assertEquals("8", nodes.getValueOf("SZ"));
		assertEquals("", nodes.getValueOf("XX"));
		// first rewinds, and then getKey and getVal read each node's key and value in turn.
		nodes.first();
		assertEquals("GM", nodes.getKey());
		assertEquals("1", nodes.getVal());
		assertEquals("SZ", nodes.getKey());
		assertEquals("8", nodes.getVal());

		Ban ban = new Ban();
		ban.init();
		Move e4 = move(5, 7, 5, 5, ban);
		ban.komaSasu(e4);
		Move nc6 = move(2, 1, 3, 3, ban);
		ban.komaSasu(nc6);
		// getSGFstring writes four digits per move, while getKifu1 adds the moving piece's letter.
		assertEquals("5755;2133;", ban.getSGFstring());
		assertEquals("5755p", Util.getKifu1(e4));
		assertEquals("2133n", Util.getKifu1(nc6));

		// kifu prints to standard out, so the stream is swapped for a buffer and restored before
		// the assertion.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		ban.tjn.kifu();
		System.setOut(out);
		assertEquals(";5755p;2133n", printed.toString().trim());
	}

	@Test
	public void castlingMovesTheRookAndTakingItBackReturnsIt() throws Exception {
		Ban ban = played("5755;5254;7866;2133;6835;4243;4746;3153;3856;4142;");
		// Castling is given as Ban.CASTLING in the target slot; the king going to (7,8) brings the
		// rook to (6,8).
		ban.komaSasu(new Move(new Point(5, 8), new Point(7, 8), Ban.CASTLING, Ban.KING, 0));
		assertEquals(Ban.ROOK, ban.getStatus(6, 8));
		assertEquals(0, ban.getStatus(8, 8));
		ban.komaSasu(new Move(new Point(5, 1), new Point(3, 1), Ban.CASTLING, Ban.KING + Ban.YOUR, 0));
		assertEquals(Ban.ROOK + Ban.YOUR, ban.getStatus(4, 1));
		assertEquals(0, ban.getStatus(1, 1));
		// Each castling move is recorded as four digits followed by "0c".
		assertTrue(ban.getSGFstring().endsWith(";58780c;51310c;"));

		// Each prev undoes the latest move first, returning the queenside rook to (1,1) before the
		// kingside one.
		ban.prev();
		assertEquals(Ban.ROOK + Ban.YOUR, ban.getStatus(1, 1));
		assertEquals(Ban.KING + Ban.YOUR, ban.getStatus(5, 1));
		assertEquals(0, ban.getStatus(4, 1));
		ban.prev();
		assertEquals(Ban.ROOK, ban.getStatus(8, 8));
		assertEquals(Ban.KING, ban.getStatus(5, 8));
		assertEquals(0, ban.getStatus(6, 8));
		assertEquals(0, ban.getStatus(7, 8));
	}

	@Test
	public void enPassantRemovesThePassedPawnAndTakingItBackReturnsIt() throws Exception {
		// A white pawn stands on (5,4) and Black's pawn has just moved from (4,2) to (4,4); taking
		// on (4,3) removes it, and prev puts it back.
		Ban ban = played("5755;1213;5554;4244;");
		ban.komaSasu(move(5, 4, 4, 3, ban));
		assertEquals(0, ban.getStatus(4, 4));
		ban.prev();
		assertEquals(Ban.POON + Ban.YOUR, ban.getStatus(4, 4));
		assertEquals(Ban.POON, ban.getStatus(5, 4));
		assertEquals(0, ban.getStatus(4, 3));

		// The same capture made by Black: the pawn on (4,5) takes on (5,6) and removes White's
		// pawn on (5,5).
		ban = played("1716;4244;1615;4445;5755;");
		ban.komaSasu(move(4, 5, 5, 6, ban));
		assertEquals(0, ban.getStatus(5, 5));
		ban.prev();
		assertEquals(Ban.POON, ban.getStatus(5, 5));
	}

	@Test
	public void promotionPutsTheChosenPieceAndTakingItBackThePawn() throws Exception {
		Ban ban = played("1712;2223;");
		Move m = move(1, 2, 2, 1, ban);
		// setNaruKoma picks the promoted piece, and its letter r is recorded after the move.
		m.setNaruKoma(Ban.ROOK);
		ban.komaSasu(m);
		assertEquals(Ban.ROOK, ban.getStatus(2, 1));
		assertEquals("1712;2223;1221r;", ban.getSGFstring());
		ban.prev();
		assertEquals(Ban.POON, ban.getStatus(1, 2));
		assertEquals(Ban.NIGHT + Ban.YOUR, ban.getStatus(2, 1));

		String kifu = "7776;1214;7675;1415;7574;1516;8786;1627;8685;2718q;"; // ...bxa1=Q
		ban = played(kifu);
		assertEquals(Ban.QUEEN + Ban.YOUR, ban.getStatus(1, 8));
		assertEquals(kifu, ban.getSGFstring());
	}

	@Test
	public void recordCursor() {
		Tejun tejun = new Tejun();
		// A fresh Tejun still returns a move at index 0, with a moving piece of 0.
		assertEquals(0, tejun.getMove(0).getMoveKoma());
		for (int i = 0; i < 4; i++) {
			tejun.add(new Move());
			tejun.next();
		}
		// After four add and next pairs the cursor is at the end, so next returns false.
		assertFalse(tejun.next());
		assertEquals(0, tejun.getNextSenteGote());
		// delFrom(3) keeps three moves and puts the cursor on 3, and with the odd count the side
		// to move changes from 0 to 1.
		tejun.delFrom(3);
		assertEquals(3, tejun.getKirokuTesu());
		assertEquals(3, tejun.getTesu());
		assertEquals(1, tejun.getNextSenteGote());
	}

	@Test
	public void mateNeedsNoCaptureNoEscapeAndNoBlock() {
		BanView view = board("6766;5254;7775;4185;"); // the fool's mate
		assertTrue(view.isCheck(6) && view.isCheckMate(6));
		view = board("1716;5254;2726;6134;3736;4163;4746;3467;"); // Bxf2+, Kd2
		// Each non-mating check below has one way out: a king move, taking the checking piece, or
		// a block.
		assertTrue(view.isCheck(6));
		assertFalse(view.isCheckMate(6));
		view = board("5755;5254;4884;2133;8462;"); // Qxf7+, Kxf7
		assertTrue(view.isCheck(12));
		assertFalse(view.isCheckMate(12));
		view = board("5755;4243;6824;"); // Bb5+, c6
		assertTrue(view.isCheck(12));
		assertFalse(view.isCheckMate(12));
	}

	@Test
	public void theEngineAnswersACheckTakesAQueenLeftEnPriseAndNeverExposesItsKing() throws Exception {
		BanView view = board("5755;4243;6824;");
		Ban ban = MainActivityTest.ban(view);
		// getNextSenteGote gives the side to move, which is the engine's here.
		Move reply = Think.ThinkGoro(ban, ban.getNextSenteGote());
		ban.komaSasu(reply);
		assertTrue(reply.getMoveKoma() > Ban.YOUR);
		// The reply is one of the engine's pieces and leaves its king out of check.
		assertFalse(view.isCheck(12));

		ban = played("5755;5254;4884;2133;8454;");
		reply = Think.ThinkGoro(ban, ban.getNextSenteGote());
		// The queen left on (5,4), where a black pawn could take it, is taken.
		assertEquals(new Point(5, 4), reply.getTo());
		assertEquals(Ban.QUEEN, reply.getToriKoma());

		// Black: Ka8 and Nb7, pinned by Be4; White also Kb6, Nd7 and a pawn on a5 the knight could take.
		ban = new Ban();
		// A Ban made without init, with only these six squares set.
		ban.setStatus(1, 1, Ban.KING + Ban.YOUR);
		ban.setStatus(2, 2, Ban.NIGHT + Ban.YOUR);
		ban.setStatus(5, 5, Ban.BISHOP);
		ban.setStatus(2, 3, Ban.KING);
		ban.setStatus(4, 2, Ban.NIGHT);
		ban.setStatus(1, 4, Ban.POON);
		assertNull(Think.ThinkGoro(ban, 1)); // no legal move: stalemate
	}

	@Test
	public void engineListsAndScores() {
		Ban ban = new Ban();
		ban.init();
		Hyoka hyoka = new Hyoka();
		hyoka.init(ban);
		hyoka.find();
		assertEquals(20, hyoka.getMyMoveList().size()); // each pawn one or two squares, each knight two
		ban.setStatus(4, 4, Ban.POON);
		// init is run again on the changed board before find lists the moves.
		hyoka.init(ban);
		hyoka.find();
		assertEquals(19, hyoka.getMyMoveList().size()); // d7-d5 is blocked

		ban = new Ban();
		ban.setStatus(4, 4, Ban.POON + Ban.YOUR);
		ban.setStatus(5, 5, Ban.NIGHT);
		ban.setStatus(6, 6, Ban.POON);
		hyoka.init(ban);
		// The pawn threatens the guarded knight (+30) and steps (+2); the guard (-2) and 9 white moves (-18).
		assertEquals(12, hyoka.calcHyoka(new Move()));
	}
}
