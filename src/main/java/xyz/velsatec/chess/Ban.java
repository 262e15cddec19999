/*
 * Keeps an 8x8 chess position in a grid indexed from 1 and moves it forward and back along a move
 * record held in a Tejun. Squares hold 0 for empty, 1 to 6 for the first side's pieces and 7 to 12
 * for the second side's, because YOUR is added to the piece kind. init lays out the start position
 * and resets the record. komaSasu records and plays a new move, while next, prev and the jumps
 * built on them replay or undo recorded moves, including the rook of a castling and a pawn taken
 * en passant. getSGFstring writes the played moves as text.
 */
package xyz.velsatec.chess;

import android.graphics.Point;
import android.util.Log;

public class Ban {
	public static final int KUU = 0;
	public static final int SENTE = 0,GOTE = 1;
	public static final int HEN = -1;
	public static final int POON=1,ROOK=2,NIGHT=3,BISHOP=4,QUEEN=5,KING=6;
	public static final int MY=0,YOUR=6;
	/**
	 * Stored as a move's captured-piece code to mark castling; it lies outside 0..12, so it cannot
	 * clash with a real piece.
	 */
	public static final int CASTLING = 30;
	public static final int HUMAN=0,COMPUTER=1;
	/**
	 * Sized 9x9 so that x and y run 1..8 directly; index 0 is never set.
	 */
	private int[][] status;
	private int toriSts; //取られている駒
	private int banSize = 8;
	public Tejun tjn;
	/**
	 * Read only by init, so it must be set before init to take effect.
	 */
	private boolean upSideDown; //キングとクイーンの位置を入れ替える

	public int getToriSts(){
		return toriSts;
	}
	public Ban(){
		status = new int[9][9];
		tjn = new Tejun();
		this.upSideDown = false;
	}
	/**
	 * Squares off the board return HEN instead of throwing.
	 */
	public int getStatus(int x,int y){
		if (x < 1) return HEN;
		if (y < 1) return HEN;
		if (x > 8) return HEN;
		if (y > 8) return HEN;
		return status[x][y];
	}
	public int getStatus(Point pos) {

		if (pos.x < 1) return HEN;
		if (pos.y < 1) return HEN;
		if (pos.x > 8) return HEN;
		if (pos.y > 8) return HEN;

		return status[pos.x][pos.y];
	}
	/**
	 * Unlike getStatus, there is no bounds check: x or y outside 0..8 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setStatus(Point pos,int sts) {
		status[pos.x][pos.y] = sts;
	}
	public void setStatus(int x,int y,int sts){
		status[x][y] = sts;
	}
	public void setUpSideDown(boolean is){
		this.upSideDown = is;
	}
	/**
	 * Empties every square, fills row 2 with second-side pawns and row 7 with first-side pawns,
	 * sets the back ranks on rows 1 and 8, and resets the record; first-side pawns therefore
	 * advance toward smaller y.
	 */
	public void init(){
		int i,j;
		for(j=1;j<=banSize;j++) {
			for(i=1;i<=banSize;i++) {
				status[i][j] = KUU;
			}
		}
		for(i=1;i<=banSize;i++){
			for(j=1;j<=i;j++){
				status[j][2] = POON+YOUR;
			}
			for(j=1;j<=i;j++){
				status[j][7] = POON+MY;
			}
		}

		//QUEEN,KINGの順
		status[1][1] = ROOK+YOUR;
		status[2][1] = NIGHT+YOUR;
		status[3][1] = BISHOP+YOUR;
		if(upSideDown == false) {
			status[4][1] = QUEEN+YOUR;
			status[5][1] = KING+YOUR;
		}else{
			status[4][1] = KING+YOUR;
			status[5][1] = QUEEN+YOUR;
		}
		status[6][1] = BISHOP+YOUR;
		status[7][1] = NIGHT+YOUR;
		status[8][1] = ROOK+YOUR;

		//QUEEN,KINGの順
		status[1][8] = ROOK+MY;
		status[2][8] = NIGHT+MY;
		status[3][8] = BISHOP+MY;
		if(upSideDown == false) {
			status[4][8] = QUEEN+MY;
			status[5][8] = KING+MY;
		} else {
			status[4][8] = KING+MY;
			status[5][8] = QUEEN+MY;
		}
		status[6][8] = BISHOP+MY;
		status[7][8] = NIGHT+MY;
		status[8][8] = ROOK+MY;

		tjn.init();
	}
	/**
	 * Calls tjn.delFrom with the current move count before adding, so the new move goes in at the
	 * current point of the record; next then plays it on the board.
	 */
	public void komaSasu(Move move_data){
		tjn.delFrom(tjn.getTesu());
		tjn.add(move_data);
		this.next();
	}
	/**
	 * Returns the code that stood on the destination before the move, or 0 when the record has no
	 * further move; an en passant capture also returns 0 because the destination was empty.
	 */
	public int next(){
		Point from,to;

		if(!tjn.next()) { //一手進める
            return 0;
        }
		Move now = tjn.getNowMove();

		from = now.getFrom();
		int ugoka_koma = this.getStatus(from);
		// The moving piece is read before its square is cleared, and the destination is read
		// before being overwritten, so both values survive.
		this.setStatus(from,KUU); //指手の棋譜から駒を動かす

		to = now.getTo();
		int toriKomaSts = this.getStatus(to);
		this.setStatus(to,ugoka_koma);
		int naru_koma = now.getNaruKoma();
		// A positive promotion code replaces the moved pawn, e.g. naru_koma 5 puts a first-side
		// queen on the destination.
		if(naru_koma > 0) {
			this.setStatus(to,naru_koma);
		}
		if(now.getToriKoma() == CASTLING) {
			Point pos1 = new Point(to.x,to.y);
			Point pos2 = new Point(to.x,to.y);
			// The rook follows the king: a king ending on x 2 or 3 takes the rook from x 1 to 3 or
			// 4; on x 6 the rook goes from 8 to 5; on any other x it goes from 8 to 6.
			if(to.x == 2) {
				pos1.x = 1;
				pos2.x = 3;
			} else if(to.x == 3) {
				pos1.x = 1;
				pos2.x = 4;
			} else if(to.x == 6) {
				pos1.x = 8;
				pos2.x = 5;
			} else {
				pos1.x = 8;
				pos2.x = 6;
			}
			int komasts = this.getStatus(pos1);
			this.setStatus(pos1,KUU);
			this.setStatus(pos2,komasts);
		} else if((ugoka_koma == POON+MY) || (ugoka_koma == POON+YOUR)) {
               if( to.x - from.x == 0) {
                   //pass
               } else {
                    if(ugoka_koma == POON+MY) { //先手
                        // A first-side pawn moving sideways onto an empty square of row 3 captures
                        // the second-side pawn beside it on row 4.
                        if(to.y == 3) { //アンパッサン
                            if(toriKomaSts == 0) { //相手の駒がない
                                Point pos = new Point(to.x,4); //横の駒を取る
								this.setStatus(pos,KUU);
                            }
                        }
                    } else { //後手
                        if(to.y == 6) { //アンパッサン
                            if(toriKomaSts == 0) { //相手の駒がない
                                Point pos = new Point(to.x,5); //横の駒を取る
								this.setStatus(pos,KUU);
                            }
                        }
                    }
               }
		}
		return toriKomaSts;
	}
	public void prev(){
		Point from;
		Point to;

		// The current move is read here and tjn.prev is called only at the end, so the board and
		// the record stay in step.
		Move prev = this.tjn.getNowMove();
		to = prev.getTo();
		this.setStatus(to,KUU);
		from = prev.getFrom();
		int ugoka_koma = prev.getMoveKoma();
		this.setStatus(from,ugoka_koma);
		int tori_koma = prev.getToriKoma();
		// For castling the destination stays empty, since CASTLING is a marker rather than a piece
		// code.
		if(tori_koma != CASTLING) {
			this.setStatus(to, tori_koma); //取った駒を置く
		}

		if(prev.getToriKoma() == CASTLING) {
			Point pos1 = new Point(to.x,to.y);
			Point pos2 = new Point(to.x,to.y);
			if(to.x == 2) {
				pos1.x = 1;
				pos2.x = 3;
			} else if(to.x == 3) {
				pos1.x = 1;
				pos2.x = 4;
			} else if(to.x == 6) {
				pos1.x = 8;
				pos2.x = 5;
			} else {
				pos1.x = 8;
				pos2.x = 6;
			}
			// Reverses the rook move from next, taking the rook from pos2 back to pos1.
			int komasts = this.getStatus(pos2);
			this.setStatus(pos2,KUU);
			this.setStatus(pos1,komasts);
		} else if((ugoka_koma == POON+MY) || (ugoka_koma == POON+YOUR)) {
			if(to.x - from.x == 0) {
				//pass
			} else {
				if(ugoka_koma == POON+MY) { //先手
					if(to.y == 3) { //アンパッサン
						// An empty captured square on a diagonal pawn move to row 3 (or row 6
						// below) means en passant, so the opposing pawn is put back beside it.
						if(tori_koma == 0) { //相手の駒がない
							Point pos = new Point(to.x,4); //取った駒を戻す
							this.setStatus(pos,POON+YOUR);
						}
					}
				} else { //後手
					if(to.y == 6) { //アンパッサン
						if(tori_koma == 0) { //相手の駒がない
							Point pos = new Point(to.x,5); //取った駒を戻す
							this.setStatus(pos,POON+MY);
						}
					}
				}
			}
		}
		tjn.prev(); //一手戻す
	}
	//始まりに戻る
	public void first(){
		// Undoes one move at a time until the count reaches 0, so each castling and en passant is
		// reversed in order.
		while(tjn.getTesu() > 0) {
			this.prev();
		}
	}
	//10手戻る
	public void prev10(){
		for(int i=0;i<10;i++) {
			if(tjn.getTesu() <= 0)  //始まり
				return;
			this.prev();
		}
	}
	public void last(){
		int kiroku_tesu = this.getKirokuTesu();

		// Replays recorded moves one by one until the current count reaches the recorded total.
		while(this.getTesu() < kiroku_tesu) {
			this.next();
		}
	}
	/**
	 * Undoes the last played move, then truncates the record at the reduced count via tjn.delFrom.
	 */
	public void cancel(){
		this.prev();
		int modosu_tesu = this.getTesu();
		tjn.delFrom(modosu_tesu);
	}
	/**
	 * Scans y from 1 and then x from 1, so with duplicates the square with the smallest y, then
	 * the smallest x, is returned; returns null if the code is absent.
	 */
	public Point findKoma(int sts){
		for(int j=1;j<=8;j++) {
			for(int i=1;i<=8;i++) {
				if(status[i][j] == sts) {
					Point ret = new Point(i,j);
					return ret;
				}
			}
		}
		return null;
	}
	public void dump(){
		String s;
		for(int j=1;j<=8;j++) {
			s = "";
			for(int i=1;i<=8;i++) {
				// Codes below 10 get a leading space so each square takes two characters, e.g. 3
				// followed by 11 prints " 311".
				if(status[i][j] < 10) {
					s = s + " ";
				}
				s = s + status[i][j];
			}
			Log.e("ban",s);
		}
	}
	public int getTesu() {
		return tjn.getTesu();
	}
	public int getKirokuTesu() {
		return tjn.getKirokuTesu();
	}
	public int getNowSenteGote() {
		return tjn.getNowSenteGote();
	}
	public int getNextSenteGote() {
		return tjn.getNextSenteGote();
	}
	public Move getNowMove() {
		return tjn.getNowMove();
	}
	public Move getMove(int tesu) {
		return tjn.getMove(tesu);
	}
	/**
	 * Each played move is written as from x, from y, to x, to y, plus an optional promotion
	 * letter, then ";", e.g. "5755;". Castling adds "0c", no piece letter and the mark 'c' that
	 * BanView.readKifu reads at index 5, e.g. "58780c;".
	 */
	public String getSGFstring(){
		String sgfstr = "";
		Point from,to;
		int i,t;

		// Only moves up to the current count are written, so moves undone with prev are left out.
		t = tjn.getTesu();
		for(i=1;i<=t;i++) {
			Move m = this.getMove(i);
			from = m.getFrom();
			to = m.getTo();
			sgfstr = sgfstr + from.x;
			sgfstr = sgfstr + from.y;
			sgfstr = sgfstr + to.x;
			sgfstr = sgfstr + to.y;
			if(m.naru_koma > 0) {
				// The second player's codes 7..12 get the same letters as 1..6.
				int naru = m.naru_koma > YOUR ? m.naru_koma - YOUR : m.naru_koma;
				if(naru == POON)
					sgfstr = sgfstr + "p";
				else if(naru == ROOK)
					sgfstr = sgfstr + "r";
				else if(naru == NIGHT)
					sgfstr = sgfstr + "n";
				else if(naru == BISHOP)
					sgfstr = sgfstr + "b";
				else if(naru == QUEEN)
					sgfstr = sgfstr + "q";
				else if(naru == KING)
					sgfstr = sgfstr + "k";
			}
			if(m.getToriKoma() == CASTLING)
				sgfstr = sgfstr + "0c";
			sgfstr = sgfstr + ";";
		}
		return sgfstr;
	}
	//取られた駒の駒状態を取得
	public int getTottaKomaSts(int player,int koma_num) {
		// koma_num counts from 0 for a pawn: player 1 with koma_num 4 gives 1+4+6 = 11, the second
		// side's queen; any other player value gives the first side's code.
		int sts = 1 + koma_num;

		if(player == 1) //後手
			sts = sts + YOUR;
		return sts;
	}
}
