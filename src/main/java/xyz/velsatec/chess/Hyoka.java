/*
 * Scores a chess-like position stored in a Ban, where square codes 1 to 6 belong to one side and
 * codes 7 to 12 to the other, which whoKoma calls MY_KOMA. init keeps the board and copies it into
 * h_ban. find then walks every occupied square and, following the movement pattern of its code,
 * sorts each reachable square into move, take (toru) or protection (engo) lists, kept separately
 * for each side. calcHyoka(Move) adds a value for the piece the move takes to a score built from
 * those lists. checkMyKing and getGoei read the lists, so find must already have run on the
 * current h_ban; calcHyoka() runs it itself.
 */
package xyz.velsatec.chess;

import android.graphics.Point;

import java.util.Vector;

public class Hyoka {
	/**
	 * Side tags returned by whoKoma: MY_KOMA for codes above 6, YOUR_KOMA for every other code, 0
	 * included.
	 */
	final int MY_KOMA = 1;
	final int YOUR_KOMA = 2;
	
	private Ban ban;
	private Ban h_ban;
	/**
	 * Paired by index as (dx, dy): even indexes 0, 2, 4 and 6 are the diagonals (1,-1), (1,1),
	 * (-1,1) and (-1,-1), and odd indexes are the straight steps (1,0), (0,1), (-1,0) and (0,-1).
	 * Loops pick one set by starting j at 0 or 1 and stepping by 2.
	 */
	private int dirX[] = {1,1,1,0,-1,-1,-1,0};
	private int dirY[] = {-1,0,1,1,1,0,-1,-1};
	
	/**
	 * Filled by find: move lists hold steps onto empty squares, toru lists hold reachable squares
	 * held by the other side, and engo lists hold reachable squares held by the same side. my_
	 * lists are for codes above 6, your_ lists for the rest.
	 */
	private Vector<Move> my_move_list = new Vector<Move>();
	private Vector<Move> your_move_list = new Vector<Move>();
	private Vector<Move> my_engo_list = new Vector<Move>();
	private Vector<Move> your_engo_list = new Vector<Move>();
	private Vector<Move> my_toru_list = new Vector<Move>();
	private Vector<Move> your_toru_list = new Vector<Move>();
	private Vector<Point> check_list = new Vector<Point>();
	
	/**
	 * Returns the live Vector, not a copy, so the next find call clears and refills what the
	 * caller holds.
	 */
	public Vector<Move> getMyMoveList(){
		return my_move_list;
	}
	public Vector<Move> getMyToruList(){
		return my_toru_list;
	}
	/**
	 * Keeps ban by reference and fills a new Ban square by square, so later writes to h_ban, as in
	 * isEscape, go to that separate object. Must run before find, which reads both boards.
	 */
	public void init(Ban ban){
		this.ban = ban;
		h_ban = new Ban();
		for (int y = 1; y <= 8; y++) {
			for (int x = 1; x <= 8; x++) {
				int status = this.ban.getStatus(x, y);
				h_ban.setStatus(x, y, status);
			}
		}
	}
	/**
	 * All six lists are cleared first so repeated calls don't pile up entries. Each square that is
	 * non-empty in ban goes to getToruEngoList, which reads the piece code from h_ban.
	 */
	public void find() {
		my_move_list.clear();
		your_move_list.clear();
		my_toru_list.clear();
		your_toru_list.clear();
		my_engo_list.clear();
		your_engo_list.clear();

		
		for (int y = 1; y <= 8; y++) {
			for (int x = 1; x <= 8; x++) {
				int status = ban.getStatus(x, y);
				
				if (status == 0) {
					continue;
				}

				getToruEngoList(x, y);


			}
		}
	}
	
	private void dump(){
		for (int i = 0; i < my_toru_list.size(); i++) {
			Move m = my_toru_list.elementAt(i);
		}
		for (int i = 0; i < your_toru_list.size(); i++) {
			Move m = your_toru_list.elementAt(i);
		}
		for (int i = 0; i < my_engo_list.size(); i++) {
			Move m = my_engo_list.elementAt(i);

		}
		for (int i = 0; i < your_engo_list.size(); i++) {
			Move m = your_engo_list.elementAt(i);
		}
		
	}
	
	public int hyoka(int tx, int ty){
		h_ban.getStatus(tx, ty);
		return 0;
	}

	// Collects the moves, captures and protected pieces of the piece at (x, y)
	private void getToruEngoList(int x, int y){
		Point from = new Point(x, y);
		int koma = h_ban.getStatus(from);
		// k_side picks the list pair for the sliding and one-step codes. Codes 1 and 7 are routed
		// by their code alone, and the jumping codes by getToruEngoListNight.
		int k_side = whoKoma(koma);
		
		// Code 1 advances toward smaller y. Landing on y == 6 means it started on its row 7, so the
		// two-square step is also listed when that square is empty. Both diagonal squares are
		// checked because that is the only way this piece captures.
		if (koma == 1) {
			int tx = x;
			int ty = y - 1;
			
			Point to = new Point(tx, ty);
			int toru = h_ban.getStatus(to);
			
			Move move = new Move(from, to, toru, koma, 0);
			if (toru == 0) {
				your_move_list.add(move);
				if (to.y == 6 ){
					to = new Point(tx, ty - 1);
					toru = h_ban.getStatus(to);
					
					Move m = new Move(from, to, toru, koma, 0);
					if (toru == 0) your_move_list.add(m);
				}
			}

			// Checks tx-1 and then tx+1 on row ty. A square is listed only when its code is above
			// 0: as a take when it holds the other side, as a protection when it holds the same
			// side.
			tx--;
			to = new Point(tx, ty);
			toru = h_ban.getStatus(to);
			if(toru > 0){
				move = new Move(from, to, toru, koma, 0);
				if (whoKoma(toru) == MY_KOMA) {
					your_toru_list.add(move);	
				}else{
					your_engo_list.add(move);
				}
			}
			tx++;
			tx++;
			to = new Point(tx, ty);
			toru = h_ban.getStatus(to);
			if(toru > 0){
				move = new Move(from, to, toru, koma, 0);
				if (whoKoma(toru) == MY_KOMA) {
					your_toru_list.add(move);	
				}else{
					your_engo_list.add(move);
				}
			}
		}else if(koma == 7){
			// Mirror of code 1 toward larger y: landing on y == 3 means the piece started on row
			// 2, so the step to y == 4 is also tried. As with code 1, an occupied forward square
			// is never listed.
			int tx = x;
			int ty = y + 1;
			
			Point to = new Point(tx, ty);
			int toru = h_ban.getStatus(to);
			Move move = new Move(from, to, toru, koma, 0);
			if (toru == 0) {
				my_move_list.add(move);
				if (to.y == 3 ){
					to = new Point(tx, ty + 1);
					toru = h_ban.getStatus(to);
					
					Move m = new Move(from, to, toru, koma, 0);
					if (toru == 0) my_move_list.add(m);
				}
			}

			tx--;
			to = new Point(tx, ty);
			toru = h_ban.getStatus(to);
			if(toru > 0){
				move = new Move(from, to, toru, koma, 0);
				if (whoKoma(toru) == MY_KOMA) {
					my_engo_list.add(move);	
				}else{
					my_toru_list.add(move);
				}
			}
			tx++;
			tx++;
			to = new Point(tx, ty);
			toru = h_ban.getStatus(to);
			if(toru > 0){
				move = new Move(from, to, toru, koma, 0);
				if (whoKoma(toru) == MY_KOMA) {
					my_engo_list.add(move);	
				}else{
					my_toru_list.add(move);
				}
			}
		}else if(koma == 3 || koma == 9){

			// Eight jumps of (±1, ±2) and (±2, ±1). Each target is judged on its own, so pieces in
			// between never block.
			getToruEngoListNight(from, new Point(x + 1, y - 2));			
			getToruEngoListNight(from, new Point(x - 1, y - 2));			
			getToruEngoListNight(from, new Point(x + 2, y + 1));			
			getToruEngoListNight(from, new Point(x + 2, y - 1));			
			getToruEngoListNight(from, new Point(x + 1, y + 2));			
			getToruEngoListNight(from, new Point(x - 1, y + 2));			
			getToruEngoListNight(from, new Point(x - 2, y + 1));			
			getToruEngoListNight(from, new Point(x - 2, y - 1));
		}else if(koma == 4 || koma == 10){
			// Even j gives the diagonals. Each ray runs up to 8 steps and stops at Ban.HEN. Empty
			// squares are listed as moves, and the ray ends after the first occupied square, which
			// becomes a take or a protection.
			for (int j = 0; j < 8; j += 2) {
				for (int i = 1; i <= 8; i++) {
					int tx = x + dirX[j] * i;
					int ty = y + dirY[j] * i;
					
					Point to = new Point(tx, ty);
					int toru = h_ban.getStatus(to);
					if (toru == Ban.HEN) {
						break;
					}
					
					Move m = new Move(from, to, toru, koma, 0);
					if (toru == 0) {
						if (k_side == MY_KOMA) {
							my_move_list.add(m);
						}else{
							your_move_list.add(m);
						}
					}else{
						if(k_side == whoKoma(toru)){
							if (k_side == MY_KOMA) {
								my_engo_list.add(m);	
							}else{
								your_engo_list.add(m);
							}
						}else{
							if (k_side == MY_KOMA) {
								my_toru_list.add(m);	
							}else{
								your_toru_list.add(m);
							}
						}
						break;
					}
				}
			}
		}else if(koma == 2 || koma == 8){
			// Odd j gives the four straight lines, handled the same way as the diagonal rays
			// above.
			for (int j = 1; j < 8; j += 2) {
				for (int i = 1; i <= 8; i++) {
					int tx = x + dirX[j] * i;
					int ty = y + dirY[j] * i;
					
					Point to = new Point(tx, ty);
					int toru = h_ban.getStatus(to);
					if (toru == Ban.HEN) {
						break;
					}
					
					Move m = new Move(from, to, toru, koma, 0);
					if (toru == 0) {
						if (k_side == MY_KOMA) {
							my_move_list.add(m);
						}else{
							your_move_list.add(m);
						}
					}else{
						if(k_side == whoKoma(toru)){
							if (k_side == MY_KOMA) {
								my_engo_list.add(m);	
							}else{
								your_engo_list.add(m);
							}
						}else{
							if (k_side == MY_KOMA) {
								my_toru_list.add(m);	
							}else{
								your_toru_list.add(m);
							}
						}
						break;
					}
				}
			}
		}else if(koma == 5 || koma == 11){
			// All eight directions, so this code combines the straight and diagonal rays.
			for (int j = 0; j < 8; j++) {
				for (int i = 1; i <= 8; i++) {
					int tx = x + dirX[j] * i;
					int ty = y + dirY[j] * i;
					
					Point to = new Point(tx, ty);
					int toru = h_ban.getStatus(to);
					
					if (toru == Ban.HEN) {
						break;
					}
					
					Move m = new Move(from, to, toru, koma, 0);
					if (toru == 0) {
						if (k_side == MY_KOMA) {
							my_move_list.add(m);
						}else{
							your_move_list.add(m);
						}
					}else{
						if(k_side == whoKoma(toru)){
							if (k_side == MY_KOMA) {
								my_engo_list.add(m);	
							}else{
								your_engo_list.add(m);
							}
						}else{
							if (k_side == MY_KOMA) {
								my_toru_list.add(m);	
							}else{
								your_toru_list.add(m);
							}
						}
						break;
					}
				}
			}
		}else if(koma == 6 || koma == 12){
			// One step in each of the eight directions. A Ban.HEN square is skipped with continue
			// rather than ending the loop.
			for (int j = 0; j < 8; j++) {
				int tx = x + dirX[j];
				int ty = y + dirY[j];
				Point to = new Point(tx, ty);
				int toru = h_ban.getStatus(to);
				
				if (toru == Ban.HEN) {
					continue;
				}
				
				Move m = new Move(from, to, toru, koma, 0);
				if (toru == 0) {
					if (k_side == MY_KOMA) {
						my_move_list.add(m);
					}else{
						your_move_list.add(m);
					}
				}else if(k_side == whoKoma(toru)){
					if (k_side == MY_KOMA) {
						my_engo_list.add(m);	
					}else{
						your_engo_list.add(m);
					}
				}else{
					if (k_side == MY_KOMA) {
						my_toru_list.add(m);	
					}else{
						your_toru_list.add(m);
					}
				}
			}
		}
	}
	
	/**
	 * The mover's side picks the move list for an empty target. For an occupied target the code
	 * alone decides: 3 goes to the your_ lists and any other code, which is only ever 9 here, to
	 * the my_ lists. Negative target codes add nothing.
	 */
	private void getToruEngoListNight(Point from, Point to){
		int koma = h_ban.getStatus(from);
		int side = whoKoma(koma);
		int toru = h_ban.getStatus(to);
		Move m = new Move(from, to, toru, koma, 0);
		if (toru == 0) {
			if (side == MY_KOMA) {
				my_move_list.add(m);
			}else{
				your_move_list.add(m);
			}
		}else if(toru > 0){
			if(side == whoKoma(toru)){
				if (koma == 3) {
					your_engo_list.add(m);	
				}else{
					my_engo_list.add(m);	
				}
			}else{
				if (koma == 3) {
					your_toru_list.add(m);	
				}else{
					my_toru_list.add(m);
				}
			}
		}
	}
	
	/**
	 * True when any take in your_toru_list lands on the square holding code 12. The list must come
	 * from a prior find, and a code-12 piece is expected on h_ban.
	 */
	public boolean checkMyKing(){
		Point king_point = findKomaLocate(12);
		for(int i = 0; i < your_toru_list.size(); i++){
			Move m = your_toru_list.elementAt(i);
			Point to = m.getTo();
			if(to.x == king_point.x && to.y == king_point.y){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Scans row by row from (1,1) and returns the first square holding the code, or null when none
	 * does.
	 */
	private Point findKomaLocate(int koma){
		for (int y = 1; y <= 8; y++) {
			for (int x = 1; x <= 8; x++) {
				int status = h_ban.getStatus(x, y);
				if(koma == status){
					return new Point(x, y);
				}
			}
		}
		return null;
	}
	
	/**
	 * The move adds only the value of the piece it takes, via moveHyoka. The position score is
	 * then recomputed from h_ban by the private calcHyoka.
	 */
	public int calcHyoka(Move m){
		int sum = 0;
		sum += moveHyoka(m);
		sum += calcHyoka();
		return sum;
	}
	
	/**
	 * Builds a signed score from fresh lists. Takes by the codes-above-6 side add, takes against
	 * it subtract, and each move or protection entry adds or subtracts 2. Example: 10 my moves and
	 * 8 opposing moves give a mobility part of 20 - 16 = +4.
	 */
	private int calcHyoka(){
		find();
		int sum = 0;
		for(int i = 0; i < my_toru_list.size(); i++){
			Move m = my_toru_list.elementAt(i);
			int to_koma = m.getToriKoma();
			int from_koma = m.getMoveKoma();
			Point to = m.getTo();
			// getGoei returns 0 when no same-side piece protects the target square, so the full
			// fixed value counts. Otherwise only an even or favourable trade scores.
			if(getGoei(to) == 0){
				if(to_koma == 6){
					sum += 50;
					if(isCheckMate(to)){
						sum += 100;
					}
				}else if(to_koma == 5){
					sum += 90;
				}else if(to_koma == 2){
					sum += 42;
				}else if(to_koma == 4){
					sum += 41;
				}else if(to_koma == 3){
					sum += 40;
				}else if(to_koma == 1){
					sum += 20;
				}				
			}else{
				// The attacker's code 7..12 is brought down to 1..6, the target's scale.
				from_koma -= 6;
				// Example: attacker code 7 becomes 1, and taking a protected code 5 gives 5 > 1,
				// so +30. Attacker 11 becomes 5, so taking a protected 5 is even and scores +20. A
				// higher attacker scores nothing.
				if(to_koma > from_koma){
					sum += 30;
				}else if(to_koma == from_koma){
					sum += 20;
				}
			}
		}
		for(int i = 0; i < your_toru_list.size(); i++){
			Move m = your_toru_list.elementAt(i);
			int to_koma = m.getToriKoma();
			int from_koma = m.getMoveKoma();
			// Any take of code 12 costs 5000 and skips the protection check.
			if(to_koma == 12){
				sum -= 5000;
				continue;
			}
			if(getGoei(m.getTo()) == 0){
				if(to_koma == 11){
					sum -= 900;
				}else if(to_koma == 8){
					sum -= 420;
				}else if(to_koma == 10){
					sum -= 410;
				}else if(to_koma == 9){
					sum -= 400;
				}else if(to_koma == 7){
					sum -= 200;
				}
			}else{
				// Here the target, not the attacker, is on the 7..12 scale, so the target is
				// lowered. Attacker code 1 taking a protected code 11 compares 5 > 1 and costs
				// 300.
				to_koma -= 6;
				if(to_koma > from_koma){
					sum -= 300;
				}
			}
		}
		
		// Only list sizes matter: +2 per protection by the codes-above-6 side and -2 per
		// protection by the other. The move loops below do the same for moves.
		for(int i = 0; i < my_engo_list.size(); i++){
			sum += 2;
		}
		
		for(int i = 0; i < your_engo_list.size(); i++){
			sum -= 2;
		}
		
		for(int i = 0; i < my_move_list.size(); i++){
			sum += 2;
		}
		
		for(int i = 0; i < your_move_list.size(); i++){
			sum -= 2;
		}		
				
		return sum;
	}

	/**
	 * Searches the engo list of the side owning p and returns the first protector's code on the
	 * 1..6 scale (my_ codes lowered by 6), or 0 when none is found. An empty square is searched as
	 * YOUR side, because whoKoma(0) gives YOUR_KOMA.
	 */
	private int getGoei(Point p){
		int koma = h_ban.getStatus(p);
		
		if (whoKoma(koma) == MY_KOMA) {
			for(int i = 0; i < my_engo_list.size(); i++){
				Move m = my_engo_list.elementAt(i);
				Point to = m.getTo();
				if(to.x == p.x && to.y == p.y){
					return m.getMoveKoma() - 6;
				}
			}
		}else{
			for(int i = 0; i < your_engo_list.size(); i++){
				Move m = your_engo_list.elementAt(i);
				Point to = m.getTo();
				if(to.x == p.x && to.y == p.y){
					return m.getMoveKoma();
				}
			}
		}
		return 0;
	}
	
	/**
	 * Reads the code of the piece m takes. Codes 6 and up drop by 6, so 11 gives 5 and scores 900.
	 * Code 6 becomes 0 and 12 becomes 6, and both score 0, as does an empty target.
	 */
	private int moveHyoka(Move m){
		int from_koma = m.getToriKoma();
		if(from_koma >= 6){
			from_koma -= 6;
		}
		if(from_koma == 5){
			return 900;
		}else if(from_koma == 2){
			return 420;
		}else if(from_koma == 4){
			return 410;
		}else if(from_koma == 3){
			return 400;
		}else if(from_koma == 1){
			return 100;
		}
		return 0;
	}
	
	private boolean isCheckMate(Point p){
		if(isEscape(p)){
			return false;
		}
		return false;
	}
	
	/**
	 * Tries the eight neighbours of p that lie on the 8x8 board; a neighbour qualifies when it is
	 * empty or holds a code above 6. Square p on h_ban is cleared while isEngo checks that
	 * neighbour, then restored on every path, so h_ban is unchanged on return. Returns true at the
	 * first qualifying neighbour for which isEngo is false.
	 */
	boolean isEscape(Point p){
		int tmp;
		
		tmp = h_ban.getStatus(p);
		for (int k = 0; k < 8; k++) {
			Point to = new Point(p.x + dirX[k], p.y + dirY[k]);
			
			if (to.x < 1 || to.x > 8 || to.y < 1 || to.y > 8) {
				continue;
			}
			
			int to_koma = h_ban.getStatus(to);
			if (to_koma == 0 || to_koma > 6) {
				h_ban.setStatus(p, 0);
				
				if (!isEngo(to)) {
					h_ban.setStatus(p, tmp);
					return true;
				}
				h_ban.setStatus(p, tmp);
			}
		}
		return false;
	}
	
	/**
	 * Scans ban, not h_ban, row by row and passes each square with a code above 6, except p
	 * itself, to isEngoKoma with that code. The first true answer ends the scan.
	 */
	boolean isEngo(Point p){
		int k;
		
		for (int y = 1; y <= 8; y++) {
			for (int x = 1; x <= 8; x++) {
				k = ban.getStatus(x, y);
				if (k == 0 || k <= 6) {
					continue;
				}
				if ((p.x == x) && (p.y == y)) {
					continue;
				}
				if (isEngoKoma(p, k, new Point(x, y))) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Tests whether a piece of code s at me reaches dest, using the 1..6 code scale. Rays compare
	 * against dest before testing for blockers, so the first occupied square on a ray still counts
	 * as reached. Each ray stops at that square or at the board edge, where isExistMyKoma returns
	 * true.
	 */
	boolean isEngoKoma(Point dest, int s, Point me){
		Point to;
		
		// Code 1 reaches only the two diagonal squares toward smaller y, the same squares
		// getToruEngoList lists as its captures.
		if (s == 1) {
			to = new Point(me.x - 1, me.y - 1);
			
			if(to.x == dest.x && to.y == dest.y){
				return true;
			}
			
			to = new Point(me.x + 1, me.y - 1);
			
			if(to.x == dest.x && to.y == dest.y){
				return true;
			}
		}
		
		if (s == 3) {
			to = new Point(me.x + 1, me.y - 2);
			
			if(to.x == dest.x && to.y == dest.y){
				return true;
			}
			to = new Point(me.x - 1, me.y - 2);
			
			if(to.x == dest.x && to.y == dest.y){
				return true;
			}
			to = new Point(me.x - 2, me.y - 1);
			
			if(to.x == dest.x && to.y == dest.y){
				return true;
			}
			to = new Point(me.x - 2, me.y + 1);
			
			if(to.x == dest.x && to.y == dest.y){
				return true;
			}
			to = new Point(me.x - 1, me.y + 2);
			
			if(to.x == dest.x && to.y == dest.y){
				return true;
			}
			to = new Point(me.x + 1, me.y + 2);
			
			if(to.x == dest.x && to.y == dest.y){
				return true;
			}
			to = new Point(me.x + 2, me.y - 1);
			
			if(to.x == dest.x && to.y == dest.y){
				return true;
			}
			to = new Point(me.x + 2, me.y + 1);
			
			if(to.x == dest.x && to.y == dest.y){
				return true;
			}
	
		}else if(s == 4){
			for (int j = 0; j < 8; j += 2) {
				for (int i = 1; i <= 8; i++) {
					to = new Point(me.x + dirX[j] * i, me.y + dirY[j] * i);
					
					if (to.x == dest.x && to.y == dest.y) {
						return true;
					}
					if( isExistMyKoma(to, me) || isExistYourKoma(to, me)){
						break;
					}
				}
			}
		}else if(s == 2){
			for (int j = 1; j < 8; j += 2) {
				for (int i = 1; i <= 8; i++) {
					to = new Point(me.x + dirX[j] * i, me.y + dirY[j] * i);
					
					if (to.x == dest.x && to.y == dest.y) {
						return true;
					}
					if( isExistMyKoma(to, me) || isExistYourKoma(to, me)){
						break;
					}
				}
			}
		}else if(s == 6){
			// Single steps need no bounds check, since dest is only compared and no board square
			// is read.
			for (int j = 0; j < 8; j++) {
				to = new Point(me.x + dirX[j], me.y + dirY[j]);
				
				if (to.x == dest.x && to.y == dest.y) {
					return true;
				}
			}
		}else if(s == 5){
			for (int j = 0; j < 8; j += 2) {
				for (int i = 1; i <= 8; i++) {
					to = new Point(me.x + dirX[j] * i, me.y + dirY[j] * i);
					
					if (to.x == dest.x && to.y == dest.y) {
						return true;
					}
					if( isExistMyKoma(to, me) || isExistYourKoma(to, me)){
						break;
					}
				}
			}
			for (int j = 1; j < 8; j += 2) {
				for (int i = 1; i <= 9; i++) {
					to = new Point(me.x + dirX[j] * i, me.y + dirY[j] * i);
					
					if (to.x == dest.x && to.y == dest.y) {
						return true;
					}
					if( isExistMyKoma(to, me) || isExistYourKoma(to, me)){
						break;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * True for an off-board square, which ends a ray. Also true when the square holds the same
	 * side as from (both above 6, or both 6 or below). False for an empty square.
	 */
	private boolean isExistMyKoma(Point to, Point from){
		if (to.x < 1 || to.x > 8 || to.y < 1 || to.y > 8){
			return true;
		}
		
		int move_koma;
		int to_koma;
		
		move_koma = ban.getStatus(from);
		to_koma = ban.getStatus(to);
		if (to_koma == 0) {
			return false;
		}
		
		if (move_koma > 6) {
			if (to_koma > 6) {
				return true;
			}
		}else{
			if (to_koma <= 6) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * True only when both squares are on the board and to holds the opposite side to from.
	 * Off-board or empty squares give false.
	 */
	private boolean isExistYourKoma(Point to, Point from){
		if (to.x < 1 || to.x > 8 || to.y < 1 || to.y > 8){
			return false;
		}
		if (from.x < 1 || from.x > 8 || from.y < 1 || from.y > 8){
			return false;
		}
		
		int move_koma;
		int to_koma;
		
		move_koma = ban.getStatus(from);
		to_koma = ban.getStatus(to);
		if (to_koma == 0) {
			return false;
		}
		
		if (move_koma > 6) {
			if (to_koma <= 6) {
				return true;
			}
		}else{
			if (to_koma > 6) {
				return true;
			}
		}
		
		return false;
	}

	
	/**
	 * Codes above 6 give MY_KOMA. 0 and every code up to 6 give YOUR_KOMA.
	 */
	private int whoKoma(int s){
		if (s > 6) {
			return MY_KOMA;	
		}
		return YOUR_KOMA;
	}

	
}
