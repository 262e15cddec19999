/*
 * Chooses the computer's next chess move on a board where piece codes 1–6 belong to one side and
 * 7–12 to the other. ThinkGoro copies the piece codes of the given Ban into a scratch board h_ban
 * and takes candidate moves from a Hyoka. It plays each candidate on h_ban, drops those that leave
 * king code 12 attacked, scores the rest with a second Hyoka and returns the best. Move generation
 * and attack tests read h_ban, and all state lives in static fields shared between calls. Other
 * helpers choose moves by fixed rules (random safe moves, free captures, escapes, mobility), all
 * sharing moveable_list, which several of them clear and refill.
 */
package xyz.velsatec.chess;

import android.graphics.Point;
import android.util.Log;

import java.util.Random;
import java.util.Vector;

public class Think{
	
	private static Ban ban;
	// 仮の盤情報
	private static Ban h_ban;
	// 思考ルーチン目線での自分
	private static int sente_gote;
	// 思考ルーチン目線での相手
	private static int next_sente_gote;
	// 方向ベクトル
	// 斜めから始めて、右周りに８方向
	private static int dirX[] = { 1, 1, 1, 0,-1,-1,-1, 0};
	/**
	 * Even indices are the four diagonals and odd indices the four straight lines, which is how
	 * the rook and bishop cases below select their directions.
	 */
	private static int dirY[] = {-1, 0, 1, 1, 1, 0,-1,-1};
	
	// 盤の上下反転
	private static boolean up_side_down = false;
	
	static Vector<Point> move_list2 = new Vector<Point>();

	/**
	 * Shared output of the collect_move family: the side-wide versions clear it, while the
	 * per-square versions only append.
	 */
	static Vector<Move> moveable_list = new Vector<Move>();
	/**
	 * Snapshot of moveable_list, taken because helpers called inside a loop over the list clear
	 * and refill moveable_list.
	 */
	static Vector<Move> moveable_list2 = new Vector<Move>();
	static Vector<Move> takeable_list = new Vector<Move>();
	/**
	 * Filled by isCheck with the square of every piece attacking the king, and read afterwards by
	 * take_check_koma.
	 */
	private static Vector<Point> check_list = new Vector<Point>();
	
	/**
	 * hyoka supplies candidate moves from the real board, while hyoka2 scores the scratch board
	 * after each trial move.
	 */
	private static Hyoka hyoka = new Hyoka();
	private static Hyoka hyoka2 = new Hyoka();
	
	// メイン
	// 次の一手を返す
	public static Move ThinkGoro(Ban xban,int xsente_gote){
		Point p_from;
		Point p_to;
		Move move;
		Move next;
		// 現在の盤を保持
		ban = xban;
		// 最初の手はちょっと遊ぶ
		if (ban.getTesu() == 1){
			// With 1 in 2 odds, the first move is a fixed two-square advance of the code 7 piece
			// from (4,2) to (4,4).
			int rand = new Random().nextInt(2);
			if (rand == 0){
				p_from = new Point(4,2);
				p_to = new Point(4,4);
				return new Move(p_from, p_to, 0, 7, 0);
			}
		}
		// 思考ルーチン用のプレーヤー設定
		sente_gote = xsente_gote;
		if (sente_gote == 0){
			next_sente_gote = 1;
		}else{
			next_sente_gote = 0;
		}
		// 仮の画面を初期化
		init();
		
		hyoka.init(ban);
		hyoka.find();
		// Captures come first, then the other moves; a later move replaces the best one only when
		// it scores higher, so a capture is kept unless a non-capturing move beats it.
		Vector<Move> candidates = new Vector<Move>(hyoka.getMyToruList());
		candidates.addAll(hyoka.getMyMoveList());
		next = null;
		
		// A move is kept only if its score exceeds -9999, and null is returned when every
		// candidate is rejected or none is produced.
		int max = -9999;
		for (int i = 0; i < candidates.size(); i++){
			move = candidates.elementAt(i);
			// Each trial move is undone with cancel on both paths, so the next candidate starts
			// from the copied position.
			h_ban.komaSasu(move);
			// Rejects a move after which king code 12 is attacked.
			if (isCheck(12) == true){
				h_ban.cancel();
				continue;
			}
			hyoka2.init(h_ban);
			int ret = hyoka2.calcHyoka(move);
			if (max < ret){
				next = move;
				max = ret;
			}
			h_ban.cancel();
		}
		return next;
	}

	// 盤情報を初期化
	private static void init(){
		// Only the square codes are copied; h_ban is rebuilt on every call, so nothing carries
		// over from the previous search.
		h_ban = new Ban();
	    for (int y = 1; y <= 8; y++){
	    		for (int x = 1; x <= 8; x++){
	    			int koma = ban.getStatus(x,y);
	    			h_ban.setStatus(x, y, koma);
	    		}
	    }	
	}
	
	// ランダムで駒を選ぶ（取れる駒）
	private static Move getRandToru(){
	    Vector<Move> toru_list = new Vector<Move>();
	    
	    // Only moves whose target square is occupied on the real board count as captures; null is
	    // returned when moveable_list is empty or holds no capture.
	    if (moveable_list.size() == 0) return null;
	    for (int i = 0; i < moveable_list.size(); i++){
	    	Move move = moveable_list.elementAt(i);
	    	Point to = move.getTo();
	    	int koma = ban.getStatus(to);
	    	if (koma != 0){
	    		toru_list.add(move);
	    	}
	    }
	    Random random = new Random();
	    int cnt = toru_list.size();
	    if (cnt == 0) return null;
	    // n手の中からランダムで１手取り出す
	    int rand = random.nextInt(cnt);
	    return toru_list.elementAt(rand);
	}

	// ランダムで駒を選ぶ
	private static Move getRand(){
	    Random random = new Random();
	    int cnt = moveable_list.size();
	    if (cnt == 0) return null;
	    // n手の中からランダムで１手取り出す
	    int rand = random.nextInt(cnt);
	    return moveable_list.elementAt(rand);
	}
	
	// 動かせる手を集めたリストを作る
	private static void collect_move(int sente_gote){
		// Clears the list first, then adds the moves of every piece of the given side: codes 1–6
		// for 0, 7–12 otherwise.
		moveable_list.clear();
	    for (int y = 1; y <= 8; y++){
	    		for (int x = 1; x <= 8; x++){
	    			int koma = h_ban.getStatus(x,y);
	    			if (koma == 0) continue;
	    			if (sente_gote == 0){
	    				// 駒コードが１～６の駒のみ
	    				if (koma > 6) continue;
	    			}else{
	    				// 駒コードが７～１２の駒のみ
	    				if (koma <= 6) continue;
	    			}
	    			collect_move(x,y,sente_gote);
	    		}
	    }
	}
	// 動かせる手をリストに追加する（一駒ずつ）
	private static void collect_move(int x, int y, int sente_gote){
		Point from = new Point(x,y);
		int koma = h_ban.getStatus(from);
		if (koma == 0) return;
		
		Vector<Point> list = getMoveList(koma, from,true);
		for (int i = 0; i < list.size(); i++){
			Point to = list.elementAt(i);
			// The code at the target, 0 when it is empty, becomes the captured piece of the Move.
			int toru = h_ban.getStatus(to);
			Move move = new Move(from,to,toru,koma,0);
			moveable_list.add(move);
		}
	}

	
	///////////////////////////////////////////////////////
	
	// 取られない手を探す
	private static void collect_move_torarenai(int sente_gote){
		// Same scan as collect_move, but each square goes through the filter that keeps only moves
		// the opponent cannot answer by capturing on the target.
		moveable_list.clear();
	    for (int y = 1; y <= 8; y++){
	    		for (int x = 1; x <= 8; x++){
	    			int koma = h_ban.getStatus(x,y);
	    			if (koma == 0) continue;
	    			if (sente_gote == 0){
	    				// 駒コードが１～６の駒のみ
	    				if (koma > 6) continue;
	    			}else{
	    				// 駒コードが７～１２の駒のみ
	    				if (koma <= 6) continue;
	    			}
	    			collect_move_torarenai(x,y);
	    		}
	    }
	}
	// 取られない手を探す（Point指定）
	private static void collect_move_torarenai(Point point){
		collect_move_torarenai(point.x, point.y);
	}
	
	// 取られない手を探す
	private static void collect_move_torarenai(int x, int y){
		Point from = new Point(x,y);
		int koma = h_ban.getStatus(from);
		if (koma == 0) return;
		// Does not clear moveable_list, so moves for several squares can be gathered into one
		// list.
		Vector<Point> list = getMoveList(koma, from,true);
		for (int i = 0; i < list.size(); i++){
			Point to = list.elementAt(i);
			int toru = h_ban.getStatus(to);
			Move move = new Move(from,to,toru,koma,0);
			// 一手進めて取られるかどうかチェック（暫定）
			h_ban.komaSasu(move);
			boolean ret = is_move_torareru(to,next_sente_gote);
			h_ban.cancel();
			// 取られないならリストに追加する
			if (ret == false) moveable_list.add(move);
		}
		return;
	}
	
	// 駒の移動先の候補を取得
	// ※仮の局面の盤を参照する
	private static Vector<Point> getMoveList(int koma, Point from, boolean only_check){
		// Returns target squares for the piece code on h_ban. Pawns of code 1 move toward smaller
		// y and those of code 7 toward larger y. Sliding pieces step outward until blocked, and
		// off-board squares are filtered by isExistMyKoma and isExistYourKoma.
		Vector<Point> list = new Vector<Point>();
	    switch(koma){
	    case 1:
	    {
	    		Point to = new Point(from.x,from.y-1);
	    		if (isExistKoma(to) == false){
	    			list.addElement(to);
	    			// 初期状態に限り、２マス進める
	    			if (from.y == 7){
					 to = new Point(from.x,from.y-2);
					 if (isExistKoma(to) == false){
						 list.addElement(to);
					 }		    				
	    			}
        		}
    			// 斜め左前に相手の駒がいる場合
	    		to = new Point(from.x-1,from.y-1);
			if (isExistYourKoma(to,from) == true){
				list.addElement(to);
			}
    			to = new Point(from.x+1,from.y-1);
			// 斜め右前に相手の駒がいる場合
			if (isExistYourKoma(to,from) == true){
				list.addElement(to);
			}
	    		// アンパッサンで取れる
	    		// 自分の歩が４段目にいる時のみ
			if (from.y == 4){
				// 左横に相手の歩がいるかチェック
				to = new Point(from.x-1,from.y);
				// En passant: a code 1 pawn on row 4 beside a code 7 pawn whose last move was a
				// double step may move diagonally onto the empty square behind it.
				if (isExistYourKomaPoon(to,from) == true){
					if (isPoon2Move(to) == true){
						list.addElement(new Point(from.x-1,from.y-1));
					}
				}
				// 右横に相手の歩がいるかチェック
				to = new Point(from.x+1,from.y);
				if (isExistYourKomaPoon(to,from) == true){
					if (isPoon2Move(to) == true){
						list.addElement(new Point(from.x+1,from.y-1));
					}
				}
			}
		    break;
	    	}
	    case 7:
	    {
    			Point to = new Point(from.x,from.y+1);
	    		if (isExistKoma(to) == false){
	    			list.addElement(to);
	    			// 初期状態に限り、２マス進める
	    			if (from.y == 2){
					 to = new Point(from.x,from.y+2);
					 if (isExistKoma(to) == false){
						 list.addElement(to);
					 }		    				
	    			}
        		}
			// 斜め前に相手の駒がいる場合
	    		to = new Point(from.x-1,from.y+1);
			if (isExistYourKoma(to,from) == true){
				list.addElement(to);
			}
			// 反対側の斜め前に相手の駒がいる場合
			to = new Point(from.x+1,from.y+1);
			if (isExistYourKoma(to,from) == true){
				list.addElement(to);
			}
	    		// アンパッサンで取れる
	    		// 自分の歩が５段目にいる時のみ
			if (from.y == 5){
				// 左横に相手の歩がいるかチェック
				to = new Point(from.x-1,from.y);
				if (isExistYourKomaPoon(to,from) == true){
					if (isPoon2Move(to) == true){
						list.addElement(new Point(from.x-1,from.y+1));
					}
				}
				// 右横に相手の歩がいるかチェック
				to = new Point(from.x+1,from.y);
				if (isExistYourKomaPoon(to,from) == true){
					if (isPoon2Move(to) == true){
						list.addElement(new Point(from.x+1,from.y+1));
					}
				}
			}
		    break;
	    	}
	    case 9:
	    case 3:
	    {
	    		// ナイトの動き（８か所）
	    		
	    		// 右１上２
	    		Point to = new Point(from.x+1,from.y-2);
	    		// isExistMyKoma returns true off the board, so knight jumps past the edge are
	    		// skipped along with those landing on a friendly piece.
	    		if (isExistMyKoma(to,from) == false){
	    			list.addElement(to);
	    		}
	    		// 左１上２
	    		to = new Point(from.x-1,from.y-2);
	    		if (isExistMyKoma(to,from) == false){
	    			list.addElement(to);
	    		}
	    		// 右２下１
	    		to = new Point(from.x+2,from.y+1);
	    		if (isExistMyKoma(to,from) == false){
	    			list.addElement(to);
	    		}
	    		// 右２上１
	    		to = new Point(from.x+2,from.y-1);
	    		if (isExistMyKoma(to,from) == false){
	    			list.addElement(to);
	    		}
	    		// 右１下２
	    		to = new Point(from.x+1,from.y+2);
	    		if (isExistMyKoma(to,from) == false){
	    			list.addElement(to);
	    		}
	    		// 左１下２
	    		to = new Point(from.x-1,from.y+2);
	    		if (isExistMyKoma(to,from) == false){
	    			list.addElement(to);
	    		}
	    		// 左２下１
	    		to = new Point(from.x-2,from.y+1);
	    		if (isExistMyKoma(to,from) == false){
	    			list.addElement(to);
	    		}
	    		// 左２上１
	    		to = new Point(from.x-2,from.y-1);
	    		if (isExistMyKoma(to,from) == false){
	    			list.addElement(to);
	    		}
	    		
	    		break;
	    }
	    case 11:
		case 5:
	    {
	    		// ８方向に何マスでも進める
	    		for (int i = 0; i < 8; i++){
	    			for (int j = 1; j <= 8; j++){
	    				Point to = new Point(from.x + dirX[i]*j, from.y + dirY[i]*j);
	    				// A friendly piece stops the ray before its square; an enemy piece is
	    				// added as a capture and then stops the ray. For example, a queen at (4,4)
	    				// facing an enemy at (4,6) gets (4,5) and (4,6) in that direction.
	    				if (isExistMyKoma(to,from) == true) break;
	    				list.addElement(to);
	    				if (isExistYourKoma(to,from) == true) break;
	    			}
	    		}
	    		
	    		break;
	    }
	    case 8:
	    case 2:
	    {
	    		// 縦横に何マスでも進める
	    		for (int i = 0; i < 4; i++){
	    			// Picks odd indices 1, 3, 5 and 7, the four straight directions.
	    			int no = i*2 + 1;
	    			for (int j = 1; j <= 8; j++){
	    				Point to = new Point(from.x + dirX[no]*j,from.y + dirY[no]*j);
	    				if (isExistMyKoma(to,from) == true) break;
	    				list.addElement(to);
	    				if (isExistYourKoma(to,from) == true) break;
	    			}
	    		}
	    		break;
	    }
	    case 10:
	    case 4:
	    {
	    		// 斜めに何マスでも進める
	    		for (int i = 0; i < 4; i++){
	    			// Picks even indices 0, 2, 4 and 6, the four diagonals.
	    			int no = i*2;
	    			for (int j = 1; j <= 8; j++){
	    				Point to = new Point(from.x + dirX[no]*j, from.y + dirY[no]*j);
	    				if (isExistMyKoma(to,from) == true) break;
	    				list.addElement(to);
	    				if (isExistYourKoma(to,from) == true) break;
	    			}
	    		}
	    		break;
	    }
	    case 6:
	    case 12:
	    {
	    		// 周囲８マスに進める
	    		for (int i = 0; i < 8; i++){
	    			Point to = new Point(from.x + dirX[i],from.y + dirY[i]);
	    			// The king steps one square; off-board and friendly squares are skipped, and
	    			// enemy squares are kept as captures.
	    			if (isExistMyKoma(to,from) == true) continue;
	    			list.addElement(to);
	    		}
	    		break;
	    }
	    }
	    
	    return list;
	}
	

	// 盤面上に駒が存在するかチェック
	private static boolean isExistKoma(Point point){
		int koma = h_ban.getStatus(point);
		if (koma != 0) return true;
		return false;
	}

	// 自分の駒がいるかチェックするメソッド（盤外も true）
	private static boolean isExistMyKoma(Point to, Point from){
		// Off-board counts as occupied by a friendly piece so that callers stop there; an empty
		// square is false, and sides are compared by whether the code is above 6.
		if ((to.x < 1) || (to.x > 8) || (to.y < 1) || (to.y > 8)) return true;
		int myKoma = h_ban.getStatus(from);
		int yourKoma = h_ban.getStatus(to);
		if (yourKoma == 0) return false;
		if (myKoma > 6){
			if (yourKoma > 6) return true;
		}else{
			if (yourKoma <= 6) return true;
		}
		return false;
	}
	// 相手の駒がいるかチェックするメソッド
	private static boolean isExistYourKoma(Point to, Point from){
		// Off-board squares, for either point, are never reported as enemies, so pawn captures
		// toward the edge are dropped.
		if ((to.x < 1) || (to.x > 8) || (to.y < 1) || (to.y > 8)) return false;
		if ((from.x < 1) || (from.x > 8) || (from.y < 1) || (from.y > 8)) return false;
		int myKoma = h_ban.getStatus(from);
		int yourKoma = h_ban.getStatus(to);
		if (yourKoma == 0) return false;
		if (myKoma > 6){
			if (yourKoma <= 6) return true;
		}else{
			if (yourKoma > 6) return true;
		}
		return false;
	}

	// 相手のポーンがいるかチェックするメソッド(ポーンのアンパッサン用)
	private static boolean isExistYourKomaPoon(Point to, Point from){
		if ((to.x < 1) || (to.x > 8) || (to.y < 1) || (to.y > 8)) return false;
		if ((from.x < 1) || (from.x > 8) || (from.y < 1) || (from.y > 8)) return false;
		int myKoma = h_ban.getStatus(from);
		int yourKoma = h_ban.getStatus(to);
		if (yourKoma == 0) return false;
		// Only opposing pawns match: code 1 against code 7 and the reverse.
		if (myKoma == 1){
			if (yourKoma == 7) return true;
		}else if (myKoma == 7){
			if (yourKoma == 1) return true;
		}
		return false;
	}

	// 直前の手で歩が２マス進んだかどうかのチェック
	private static boolean isPoon2Move(Point to){
		// Reads the last move recorded on h_ban; true only if it moved a pawn code onto this
		// square and changed y by exactly 2.
		int tesu = h_ban.getTesu();
		Move move = h_ban.getMove(tesu);
		int koma = move.getMoveKoma();
		if (koma != 1 && koma != 7) return false;
		Point point = move.getTo();
		if (point.x != to.x || point.y != to.y ) return false;
		Point from = move.getFrom();
		if (Math.abs(point.y - from.y) == 2) return true;
		return false;
	}
	
	// 指定の場所の駒が、取られるかどうかをチェックする
	// すべての相手の駒に対して調べるので、
	// 重くなるので注意して使う
	private static boolean isCheckBy(int sente_gote,Point to){
		Point from=new Point(0,0);
		
		for (int y = 1; y <= 8; y++){
    		for (int x = 1; x <= 8; x++){
    			int koma = h_ban.getStatus(x,y);
    			if (koma == 0) continue;	
				// A side value of 6 scans pieces above 6, and any other value scans codes 1–6; the
				// first piece that reaches the square ends the scan.
				if (sente_gote == 6){
					if (koma <= 6) continue;
				}else{
					if (koma > 6) continue;
				}
				// A single Point is reused for every square, which is enough because getMoveList
				// builds new Points for its targets.
				from.x = x; from.y = y;
				// 動きリストを取得
				Vector<Point> list = getMoveList(koma, from,false);
				for (int i = 0; i < list.size(); i++){
					// リストの移動先が目的地と同じか見る
					Point point = list.elementAt(i);
					if (point.x == to.x && point.y == to.y){
						// もし、その駒の移動先の中にToがあれば取られる
						return true;
					}
				}
    		}
		}
		return false;
	}
	

	// 座標ベクターをコピー
	private static void copyVectorPoint(Vector<Point> from, Vector<Point> to){
		to.removeAllElements();
    		for (int i = 0; i < from.size(); i++){
    			to.addElement(from.elementAt(i));
    		}
	}

	// 指し手ベクターをコピー
	private static void copyVectorMove(Vector<Move> from, Vector<Move> to){
		// Element references are copied, not the Moves, so later writes to a Move's hyoka show in
		// both lists.
		to.removeAllElements();
    		for (int i = 0; i < from.size(); i++){
    			to.addElement(from.elementAt(i));
    		}
	}
		
	
	
	// 指定座標の駒が移動しているかどうかを見る
	// ※元の盤面を参照する
	private static boolean isMoved(Point point){
		// True if any recorded move on the real board started from this square.
		for (int i = 1; i <= ban.getTesu();i++){
			Move move = ban.getMove(i);
			Point from = move.getFrom();
			if (from.x == point.x && from.y == point.y) return true;
		}
		return false;
	}
	
	
	
	//////////////////////////////////////
	
	
	// 王様がチェックされているかチェック
	static boolean isCheck(int koma){
		Point kingPoint; 
		// Without a king of that code on h_ban there can be no check. King 6 is attacked by codes
		// 7–12 and king 12 by codes 1–6; any other code lets every piece count.
		kingPoint = h_ban.findKoma(koma);
		if (kingPoint == null) return false;
		check_list.clear();
		boolean chk = false;
	    for (int y = 1; y <= 8; y++){
	    		for (int x = 1; x <= 8; x++){
	    			int _koma = h_ban.getStatus(x,y);
	    			if (_koma == 0) continue;
	    			// チェックの対象が自分か相手か
	    			if (koma == 6){
	    				// 対象が駒コード６の王なら、相手は７～１２
	    				if (_koma <= 6) continue;
	    			}else if (koma == 12){
	    				// 対象が駒コード１２の王なら、相手は１～６
	    				if (_koma > 6) continue;
	    			}
	    			Point from = new Point(x,y);
	    			// 敵駒の動き範囲にキングがあるかどうか
	    			Vector<Point> list = getMoveList(_koma, from,false);
	    			for (int i = 0; i < list.size(); i++){
	    				Point to = list.elementAt(i);
	    				if ((to.x == kingPoint.x) && (to.y == kingPoint.y)){
	    					// Scanning continues after the first hit so that check_list holds all
	    					// attackers, not just one.
	    					check_list.add(from);
	    					chk = true;
	    				}
	    			}
	    		}
	    }
		String dline = "";
		for (int i = 0; i < check_list.size(); i++){
			Point p = check_list.elementAt(i);
			dline += "(" + p.x +"," + p.y + ")";
		}
		// The attacker list goes to the Android log as "(x,y)" pairs, empty when there is no
		// check.
		Log.e("check_list",dline);
		return chk;
	}
	
	
	// チェックを避ける
	private static Move avoid_check(){
		// Looks for the code 12 king on the real board and gathers only that piece's moves which
		// next_sente_gote cannot answer by capturing the target.
		Point point = ban.findKoma(12);
		moveable_list.clear();
		collect_move_torarenai(point);
		for (int i = 0; i < moveable_list.size(); i++){
			Log.e("avoid_check",moveable_list.elementAt(i).toString());
		}
		Move move = getRand();
		// With no such king move, the fallback is to capture a piece recorded in check_list by the
		// last isCheck call.
		if (move == null) move = take_check_koma();
		return move;
	}
	
	// チェックしてきた駒を取る
	private static Move take_check_koma(){
		int cnt = check_list.size();
		// Returns at the first checking square that any piece can reach, using the first piece
		// found for that square.
		for (int i = 0; i < cnt; i++){
			Point point = check_list.elementAt(i);
			Vector<Point> list = getTakeList(point);
			if (list.size() == 0) continue;
			Point from = list.elementAt(0);
			int koma = ban.getStatus(point);
			int toru = ban.getStatus(from);
			// チェックしている駒を取る手を返す
			return new Move(from, point, koma, toru, 0);
		}
		return null;
		
	}

	// 指定された場所の駒を取れる駒のリストを返す
	private static Vector<Point> getTakeList(Point point){
		// Collects the square of every piece whose generated moves include the given point,
		// skipping pieces whose code equals the piece on that point.
		Vector<Point> list = new Vector<Point>();
		int goal = ban.getStatus(point);
		for (int y = 1; y <= 8; y++){
			for (int x = 1; x <= 8; x++){
				int koma = ban.getStatus(x,y);
				if (koma == 0) continue;
				if (koma == goal) continue;
				Point from = new Point(x,y);
				Vector<Point> list2 = getMoveList(koma, from, false);
				for (int i = 0; i < list2.size(); i++){
					Point to = list2.elementAt(i);
					if (to.x == point.x && to.y == point.y){
						// 取る（進める）ことが可能
						// リストに登録する
						list.add(from);
						// Stops after the first match, so each attacking square is listed once.
						break;
					}
				}
			}
		}
		return list;
	}
			
	
	// 移動後の可動数が最も多くなる手を選ぶ
	// （移動後の可動数の比較になる）
	private static Move many_moveable(){
    		collect_move_torarenai(sente_gote);
		// count_moveable refills moveable_list, so this loop walks the snapshot instead.
		copyVectorMove(moveable_list,moveable_list2);
		int count = 0;
		
		for (int i = 0; i < moveable_list2.size(); i++){
			Move move = moveable_list2.elementAt(i);
			// 仮にコマを進める
			h_ban.komaSasu(move);
			// 可動数をカウントして比較する
			int _count = count_moveable();
			if (count < _count){
				count = _count;
			}
			move.hyoka = _count;
			// 一手戻す
			h_ban.cancel();
		}
		moveable_list.clear();
		for (int i = 0; i < moveable_list2.size(); i++){
			Move move = moveable_list2.elementAt(i);
			// Keeps every move that reaches the highest count; for counts 12, 15 and 15 both 15
			// moves stay and getRand picks one of them.
			if (move.hyoka == count){
				moveable_list.add(move);
			}
		}
		return getRand();

	}
	
	
	// 可動数を数える
	private static int count_moveable(){
		collect_move(sente_gote);
		return moveable_list.size();
	}
	

	// 指定の場所の駒が取られるかどうかを調べる
	private static boolean is_move_torareru(Point move_point,int sente_gote){
		Point from1;
		// 全駒の動きをすべて調べる
	    for (int y = 1; y <= 8; y++){
	    		for (int x = 1; x <= 8; x++){
	    			int koma = ban.getStatus(x,y);
	    			if (koma == 0) continue;
	    			// 指定された側の駒だけ見るようにする
	    			if (sente_gote == 0){
	    				// 駒コードが１～６の駒のみ
	    				if (koma > 6) continue;
	    			}else{
	    				// 駒コードが７～１２の駒のみ
	    				if (koma <= 6) continue;
	    			}
	    			// 指定点に動かせるコマがあるかチェック
	    			from1 = new Point(x,y);
	    			Vector<Point> list = getMoveList(koma,from1,false);
	    			for (int i = 0; i < list.size(); i++){
	    				Point to = list.elementAt(i);
	    				if (to.x == move_point.x && to.y == move_point.y){
	    					return true;
	    				}
	    			}
	    		}
	    }
		return false;
	}

	
	// 駒をただで取る手を探す
	private static Move take_your_koma_tada(){
	    Move move;
	    
		collect_move(sente_gote);
		// Copies the moves into moveable_list2 before scanning them for captures.
		copyVectorMove(moveable_list,moveable_list2);
		Vector<Move> take_list = new Vector<Move>();
		for (int i = 0; i < moveable_list2.size(); i++){
			move = moveable_list2.elementAt(i);
			Point to = move.getTo();
			int koma = h_ban.getStatus(to);
			if (koma != 0){
				Log.e("take_tada",move.toString());
				// 取り返される手も調べる
				// 自分（取った側）の駒
				Point from = move.getFrom();
				int koma1 = h_ban.getStatus(from);
				// Subtracting 6 maps both sides onto 1–6 so values compare across colours; for
				// example code 1 taking code 11 compares 1 with 5 and is accepted at once.
				if (koma1 > 6) koma1 = koma1 - 6;
				// 取られる側の駒
				int koma2 = move.getToriKoma();
				if (koma2 > 6) koma2 = koma2 - 6;
				// 取られる駒の価値と、取った駒の価値を比較
				if (koma1 < koma2){
					// 取った駒の方が価値が低いので、取る
					take_list.add(move);
				}else{
					// 取った駒の方が価値が高いので、取り返されないか検討する
					// 一旦指してみて取られないかチェック
					h_ban.komaSasu(move);
					// When the capturing piece's code is not lower, the capture is kept only if
					// next_sente_gote cannot then take back on that square.
					boolean ret = is_move_torareru(to,next_sente_gote);
					h_ban.cancel();
					if (ret == false) take_list.add(move);
				}
			}
		}
		if (take_list.size() == 0) return null;
		// 最高価値の駒を取れる手を選ぶ
		int high_koma = 0;
		// high_koma starts at 0 and uses the raw captured code, so the first capture of the
		// largest code wins and a ToriKoma of 0 is never chosen.
		Move maximum = new Move();
		for (int i = 0; i < take_list.size(); i++){
			Move move1 = take_list.elementAt(i);
			int toru = move1.getToriKoma();
			if (high_koma < toru){
				high_koma = toru;
				maximum = move1;
			}
		}
		return maximum;
	}


	// 取られそうな駒を逃がす
	private static Move escape_koma(){
		// Gathers every capture next_sente_gote could make on h_ban, one entry per attacker and
		// target pair.
		collect_take(next_sente_gote);
		moveable_list.clear();
		for (int i = 0; i < takeable_list.size(); i++){
			Move move = takeable_list.elementAt(i);
			// Its result is not used, so every threatened piece is treated as needing to move.
			is_mamorarete(move);
			// 駒が取られる余地があるのなら、待避
			Point point = move.getTo();
			Log.e("escape_koma","(" + point.x + "," + point.y+ ")");
			collect_move_torarenai(point);
		}
		// A square threatened by two attackers has its escape moves added twice, which doubles
		// their weight in the random pick.
		for (int i = 0; i < moveable_list.size(); i++){
			Log.e("escape_koma",moveable_list.elementAt(i).toString());
		}
		// Prefers an escape that also captures, otherwise any collected escape, and returns null
		// if none exist.
		Move move = getRandToru();
		if (move != null) return move;
		return getRand();
	}
	
	// 駒を取れる手を探す
	private static void collect_take(int sente_gote){
		// Cleared on each call and filled with moves whose target square holds a piece on h_ban.
		takeable_list.clear();
	    for (int y = 1; y <= 8; y++){
	    		for (int x = 1; x <= 8; x++){
	    			int koma = h_ban.getStatus(x,y);
	    			if (koma == 0) continue;
	    			if (sente_gote == 0){
	    				// 駒コードが１～６の駒のみ
	    				if (koma > 6) continue;
	    			}else{
	    				// 駒コードが７～１２の駒のみ
	    				if (koma <= 6) continue;
	    			}
	    			collect_take(x,y);
	    		}
	    }
	}
	// 駒を取れる手をリストに追加する（一駒ずつ）
	private static void collect_take(int x, int y){
		Point from = new Point(x,y);
		int koma = h_ban.getStatus(from);
		if (koma == 0) return;
		
		Vector<Point> list = getMoveList(koma, from,true);
		for (int i = 0; i < list.size(); i++){
			Point to = list.elementAt(i);
			int toru = h_ban.getStatus(to);
			if (toru == 0) continue;
			Move move = new Move(from,to,toru,koma,0);
			takeable_list.add(move);
		}
	}
	
	
	// 指定された手の行き先の駒が守られているかどうかチェック
	// 現在は常に false を返す
	private static boolean is_mamorarete(Move move){
		return false;
		
	}
	
	// 守り駒リストを作る
	private static void collect_mamori_list(Point point){
		h_ban.getStatus(point);
	    for (int y = 1; y <= 8; y++){
	    		for (int x = 1; x <= 8; x++){
	    			Point from = new Point(x,y);
	    			if (from.x == point.x && from.y == point.y) continue;
	    			h_ban.getStatus(point);
	    		}
	    }

		return;
	}
	
}
