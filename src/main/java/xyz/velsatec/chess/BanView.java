/*
 * Draws an 8×8 chess board in an Android view and runs a game between the touch player, whose king
 * is piece 6 (codes 1 to 6: pawn, rook, knight, bishop, queen, king), and Think.ThinkGoro, which
 * plays the matching codes 7 to 12. A touch goes from onTouchEvent to deside, which alternates
 * between picking a piece (selectKoma fills move_list with its destinations) and picking a target
 * (moveKoma plays it on the shared Ban, saves the SGF text, tests check and mate, and hands over
 * to the computer through MainActivity). getMoveList writes each result into the one shared
 * move_list, and the attack tests (isCheck, isCheckBy, isToreru, isMoveable) all call it, so a
 * caller that still needs a list copies it first. Moves are generated without testing whether they
 * leave the own king attacked; moveKoma and naru test that after playing and report it through
 * MainActivity.check. isCheckMate reads the attackers that the isCheck call just before it stored
 * in check_list.
 */
package xyz.velsatec.chess;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.Vector;

/**
 * All move and attack logic works on the single Ban in ban; the attack tests try positions by
 * writing squares with setStatus and restoring them before they return, and any new trial must put
 * back every square it touches in the same way.
 */
public class BanView extends View {
	/**
	 * Light squares use this colour where kx+ky is even; BOARD_COLOR2 fills the squares where it
	 * is odd, so (1,1) is light and (2,1) dark.
	 */
	final int BOARD_COLOR1=Color.rgb(224,192,153);
	final int BOARD_COLOR2=Color.rgb(154, 98, 49);
	
	/**
	 * Colour of the grid: ban_size+1 lines each way, around and between the squares.
	 */
	final int LINE_COLOR = Color.rgb(153, 0, 0);
	final int SLECTED_COLOR = Color.rgb(206, 206, 49);

	/**
	 * Values of select_mode: SELECT_KOMA means the next tap picks a piece, SELECT_MOVE that it
	 * picks a target from move_list.
	 */
	final int SELECT_KOMA = 1; //駒選択
	final int SELECT_MOVE = 2; //移動先の選択
	/**
	 * Returned by whoKoma: codes 1 to 6 count as HUMAN_KOMA and codes 7 to 12 as COMPUTER_KOMA.
	 */
	final int HUMAN_KOMA=1;
	final int COMPUTER_KOMA=2;

	/**
	 * Unit steps for eight directions, indexed together: 0 (1,-1), 1 (1,0), 2 (1,1), 3 (0,1), 4
	 * (-1,1), 5 (-1,0), 6 (-1,-1), 7 (0,-1). Even indices are diagonals and odd ones files or
	 * ranks, so bishop loops use i*2 and rook loops i*2+1. y grows toward row 8.
	 */
	private int[] ax ={ 1, 1, 1, 0, -1, -1, -1, 0};
	private int[] ay ={-1, 0, 1, 1, 1, 0, -1, -1};
	
	/**
	 * Squares per side, used by the pixel layout; the board loops use a literal 8.
	 */
	private int ban_size=8;
	/**
	 * Board state and move history, shared by drawing, move generation and every attack test.
	 */
	private Ban ban=new Ban();
	
	/**
	 * True while the computer's reply is pending; onTouchEvent drops every touch until ThinkGoro
	 * clears it.
	 */
	private boolean goro_thinking=false;
	/**
	 * Set on checkmate or when the computer finds no move; it blocks touches until init clears it.
	 */
	private boolean play_end=false;
	
	private int select_mode=SELECT_KOMA; //駒選択
	/**
	 * selected_koma turns on target highlighting in onDraw. selectedKoma is the picked square, and
	 * x = 0 means none, which drawBan(Point) skips.
	 */
	private boolean selected_koma=false;
	private Point selectedKoma=new Point(0,0);
	/**
	 * Output of getMoveList. Each call replaces its contents, and the attack tests call
	 * getMoveList too, so anything kept here is lost across those calls.
	 */
	private Vector<Point> move_list=new Vector<Point>();
	/**
	 * Buffer that checkCastling uses to save move_list before each isCheckBy call and restore it
	 * afterwards.
	 */
	private Vector<Point> move_list2=new Vector<Point>();
	/**
	 * When true, castling expects the king on file 4 instead of 5, and readKifu mirrors each
	 * coordinate as 9-n.
	 */
	private boolean up_side_down=false;
	
	/**
	 * take_list holds the squares of pieces that can capture a given checker (isToreru);
	 * check_list holds every attacker found by the latest isCheck call that located a king.
	 */
	private Vector<Point> take_list=new Vector<Point>();
	private Vector<Point> check_list=new Vector<Point>();

	private int computer_isi_iro;
	
	/**
	 * Pixel layout set by setIsiSize: the board's top-left corner, half a square, a square's side
	 * (2*koma_half+1) and the board's side. All stay 0 until setIsiSize runs.
	 */
	private int ban_locate_x,ban_locate_y, koma_half,koma_size,ban_width;

	/**
	 * The w images draw codes 1 to 6 and the b images codes 7 to 12; suffix 1 is used on light
	 * squares, 2 on dark squares and 0 for a highlighted piece.
	 */
	private Bitmap king_b0,king_b1,king_b2,king_w0,king_w1,king_w2;
	private Bitmap queen_b0,queen_b1,queen_b2,queen_w0,queen_w1,queen_w2;
	private Bitmap beshop_b0,beshop_b1,beshop_b2,beshop_w0,beshop_w1,beshop_w2;
	private Bitmap night_b0,night_b1,night_b2,night_w0,night_w1,night_w2;
	private Bitmap rook_b0,rook_b1,rook_b2,rook_w0,rook_w1,rook_w2;
	private Bitmap poon_b0,poon_b1,poon_b2,poon_w0,poon_w1,poon_w2;
	/**
	 * Receives game events (check, mate, stalemate, promotion choice, saves, turn changes); it
	 * must be set through setMainActivity before the first tap, since deside calls it.
	 */
	private MainActivity mainActivity;
	
	/**
	 * Loads all 36 piece images once so that onDraw only scales them, and resets the board so that
	 * a draw before any game shows the position Ban.init sets up.
	 */
	public BanView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setBackgroundColor(Color.WHITE);

		ban.init();
		Resources res=getContext().getResources();
		king_b0=BitmapFactory.decodeResource(res, R.drawable.king_b0);
		king_b1=BitmapFactory.decodeResource(res, R.drawable.king_b1);
		king_b2=BitmapFactory.decodeResource(res, R.drawable.king_b2);
		king_w0=BitmapFactory.decodeResource(res, R.drawable.king_w0);
		king_w1=BitmapFactory.decodeResource(res, R.drawable.king_w1);
		king_w2=BitmapFactory.decodeResource(res, R.drawable.king_w2);
		queen_b0=BitmapFactory.decodeResource(res, R.drawable.queen_b0);
		queen_b1=BitmapFactory.decodeResource(res, R.drawable.queen_b1);
		queen_b2=BitmapFactory.decodeResource(res, R.drawable.queen_b2);
		queen_w0=BitmapFactory.decodeResource(res, R.drawable.queen_w0);
		queen_w1=BitmapFactory.decodeResource(res, R.drawable.queen_w1);
		queen_w2=BitmapFactory.decodeResource(res, R.drawable.queen_w2);
		beshop_b0=BitmapFactory.decodeResource(res, R.drawable.beshop_b0);
		beshop_b1=BitmapFactory.decodeResource(res, R.drawable.beshop_b1);
		beshop_b2=BitmapFactory.decodeResource(res, R.drawable.beshop_b2);
		beshop_w0=BitmapFactory.decodeResource(res, R.drawable.beshop_w0);
		beshop_w1=BitmapFactory.decodeResource(res, R.drawable.beshop_w1);
		beshop_w2=BitmapFactory.decodeResource(res, R.drawable.beshop_w2);
		night_b0=BitmapFactory.decodeResource(res, R.drawable.night_b0);
		night_b1=BitmapFactory.decodeResource(res, R.drawable.night_b1);
		night_b2=BitmapFactory.decodeResource(res, R.drawable.night_b2);
		night_w0=BitmapFactory.decodeResource(res, R.drawable.night_w0);
		night_w1=BitmapFactory.decodeResource(res, R.drawable.night_w1);
		night_w2=BitmapFactory.decodeResource(res, R.drawable.night_w2);
		rook_b0=BitmapFactory.decodeResource(res, R.drawable.rook_b0);
		rook_b1=BitmapFactory.decodeResource(res, R.drawable.rook_b1);
		rook_b2=BitmapFactory.decodeResource(res, R.drawable.rook_b2);
		rook_w0=BitmapFactory.decodeResource(res, R.drawable.rook_w0);
		rook_w1=BitmapFactory.decodeResource(res, R.drawable.rook_w1);
		rook_w2=BitmapFactory.decodeResource(res, R.drawable.rook_w2);
		poon_b0=BitmapFactory.decodeResource(res, R.drawable.poon_b0);
		poon_b1=BitmapFactory.decodeResource(res, R.drawable.poon_b1);
		poon_b2=BitmapFactory.decodeResource(res, R.drawable.poon_b2);
		poon_w0=BitmapFactory.decodeResource(res, R.drawable.poon_w0);
		poon_w1=BitmapFactory.decodeResource(res, R.drawable.poon_w1);
		poon_w2=BitmapFactory.decodeResource(res, R.drawable.poon_w2);

	}

	public void setMainActivity(Context main_activity)
	{
		// The cast throws ClassCastException unless the Context is a MainActivity.
		mainActivity=(MainActivity)main_activity;
	}

	public void init()
	{
		ban.init();
		play_end=false;
	}

	/**
	 * Fits the board into a w×h view. The shorter side is split into 16 half squares less one
	 * pixel each, and the board is centred. For w=480, h=800: koma_half = 480/16-1 = 29, koma_size
	 * = 59, ban_width = 472, ban_locate_x = 4, ban_locate_y = 164.
	 */
	public void setIsiSize(int w, int h) {
		// 盤の駒の大きさを設定
		if (h < w) {
			koma_half = h / (ban_size * 2) - 1;
		} else {
			koma_half = w / (ban_size * 2) - 1;
		}
		koma_size = koma_half * 2 + 1;
		ban_width = koma_size * ban_size;
		ban_locate_x = (w - ban_width) / 2;
		ban_locate_y = (h - ban_width) / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int x, y;
		int x1, y1, x2, y2;

		Paint paint = new Paint();
		paint.setColor(LINE_COLOR);
		paint.setStrokeWidth(3);

		x1 = ban_locate_x;
		x2 = ban_locate_x + (koma_size * ban_size);
		// Running i up to ban_size inclusive gives 9 lines, so both outer edges get one.
		for (int i = 0; i <= ban_size; i++) {
			y = ban_locate_y + (i * koma_size);
			canvas.drawLine(x1, y, x2, y, paint);
		}
		y1 = ban_locate_y;
		y2 = ban_locate_y + (koma_size * ban_size);
		for (int i = 0; i <= ban_size; i++) {
			x = ban_locate_x + (i * koma_size);
			canvas.drawLine(x, y1, x, y2, paint);
		}
		// 盤目
		for (int kx = 1; kx <= 8; kx++) {
			for (int ky = 1; ky <= 8; ky++) {
				Point p = new Point(kx, ky);
				// True when kx+ky is odd, that is on the dark squares; drawKoma uses the same test
				// to pick the image for the square.
				if (ky % 2 == 0 && kx % 2 == 1 || ky % 2 == 1 && kx % 2 == 0) {
					drawBan(canvas, p, BOARD_COLOR2);
				} else {
					drawBan(canvas, p, BOARD_COLOR1);
				}
			}
		}
		// 駒
		for (int kx = 1; kx <= 8; kx++) {
			for (int ky = 1; ky <= 8; ky++) {
				int k = ban.getStatus(kx, ky);
				if (k!=0) {
					drawKoma(canvas, kx, ky, k,false);
				}
			}
		}
		// Targets are drawn after the pieces. An empty target is filled yellow, and an occupied
		// one (a capture) is redrawn with its highlighted image.
		if (selected_koma) {
			for (int i = 0; i < move_list.size(); i++) {
				Point p = move_list.elementAt(i);
				int k = ban.getStatus(p);
				if (k == 0) {
					drawBan(canvas, p, Color.YELLOW);
				} else {
					drawKoma(canvas, p.x, p.y, k, true);
				}
			}
		}

	}

	/**
	 * Draws piece code koma at square (kx,ky), scaled into the square less a 2-pixel margin; codes
	 * below 1 draw nothing and codes above 12 match no branch. Codes 1 to 6 get the highlight
	 * image only when they stand on selectedKoma, while codes 7 to 12 get it only when selected is
	 * true, which onDraw passes for capture targets.
	 */
	public void drawKoma(Canvas canvas, int kx, int ky, int koma,
			boolean selected) {
		if (koma < 1)
			return;
		// Square (1,1) starts at the board corner; the +2 here and the -3 in dst keep the image
		// off the grid lines.
		int x = ban_locate_x + (kx - 1) * koma_size + 2;
		int y = ban_locate_y + (ky - 1) * koma_size + 2;

		int srcw, srch;

		// The source rectangle spans the whole light- or dark-square image, so the full bitmap is
		// scaled into dst.
		if (koma == 1) {
			if (ky % 2 == 0 && kx % 2 == 1 || ky % 2 == 1 && kx % 2 == 0) {
				srcw = poon_w2.getWidth();
				srch = poon_w2.getHeight();
			} else {
				srcw = poon_w1.getWidth();
				srch = poon_w1.getHeight();
			}
			Rect src = new Rect(0, 0, srcw, srch);
			Rect dst = new Rect(x, y, x + koma_size - 3, y + koma_size - 3);
			if (selected_koma && selectedKoma.x == kx && selectedKoma.y == ky) {
				canvas.drawBitmap(poon_w0, src, dst, null);
			} else if (ky % 2 == 0 && kx % 2 == 1 || ky % 2 == 1 && kx % 2 == 0) {
				canvas.drawBitmap(poon_w2, src, dst, null);
			} else {
				canvas.drawBitmap(poon_w1, src, dst, null);
			}

		} else if (koma == 2) {
			if (ky % 2 == 0 && kx % 2 == 1 || ky % 2 == 1 && kx % 2 == 0) {
				srcw = rook_w2.getWidth();
				srch = rook_w2.getHeight();
			} else {
				srcw = rook_w1.getWidth();
				srch = rook_w1.getHeight();
			}
			Rect src = new Rect(0, 0, srcw, srch);
			Rect dst = new Rect(x, y, x + koma_size - 3, y + koma_size - 3);
			if (selected_koma && selectedKoma.x == kx && selectedKoma.y == ky) {
				canvas.drawBitmap(rook_w0, src, dst, null);
			} else if (ky % 2 == 0 && kx % 2 == 1 || ky % 2 == 1 && kx % 2 == 0) {
				canvas.drawBitmap(rook_w2, src, dst, null);
			} else {
				canvas.drawBitmap(rook_w1, src, dst, null);
			}
		} else if (koma == 3) {
			if (ky % 2 == 0 && kx % 2 == 1 || ky % 2 == 1 && kx % 2 == 0) {
				srcw = night_w2.getWidth();
				srch = night_w2.getHeight();
			} else {
				srcw = night_w1.getWidth();
				srch = night_w1.getHeight();
			}
			Rect src = new Rect(0, 0, srcw, srch);
			Rect dst = new Rect(x, y, x + koma_size - 3, y + koma_size - 3);
			if (selected_koma && selectedKoma.x == kx && selectedKoma.y == ky) {
				canvas.drawBitmap(night_w0, src, dst, null);
			} else if (ky % 2 == 0 && kx % 2 == 1 || ky % 2 == 1 && kx % 2 == 0) {
				canvas.drawBitmap(night_w2, src, dst, null);
			} else {
				canvas.drawBitmap(night_w1, src, dst, null);
			}
		} else if (koma == 4) {
			if (ky % 2 == 0 && kx % 2 == 1 || ky % 2 == 1 && kx % 2 == 0) {
				srcw = beshop_w2.getWidth();
				srch = beshop_w2.getHeight();
			} else {
				srcw = beshop_w1.getWidth();
				srch = beshop_w1.getHeight();
			}
			Rect src = new Rect(0, 0, srcw, srch);
			Rect dst = new Rect(x, y, x + koma_size - 3, y + koma_size - 3);
			if (selected_koma && selectedKoma.x == kx && selectedKoma.y == ky) {
				canvas.drawBitmap(beshop_w0, src, dst, null);
			} else if (ky % 2 == 0 && kx % 2 == 1 || ky % 2 == 1 && kx % 2 == 0) {
				canvas.drawBitmap(beshop_w2, src, dst, null);
			} else {
				canvas.drawBitmap(beshop_w1, src, dst, null);
			}
		} else if (koma == 5) {
			if (ky % 2 == 0 && kx % 2 == 1 || ky % 2 == 1 && kx % 2 == 0) {
				srcw = queen_w2.getWidth();
				srch = queen_w2.getHeight();
			} else {
				srcw = queen_w1.getWidth();
				srch = queen_w1.getHeight();
			}
			Rect src = new Rect(0, 0, srcw, srch);
			Rect dst = new Rect(x, y, x + koma_size - 3, y + koma_size - 3);
			if (selected_koma && selectedKoma.x == kx && selectedKoma.y == ky) {
				canvas.drawBitmap(queen_w0, src, dst, null);
			} else if (ky % 2 == 0 && kx % 2 == 1 || ky % 2 == 1 && kx % 2 == 0) {
				canvas.drawBitmap(queen_w2, src, dst, null);
			} else {
				canvas.drawBitmap(queen_w1, src, dst, null);
			}

		} else if (koma == 6) {
			if (ky % 2 == 0 && kx % 2 == 1 || ky % 2 == 1 && kx % 2 == 0) {
				srcw = king_w2.getWidth();
				srch = king_w2.getHeight();
			} else {
				srcw = king_w1.getWidth();
				srch = king_w1.getHeight();
			}
			Rect src = new Rect(0, 0, srcw, srch);
			Rect dst = new Rect(x, y, x + koma_size - 3, y + koma_size - 3);
			if (selected_koma && selectedKoma.x == kx && selectedKoma.y == ky) {
				canvas.drawBitmap(king_w0, src, dst, null);
			} else if (ky % 2 == 0 && kx % 2 == 1 || ky % 2 == 1 && kx % 2 == 0) {
				canvas.drawBitmap(king_w2, src, dst, null);
			} else {
				canvas.drawBitmap(king_w1, src, dst, null);
			}

		} else if (koma == 7) {
			if (ky % 2 == 0 && kx % 2 == 1 || ky % 2 == 1 && kx % 2 == 0) {
				srcw = poon_b2.getWidth();
				srch = poon_b2.getHeight();
			} else {
				srcw = poon_b1.getWidth();
				srch = poon_b1.getHeight();
			}
			Rect src = new Rect(0, 0, srcw, srch);
			Rect dst = new Rect(x, y, x + koma_size - 3, y + koma_size - 3);
			if (selected) {
				canvas.drawBitmap(poon_b0, src, dst, null);
			} else if (ky % 2 == 0 && kx % 2 == 1 || ky % 2 == 1 && kx % 2 == 0) {
				canvas.drawBitmap(poon_b2, src, dst, null);
			} else {
				canvas.drawBitmap(poon_b1, src, dst, null);
			}

		} else if (koma == 8) {
			if (ky % 2 == 0 && kx % 2 == 1 || ky % 2 == 1 && kx % 2 == 0) {
				srcw = rook_b2.getWidth();
				srch = rook_b2.getHeight();
			} else {
				srcw = rook_b1.getWidth();
				srch = rook_b1.getHeight();
			}
			Rect src = new Rect(0, 0, srcw, srch);
			Rect dst = new Rect(x, y, x + koma_size - 3, y + koma_size - 3);
			if (selected) {
				canvas.drawBitmap(rook_b0, src, dst, null);
			} else if (ky % 2 == 0 && kx % 2 == 1 || ky % 2 == 1 && kx % 2 == 0) {
				canvas.drawBitmap(rook_b2, src, dst, null);
			} else {
				canvas.drawBitmap(rook_b1, src, dst, null);
			}
		} else if (koma == 9) {
			if (ky % 2 == 0 && kx % 2 == 1 || ky % 2 == 1 && kx % 2 == 0) {
				srcw = night_b2.getWidth();
				srch = night_b2.getHeight();
			} else {
				srcw = night_b1.getWidth();
				srch = night_b1.getHeight();
			}
			Rect src = new Rect(0, 0, srcw, srch);
			Rect dst = new Rect(x, y, x + koma_size - 3, y + koma_size - 3);
			if (selected) {
				canvas.drawBitmap(night_b0, src, dst, null);
			} else if (ky % 2 == 0 && kx % 2 == 1 || ky % 2 == 1 && kx % 2 == 0) {
				canvas.drawBitmap(night_b2, src, dst, null);
			} else {
				canvas.drawBitmap(night_b1, src, dst, null);
			}
		} else if (koma == 10) {
			if (ky % 2 == 0 && kx % 2 == 1 || ky % 2 == 1 && kx % 2 == 0) {
				srcw = beshop_b2.getWidth();
				srch = beshop_b2.getHeight();
			} else {
				srcw = beshop_b1.getWidth();
				srch = beshop_b1.getHeight();
			}
			Rect src = new Rect(0, 0, srcw, srch);
			Rect dst = new Rect(x, y, x + koma_size - 3, y + koma_size - 3);
			if (selected) {
				canvas.drawBitmap(beshop_b0, src, dst, null);
			} else if (ky % 2 == 0 && kx % 2 == 1 || ky % 2 == 1 && kx % 2 == 0) {
				canvas.drawBitmap(beshop_b2, src, dst, null);
			} else {
				canvas.drawBitmap(beshop_b1, src, dst, null);
			}

		} else if (koma == 11) {
			if (ky % 2 == 0 && kx % 2 == 1 || ky % 2 == 1 && kx % 2 == 0) {
				srcw = queen_b2.getWidth();
				srch = queen_b2.getHeight();
			} else {
				srcw = queen_b1.getWidth();
				srch = queen_b1.getHeight();
			}
			Rect src = new Rect(0, 0, srcw, srch);
			Rect dst = new Rect(x, y, x + koma_size - 3, y + koma_size - 3);
			if (selected) {
				canvas.drawBitmap(queen_b0, src, dst, null);
			} else if (ky % 2 == 0 && kx % 2 == 1 || ky % 2 == 1 && kx % 2 == 0) {
				canvas.drawBitmap(queen_b2, src, dst, null);
			} else {
				canvas.drawBitmap(queen_b1, src, dst, null);
			}

		} else if (koma == 12) {
			if (ky % 2 == 0 && kx % 2 == 1 || ky % 2 == 1 && kx % 2 == 0) {
				srcw = king_b2.getWidth();
				srch = king_b2.getHeight();
			} else {
				srcw = king_b1.getWidth();
				srch = king_b1.getHeight();
			}
			Rect src = new Rect(0, 0, srcw, srch);
			Rect dst = new Rect(x, y, x + koma_size - 3, y + koma_size - 3);
			if (selected) {
				canvas.drawBitmap(king_b0, src, dst, null);
			} else if (ky % 2 == 0 && kx % 2 == 1 || ky % 2 == 1 && kx % 2 == 0) {
				canvas.drawBitmap(king_b2, src, dst, null);
			} else {
				canvas.drawBitmap(king_b1, src, dst, null);
			}
		}
	}

	/**
	 * Skips a point with x == 0, the value that selectedKoma and isMoveable use for no square.
	 */
	private void drawBan(Canvas canvas, Point p, int iro) {
		if (p.x == 0)
			return;
		drawBan(canvas, p.x, p.y, iro);
	}

	/**
	 * Fills square (kx,ky) with iro, inset by one pixel on each side so the grid lines stay
	 * visible.
	 */
	private void drawBan(Canvas canvas, int kx, int ky, int iro) {
		int x, y;

		x = ban_locate_x + (kx - 1) * koma_size;
		y = ban_locate_y + (ky - 1) * koma_size;
		Paint paint = new Paint();
		paint.setColor(iro);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x + 1, y + 1, x + koma_size - 1, y + koma_size - 1,
				paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Returns true on every path, so every touch is consumed. Only ACTION_DOWN reaches deside,
		// so a tap acts when the finger presses and drags or releases do nothing.
		if(goro_thinking)
			return true;
		if(play_end)
			return true;
		
		int action=event.getAction();
		// Coordinates relative to the board corner. With koma_size 59, a touch 130 px right of
		// ban_locate_x gives floor(130/59)+1 = 3.
		float x =event.getX()-ban_locate_x;
		float y=event.getY()-ban_locate_y;

		// Rounded down, so touches left of or above the board map to 0 or less, which deside skips.
		int kx=(int)Math.floor(x/koma_size)+1;
		int ky=(int)Math.floor(y/koma_size)+1;
		
		Point p=new Point(kx,ky);
		
        switch(action&MotionEvent.ACTION_MASK)
        {
            //タッチダウン。最初の指がタッチパネルに触れた
            case MotionEvent.ACTION_DOWN:
                deside(p);
                break;
            //タッチムーブ
            case MotionEvent.ACTION_MOVE:
                break;
            //タッチアップ。最後の指が離れた
            case MotionEvent.ACTION_UP:
                break;
            //２つ目以降の指がタッチパネルに触れた
            //つまりマルチタッチ
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            //２つ目以降の指がタッチパネルから離れた
            //つまりマルチタッチ
            case MotionEvent.ACTION_POINTER_UP:
                break;
            //タッチがキャンセルされた
            case MotionEvent.ACTION_CANCEL:
                break;
        }
		return true;
	}

	/**
	 * Two-tap state machine. Taps off the board are ignored and leave the mode unchanged. In
	 * SELECT_KOMA the tap tries to select a piece; in SELECT_MOVE the tap ends the selection
	 * whether or not moveKoma played anything, so tapping a square that is not a target just
	 * cancels.
	 */
	public void deside(Point p) {
		if (p.x<1 || 8<p.x ) return;
		if (p.y<1 || 8<p.y ) return;
		Log.e("deside", "(" + p.x + "," + p.y + ")");
		Log.e("deside", "select_mode=" + select_mode);
		if (select_mode == SELECT_KOMA) { // 駒選択
			selectKoma(p);
			// Called after every selection attempt, including those that selectKoma rejected.
			mainActivity.selecting_koma();
		} else {
			boolean result = moveKoma(p);
			Log.e("moveKoma", "result=" + result);
			move_list.clear();
			mainActivity.selecting_cancel();
			// Clears the highlighted piece for drawKoma, even when moveKoma returned early.
			selectedKoma.x = 0;
			select_mode = SELECT_KOMA;
			invalidate();
		}
	}

	/**
	 * Accepts only an occupied square holding a piece of the side to move (codes 1-6 when
	 * getNextSenteGote is 0, otherwise 7-12), and only if that piece has at least one target;
	 * otherwise the mode stays SELECT_KOMA.
	 */
	private void selectKoma(Point p) {
		int k = ban.getStatus(p);
		if (k == 0) {
			return;
		}
		if (ban.getNextSenteGote() == 0) { // 先手
			if (k > 6)
				return;
		} else {
			if (k <= 6)
				return;
		}
		// Includes castling for a king. Targets are not checked for leaving the own king attacked;
		// moveKoma catches that after the move is played.
		getMoveList(k, p, true);
		if(move_list.size()>0){
			selected_koma=true;
			// Keeps the Point object that came from onTouchEvent; deside later sets its x to 0.
			selectedKoma=p;
			select_mode=SELECT_MOVE;
			invalidate();
		}
	}

	/**
	 * Plays the human move if p is in move_list. A pawn reaching row 1 or 8 is handed to
	 * mainActivity.selectNaru and returns false; naru finishes it later. A king moving more than
	 * one file is recorded with Ban.CASTLING as the captured value.
	 */
	private boolean moveKoma(Point p) {
		// An empty list means no piece is selected.
		if (move_list.size()==0) {
			return false;
		}
		int i = 0;
		boolean b = false;
		// The tapped square must be one of the generated targets; any other tap plays nothing.
		for (i = 0; i < move_list.size(); i++) {
			Point mp = move_list.elementAt(i);
			if (mp.x == p.x && mp.y == p.y) {
				b = true;
				break;
			}
		}
		if (!b)
			return false;
		Move m;
		// koma1 is the moving piece and koma2 whatever stands on the target (0 if empty); koma2
		// goes into the Move as the captured value.
		int koma1 = ban.getStatus(selectedKoma);
		int koma2 = ban.getStatus(p);

		//成り判定
		if(koma1==1 || koma1==7){
			if(p.y==1||p.y==8){
				m=new Move(selectedKoma,p,koma2,koma1,0);
				mainActivity.selectNaru(m);
				return false;
			}
		}
		
		//キャスリング判定
		int koma=koma1;
		// A king moves two files only when castling, for example (5,8) to (3,8): |5-3| = 2 > 1.
		if((koma==6||koma==12) && Math.abs(selectedKoma.x-p.x)>1){
			koma2=Ban.CASTLING;
		}
		
		m=new Move(selectedKoma,p,koma2,koma1,0);
		ban.komaSasu(m);
		
		// After komaSasu, moveCasting empties the rook's corner square on the king's row.
		if(koma2==Ban.CASTLING){
			moveCasting(p);
		}

		move_list.clear();
		selected_koma = false;
		invalidate();

		// 自キングがチェックされているか
		if(isCheck(6))
		{
			mainActivity.check();
			return true;
		}
		// sgfデータ保存
		String sgf = ban.getSGFstring();
		mainActivity.saveFile(sgf);

		// チェックメイトか
		if(isCheck(12) && isCheckMate(12))
		{
			play_end=true;
			mainActivity.count_win();
			mainActivity.checkmate();
			return true;
		}

		// Blocks touches until ThinkGoro finishes the computer's reply.
		goro_thinking = true;
		mainActivity.thinking(true);
		mainActivity.ThinkGoro();
		
		return true;
	}

	/**
	 * Maps the king's castling target to the rook's corner on the same row and empties that
	 * square: file 2 or 3 gives file 1, and file 6 or any other file (7 in the normal orientation)
	 * gives file 8.
	 */
	private void moveCasting(Point p){
		Point p1=new Point(p.x,p.y);
		Point p2=new Point(p.x,p.y);
		if(p.x==2){
			p1.x=1;
			p2.x=3;
		}else if(p.x==3){
			p1.x=1;
			p2.x=4;
		}else if(p.x==6){
			p1.x=8;
			p2.x=5;
		}else{
			p1.x=8;
			p2.x=6;
		}
		ban.setStatus(p1,0);
	}
	
	/**
	 * Completes a promotion that moveKoma held back. kind 4 cancels and leaves the board
	 * unchanged; kinds 0 to 3 promote to queen (5), rook (2), bishop (4) or knight (3), always
	 * codes of the 1-6 side. Any other kind plays m with the promotion value it was built with.
	 * After the move it runs the same check, save, mate and hand-over steps as moveKoma.
	 */
	public void naru(Move m,int kind)
	{
		if(kind==4){
			//移動キャンセル
			move_list.clear();
			selected_koma=false;
			invalidate();
			return;
		}else if(kind==0) m.setNaruKoma(5);
		else if(kind==1) m.setNaruKoma(2);
		else if(kind==2) m.setNaruKoma(4);
		else if(kind==3) m.setNaruKoma(3);
		ban.komaSasu(m);
		move_list.clear();
		selected_koma = false;
		invalidate();
		// 自キングがチェックされているか
		if(isCheck(6))
		{
			mainActivity.check();
			return;
		}
		// sgfデータ保存
		String sgf = ban.getSGFstring();
		mainActivity.saveFile(sgf);

		// チェックメイトか
		if(isCheck(12) && isCheckMate(12))
		{
			play_end=true;
			mainActivity.count_win();
			mainActivity.checkmate();
			return;
		}

		goro_thinking = true;
		mainActivity.thinking(true);
		mainActivity.ThinkGoro();

		return;

	}
	
	/**
	 * Takes back the player's last move and the computer's reply with two ban.cancel calls; with
	 * one ply or fewer recorded it does nothing.
	 */
	public void matta()
	{
		if(ban.getTesu()<=1)
			return;
		
		ban.cancel();
		ban.cancel();
		
		invalidate();
	}

	/**
	 * Undoes the single ply left on the board when moveKoma or naru reported that the player's own
	 * king is attacked, and drops the target list.
	 */
	public void check_reset()
	{
		ban.cancel();
		invalidate();
		move_list.clear();
	}
	
	/**
	 * Replaces move_list with the targets of piece koma standing at p. Sliding rays stop at the
	 * board edge or at an own piece and include the first enemy piece. Passing false for
	 * checkCasling lets the attack tests skip castling, which would otherwise call isCheckBy and
	 * getMoveList again from inside them.
	 */
	private void getMoveList(int koma,Point p,boolean checkCasling)
	{
		move_list.removeAllElements();
		
		if(koma==1){ //先手ポーン
			
			//1つ動き
			Point p2=new Point(p.x,p.y-1);
			if(!isExistKoma(p2)){
				move_list.addElement(p2);
				//先頭から２つ動き
				if(p.y==7){
					p2=new Point(p.x,p.y-2);
					if(!isExistKoma(p2)){
						move_list.addElement(p2);
					}
				}
			}
			//駒を取る場合
			p2=new Point(p.x-1,p.y-1); //左上
			if(isExistYourKoma(p2,p)){
				move_list.addElement(p2);
			}
			p2=new Point(p.x+1,p.y-1); //右上
			if(isExistYourKoma(p2,p)){
				move_list.addElement(p2);
			}
			//アンパッサン
			if(p.y==4){
				p2=new Point(p.x-1,p.y); //左
				if(isExistYourKomaPoon(p2,p)) //相手ポーン
				{
					if(isPoon2Move(p2)){
						p2=new Point(p.x-1,p.y-1); //左上
						move_list.addElement(p2);
					}
				}
				p2=new Point(p.x+1,p.y); //右
				if(isExistYourKomaPoon(p2,p)) //相手ポーン
				{
					if(isPoon2Move(p2)){
						p2=new Point(p.x+1,p.y-1); //右上
						move_list.addElement(p2);
					}
				}
			}
		}
		else if(koma==7){ //後手ポーン
			Point p2=new Point(p.x,p.y+1);
			if(!isExistKoma(p2)){
				move_list.addElement(p2);
				// Row 2 is where code 7 pawns start; they move toward row 8.
				if(p.y==2)
				{
					p2=new Point(p.x,p.y+2);
					if(!isExistKoma(p2))
						move_list.addElement(p2);
				}
			}
			p2=new Point(p.x-1,p.y+1);
			if(isExistYourKoma(p2,p)) move_list.addElement(p2);
			p2=new Point(p.x+1,p.y+1);
			if(isExistYourKoma(p2,p)) move_list.addElement(p2);
			//アンパッサン
			if(p.y==5){
				p2=new Point(p.x-1,p.y);//左
				if(isExistYourKomaPoon(p2,p)) //相手ポーン
				{
					if(isPoon2Move(p2)){
						p2=new Point(p.x-1,p.y+1);//左下
						move_list.addElement(p2);
					}
				}
				p2=new Point(p.x+1,p.y);//右
				if(isExistYourKomaPoon(p2,p)) //相手ポーン
				{
					if(isPoon2Move(p2)){
						p2=new Point(p.x+1,p.y+1);//右下
						move_list.addElement(p2);
					}
				}
			}
		}
		else if(koma==3 || koma==9){
			//ナイト
			Point p2=new Point(p.x+1,p.y-2);
			if(!isExistMyKoma(p2,p)) move_list.addElement(p2);
			p2=new Point(p.x-1,p.y-2);
			if(!isExistMyKoma(p2,p)) move_list.addElement(p2);
			p2=new Point(p.x+2,p.y+1);
			if(!isExistMyKoma(p2,p)) move_list.addElement(p2);
			p2=new Point(p.x+2,p.y-1);
			if(!isExistMyKoma(p2,p)) move_list.addElement(p2);
			p2=new Point(p.x+1,p.y+2);
			if(!isExistMyKoma(p2,p)) move_list.addElement(p2);
			p2=new Point(p.x-1,p.y+2);
			if(!isExistMyKoma(p2,p)) move_list.addElement(p2);
			p2=new Point(p.x-2,p.y+1);
			if(!isExistMyKoma(p2,p)) move_list.addElement(p2);
			p2=new Point(p.x-2,p.y-1);
			if(!isExistMyKoma(p2,p)) move_list.addElement(p2);
		}
		else if(koma==4 || koma==10){
			//ビショップ▲▲▲▲
			for(int i=0;i<4;i++){
				int i2=i*2;
				for(int j=1;j<=8;j++){
					Point p2=new Point(p.x+ax[i2]*j,p.y+ay[i2]*j);
					if(isExistMyKoma(p2,p)) break;
					move_list.addElement(p2);
					if(isExistYourKoma(p2,p)) break;
				}
			}
		}
		else if(koma==2 || koma==8){
			//ルー▲▲▲▲
			for(int i=0;i<4;i++){
				int i2=i*2+1;
				for(int j=1;j<=8;j++){
					Point p2=new Point(p.x+ax[i2]*j,p.y+ay[i2]*j);
					if(isExistMyKoma(p2,p)) break;
					move_list.addElement(p2);
					if(isExistYourKoma(p2,p)) break;
				}
			}
		}
		
		else if(koma==6||koma==12){
			//キング
			for(int i=0;i<8;i++){
				Point p2=new Point(p.x+ax[i],p.y+ay[i]);
				if(isExistMyKoma(p2,p)) continue;
				move_list.addElement(p2);
			}
			//キャスリングの判別
			if(checkCasling)
				checkCastling(koma,p);
		}
		else if(koma==5||koma==11){
			//クィーン
			for(int i=0;i<8;i++){
				for(int j=1;j<=8;j++){
					Point p2=new Point(p.x+ax[i]*j,p.y+ay[i]*j);
					if(isExistMyKoma(p2,p)) break;
					move_list.addElement(p2);
					if(isExistYourKoma(p2,p)) break;
				}
			}
		}
	}
	
	private boolean isExistKoma(Point p){
		// True for any occupied square of either colour; pawn pushes use it because they need an
		// empty target.
		int koma=ban.getStatus(p);
		if(koma==0)
			return false;
		return true;
	}
	
	//自分側の駒がある(盤外も含む)
	private boolean isExistMyKoma(Point p,Point selected_p){
		// A square off the board counts as blocked, which ends ray loops at the edge and drops
		// knight and king steps past it.
		if(p.x<1||p.x>8)
			return true;
		if(p.y<1||p.y>8)
			return true;
		int koma1=ban.getStatus(selected_p); //選択された駒
		int koma2=ban.getStatus(p); //チェックする側の駒
		if(koma2==0)
			return false;
		// Same side when both codes are above 6 or both are at most 6.
		if(koma1>6){
			if(koma2>6) return true;
		}else{
			if(koma2<=6) return true;
		}
		return false;
	}
	
	private boolean isExistYourKoma(Point p,Point selectedKoma){
		// True only for an on-board square holding a piece of the opposite side to the piece at
		// selectedKoma; the parameter hides the field of the same name.
		if(p.x<1||p.x>8)
			return false;
		if(p.y<1||p.y>8)
			return false;
		if(selectedKoma.x<1||selectedKoma.x>8)
			return false;
		if(selectedKoma.y<1||selectedKoma.y>8)
			return false;
		int koma_sgt=ban.getStatus(selectedKoma);
		int koma2=ban.getStatus(p);
		if(koma2==0) return false;
		if(koma_sgt>6){
			if(koma2<=6) return true;
		}else{
			if(koma2>6) return true;
		}
		return false;
	}

	private boolean isExistYourKomaPoon(Point p,Point selectedKoma){
		// Narrower test for en passant: true only when a code 1 pawn at selectedKoma faces a code
		// 7 pawn at p, or the other way round.
		if(p.x<1||p.x>8)
			return false;
		if(p.y<1||p.y>8)
			return false;
		if(selectedKoma.x<1||selectedKoma.x>8)
			return false;
		if(selectedKoma.y<1||selectedKoma.y>8)
			return false;
		int koma_sgt=ban.getStatus(selectedKoma);
		int koma2=ban.getStatus(p);
		if(koma2==0)
			return false;
		if(koma_sgt==1){
			if(koma2==7)
				return true;
		}else if(koma_sgt==7){
			if(koma2==1)
				return true;
		}
		return false;
	}
	
	//2つ動きを判定
	private boolean isPoon2Move(Point p){
		//2つ動きのアンパッサン可能判定
		int tesu=ban.getTesu();
		Move m=ban.getMove(tesu); //相手の最後の動き
		int koma=m.getMoveKoma();
		if(koma==1||koma==7){
			Point p2=m.getTo(); //駒の位置
			if(p2.x==p.x && p2.y==p.y){
				Point f=m.getFrom(); //Fromの位置
				if(Math.abs(p2.y-f.y)==2)
					return true;
			}
		}
		return false;
	}
	
	//指定側をチェックしているかどうか(チェックメイトなし)
	private boolean isCheckBy(int king,Point king_p)
	{
		// Reports whether any piece of the side opposite king attacks king_p, which may be an
		// empty square: king 6 checks codes 7-12 and any other value checks codes 1-6. It
		// overwrites move_list. Reusing the Point p is harmless because getMoveList stores only
		// new Points.
		Point p=new Point(0,0);
		for(int x=1;x<=8;x++)
			for(int y=1;y<=8;y++)
			{
				int koma=ban.getStatus(x,y);
				if(koma==0) continue;
				if(king==6){
					if(koma<=6)
						continue;
				}else{
					if(koma>6)
						continue;
				}
				p.x=x;
				p.y=y;
				// A pawn attacks its two forward diagonals, empty or not, and never straight ahead.
				if(koma==1 || koma==7){
					if(isEngoKoma(king_p,koma,p)) return true;
					continue;
				}
				//動ける駒のmoveListを生成
				getMoveList(koma,p,false);
				for (int i = 0; i < move_list.size(); i++) {
					Point np = move_list.elementAt(i);
					//キングがいる位置か
					if(np.x==king_p.x && np.y==king_p.y)
					{
						return true; //チェック
					}
				}
				
			}
		
		return false;
	}

	/**
	 * Copies the element references, not the Points themselves, into dist after emptying it.
	 */
	private void copyVector(Vector<Point> src,Vector<Point> dist)
	{
		dist.removeAllElements();
		for(int i=0;i<src.size();i++)
		{
			Point p=src.elementAt(i);
			dist.addElement(p);
		}
	}
	
	/**
	 * True if any recorded move, from ply 1 to getTesu(), started on square p, so a king or rook
	 * that has ever left its square cannot castle, even after returning to it.
	 */
	private boolean isMoved(Point p){
		for(int t=1;t<=ban.getTesu();t++){
			Move m=ban.getMove(t);
			Point p2=m.getFrom();
			if(p2.x==p.x && p2.y==p.y)
				return true;
		}
		return false;
	}

	/**
	 * Adds castling targets to move_list for a king at p. Each case needs the king on its home
	 * square and never moved, the squares between king and rook empty, the rook (code 2 or 8) on
	 * its corner and never moved, the king not attacked now, and the square it passes over not
	 * attacked. The landing square is checked only after the move, by the test in moveKoma.
	 */
	private void checkCastling(int king,Point p)
	{
		//move_listのコピー
		copyVector(move_list,move_list2);

		//現在チェックされていないか
		boolean b=isCheckBy(king,p);
		copyVector(move_list2,move_list);
		if(b){
			return;
		}
		//キャスリング
		if(king==6 && !up_side_down)
		{
			if(p.x!=5 || p.y!=8)
				return;
			
			if(isMoved(p)) return;
			if(ban.getStatus(4,8)==0
				&& ban.getStatus(3,8)==0
					&& ban.getStatus(2,8)==0 && ban.getStatus(1,8)==2)
			{
				if(!isMoved(new Point(1,8)))
				{
					//途中のマスがチェックされていないか
					copyVector(move_list,move_list2);
					b=isCheckBy(king,new Point(4,8));
					copyVector(move_list2,move_list);
					if(!b)
					{
						Point mp=new Point(3,8);
						move_list.addElement(mp);
					}
				}
			}
			
			if(ban.getStatus(6,8)==0
					&& ban.getStatus(7,8)==0 && ban.getStatus(8,8)==2)
			{
				if(!isMoved(new Point(8,8)))
				{
					//コピー
					copyVector(move_list,move_list2);
					b=isCheckBy(king,new Point(6,8));
					copyVector(move_list2,move_list);
					if(!b)
					{
						Point mp=new Point(7,8);
						move_list.addElement(mp);
					}
				}
			}
		}
		else if(king==12 && !up_side_down)
		{
			if(p.x!=5 || p.y!=1)
				return;
			
			if(isMoved(p)) return;
			
			if(ban.getStatus(4,1)==0
				&& ban.getStatus(3,1)==0
					&& ban.getStatus(2,1)==0 && ban.getStatus(1,1)==8)
			{
				if(!isMoved(new Point(1,1)))
				{
					//コピー
					copyVector(move_list,move_list2);
					
					b=isCheckBy(king,new Point(4,1));
					copyVector(move_list2,move_list);
					
					if(!b)
					{
						Point mp=new Point(3,1);
						move_list.addElement(mp);
					}
				}
			}
			
			if(ban.getStatus(6,1)==0
					&& ban.getStatus(7,1)==0 && ban.getStatus(8,1)==8)
			{
				if(!isMoved(new Point(8,1)))
				{
					//コピー
					copyVector(move_list,move_list2);
					
					b=isCheckBy(king,new Point(6,1));
					copyVector(move_list2,move_list);
					if(!b)
					{
						Point mp=new Point(7,1);
						move_list.addElement(mp);
					}
				}
			}
		}
		else if(king==6 && up_side_down)
		{
			if(p.x!=4 || p.y!=8)
				return;

			if(isMoved(p)) return;

			if(ban.getStatus(3,8)==0
				&& ban.getStatus(2,8)==0 && ban.getStatus(1,8)==2)
			{
				if(!isMoved(new Point(1,8)))
				{
					//コピー
					copyVector(move_list,move_list2);
					
					b=isCheckBy(king,new Point(3,8));
					copyVector(move_list2,move_list);
					
					if(!b)
					{
						Point mp=new Point(2,8);
						move_list.addElement(mp);
					}
				}
			}
			
			if(ban.getStatus(5,8)==0
					&& ban.getStatus(6,8)==0
						&& ban.getStatus(7,8)==0 && ban.getStatus(8,8)==2)
			{
				if(!isMoved(new Point(8,8)))
				{
					//コピー
					copyVector(move_list,move_list2);
					
					b=isCheckBy(king,new Point(5,8));
					copyVector(move_list2,move_list);
					
					if(!b)
					{
						Point mp=new Point(6,8);
						move_list.addElement(mp);
					}
				}
			}
		}
		else if(king==12 && up_side_down)
		{
			if(p.x!=4 || p.y!=1)
				return;

			if(isMoved(p)) return;

			if(ban.getStatus(3,1)==0
				&& ban.getStatus(2,1)==0
						&&ban.getStatus(1,1)==8)
			{
				if(!isMoved(new Point(1,1)))
				{
					//コピー
					copyVector(move_list,move_list2);
					
					b=isCheckBy(king,new Point(3,1));
					copyVector(move_list2,move_list);
					
					if(!b)
					{
						Point mp=new Point(2,1);
						move_list.addElement(mp);
					}
				}
			}
			
			if(ban.getStatus(5,1)==0
					&&ban.getStatus(6,1)==0
						&&ban.getStatus(7,1)==0
							&&ban.getStatus(8,1)==8)
			{
				if(!isMoved(new Point(8,1)))
				{
					//コピー
					copyVector(move_list,move_list2);
					b=isCheckBy(king,new Point(5,1));
					copyVector(move_list2,move_list);
					if(!b)
					{
						Point mp=new Point(6,1);
						move_list.addElement(mp);
					}
				}
			}
		}
		
	}

	public void ThinkGoro()
	{
		// Plays the computer's move for the side to move, as chosen by Think.ThinkGoro. A null
		// result is treated as stalemate: the game ends and MainActivity is told. Otherwise the
		// move is played, the SGF saved, the thinking flag cleared, and the player's king (code 6)
		// tested for mate.
		goro_thinking = true;
		
		int gote=ban.getNextSenteGote();

		Log.e("ThinkGoro","start");
		
		Move goro_move=Think.ThinkGoro(ban,gote);
		
		if(goro_move==null){
			goro_thinking = false;
			mainActivity.thinking(false);
			
			play_end=true; // ステールメイト
			mainActivity.stalemate();
			mainActivity.nextHuman(play_end);
			return;
		}
		
		ban.komaSasu(goro_move);
		
		Log.e("ThinkGoro",goro_move.toString());
		
		move_list.clear();
		invalidate();
		
		// sgfデータ保存
		String sgf = ban.getSGFstring();
		mainActivity.saveFile(sgf);

		//コンピュータ終了
		goro_thinking=false;
		mainActivity.thinking(false);

		// チェックメイトか
		if(isCheck(6)&&isCheckMate(6))
		{
			play_end=true;
			mainActivity.checkmate();
			mainActivity.game_lost();
		}

		// nextHuman is called on both paths and receives the final play_end.
		mainActivity.nextHuman(play_end);
		return;
	}

	// チェック
	boolean isCheck(int komaType)
	{
		// キングの位置
		Point king_p = ban.findKoma(komaType);
		// Finds the king with code komaType and reports whether any piece of the other side has
		// that square among its targets, storing every such attacker in check_list. A missing king
		// returns false before check_list is touched. komaType 6 checks codes 7-12, 12 checks
		// codes 1-6, and any other value checks all pieces. It overwrites move_list.
		if(king_p==null)
			return false;
		check_list.removeAllElements();

		boolean isCheck=false;
		for (int y = 1; y <= 8; y++) {
			for (int x = 1; x <= 8; x++) {
				// 駒を選ぶ
				int ban_koma = ban.getStatus(x,y);
				if (ban_koma == 0)
					continue;
				if(komaType==6 && ban_koma<=6) //白サイド判定
					continue;
				else if(komaType==12 && ban_koma>6) //黒サイド判定
					continue;

				Point p = new Point(x,y);
				
				//動ける駒のmoveListを生成
				getMoveList(ban_koma, p,false);
				for (int i = 0; i < move_list.size(); i++) {
					Point np = move_list.elementAt(i);
					//キングがいる位置か
					if(np.x==king_p.x && np.y==king_p.y)
					{
						check_list.addElement(p);
						isCheck=true;
					}
				}
			}
		}
		return isCheck;
	}
	
	//指定したキングがチェックメイトされているか
	//なおこの処理をする場合チェック＞メイトの判定が必要デス。
	boolean isCheckMate(int king)
	{
		// Three ways out are tried in order: capture a checker (isToreru), move the king
		// (isEscape), or block a single sliding checker that is not next to the king
		// (isMoveAigoma). If any one works, there is no mate.
		boolean isCheckMate=true;
		
		//キングがチェックされている駒リスト
		Vector<Point> tmp_list=new Vector<Point>();
		// check_list is copied first because isToreru and isMoveAigoma call isCheck, which
		// rewrites it.
		for(int i=0;i<check_list.size();i++){
			Point p=check_list.elementAt(i);
			tmp_list.addElement(p);
		}
		
		//キングをチェックしている駒が取れるか
		for(int i=0;i<tmp_list.size();i++){
			Point p=tmp_list.elementAt(i);
			boolean b=isToreru(p);
			System.out.println("toreru="+b);
			if(b){
				isCheckMate=false;
				break;
			}
		}
		if(isCheckMate==false)
			return false;
		
		//キングがどっかへ逃げる。
		Point king_p=ban.findKoma(king);
		boolean b=isEscape(king_p);
		if(b){
			isCheckMate=false;
			return false;
		}

		//ライン上（アイゴマ）上に駒を移動できるか
		if(tmp_list.size()==1){
			Point p=tmp_list.elementAt(0);
			int koma= ban.getStatus(p);
			if(isLongMoveKoma(koma)){
				System.out.println("aigoma "+p);
				
				//キングと隣接していない場合
				if((king_p.x-p.x>1 || king_p.y-p.y>1 || king_p.x-p.x<-1 || king_p.y-p.y<-1)
					&& isMoveAigoma(king_p,p))
				{
					System.out.println("a2");
					return false;
				}
			}
		}
		
		return isCheckMate;
	}
	
	/**
	 * Used only for a single sliding checker: tries to block by moving any other piece of the
	 * king's side onto a square strictly between the king and that checker, then re-runs isCheck
	 * for that king on the trial board. Returns true as soon as one block leaves no check. Both
	 * squares are restored after each trial.
	 */
	boolean isMoveAigoma(Point p,Point enemy_p) //動ける駒があれば true
	{
		// The checker's own targets include every square on its ray toward the king, since a
		// sliding ray stops only at a piece.
		int koma= ban.getStatus(enemy_p);
		getMoveList(koma, enemy_p,false);
		
		// Copied because isMoveable and isCheck overwrite move_list while this loop runs.
		Vector<Point> moveList=new Vector<Point>();
		for(int i=0;i<move_list.size();i++){
			Point p2=move_list.elementAt(i);
			moveList.addElement(p2);
		}
		
		for(int i=0;i<moveList.size();i++){
			Point p2=moveList.elementAt(i);
			System.out.print(p2);
			
			if(p2.x==p.x && p2.y==p.y) continue; //pに駒移動しないこと！
			
			//p2の位置がエネミーと自キングの間にあるか判定
			if(isBetween(p2,p,enemy_p)){
				
				// Only the first piece that isMoveable finds for p2 is tried; it returns (0,0)
				// when none can reach p2, and x <= 0 skips that case.
				Point bc= isMoveable(p2,ban.getStatus(p));
				if(bc.x<=0) continue;
				
				System.out.println("bc="+bc);
				//bcから２をの位置に移動して見てチェックかどうか
				int koma_a=ban.getStatus(bc);
				// Trial block: the piece leaves bc and stands on p2, which is empty because it
				// lies before the checker on its ray; both squares are restored before the result
				// is used.
				ban.setStatus(bc,0);
				ban.setStatus(p2,koma_a);
				
				// p is the king's square, so this passes the king's own code.
				boolean b=isCheck(ban.getStatus(p));
				ban.setStatus(bc,koma_a);
				ban.setStatus(p2,0);
				System.out.println("check="+b);
				
				if(b==false){
					return true;
				}
			}
		}
		System.out.println("");
		return false;
	}
	
	/**
	 * Walks from king_p one step at a time toward the checker, using ax/ay, and reports whether p2
	 * comes before the checker. For a rook at (5,3) and the king at (5,8) the direction is 7
	 * (0,-1), so (5,7) to (5,4) give true. A checker that is not a rook, bishop or queen gives
	 * false.
	 */
	boolean isBetween(Point p2,Point king_p,Point enemy)//p2の位置がエネミーと自キングの間にあるか判定
	{
		int koma = ban.getStatus(enemy);
		int dir=0;

		// キングからエネミーの方向へ順に調べる
		if(koma==2 || koma==8){
			//ルー▲▲▲▲
			if(king_p.x==enemy.x){
				if(king_p.y<enemy.y)
					dir=3;
				else
					dir=7;
			}else if(king_p.x<enemy.x)
				dir=1;
			else
				dir=5;
			for(int i=1;i<=9;i++){
				Point p3=new Point(king_p.x+ax[dir]*i,king_p.y+ay[dir]*i);
				if(p3.x==enemy.x && p3.y==enemy.y)
					return false;
				if(p3.x==p2.x && p3.y==p2.y)
					return true;
			}
			return false;
		}
		else if(koma==4||koma==10){
			//ビショップ▲▲▲▲
			if(king_p.x<enemy.x)
			{
				if(king_p.y>=enemy.y){
					dir=0;
				}else{
					dir=2;
				}
			}else{
				if(king_p.y<enemy.y){
					dir=4;
				}else{
					dir=6;
				}
			}
			
			for(int i=1;i<=9;i++){
				Point p3=new Point(king_p.x+ax[dir]*i,king_p.y+ay[dir]*i);
				if(p3.x==enemy.x && p3.y==enemy.y)
					return false;
				if(p3.x==p2.x && p3.y==p2.y)
					return true;
			}
			return false;
		}
		else if(koma==5||koma==11){
			//クィーン
			if(king_p.x==enemy.x || king_p.y==enemy.y){
				if(king_p.x==enemy.x){
					if(king_p.y<enemy.y)
						dir=3;
					else
						dir=7;
				}else if(king_p.x<enemy.x)
					dir=1;
				else
					dir=5;
				for(int i=1;i<=9;i++){
					Point p3=new Point(king_p.x+ax[dir]*i,king_p.y+ay[dir]*i);
					if(p3.x==enemy.x && p3.y==enemy.y)
						return false;
					if(p3.x==p2.x && p3.y==p2.y)
						return true;
				}
				return false;
			}
			if(king_p.x<enemy.x)
			{
				if(king_p.y>=enemy.y){
					dir=0;
				}else{
					dir=2;
				}
			}else{
				if(king_p.y<enemy.y){
					dir=4;
				}else{
					dir=6;
				}
			}
			
			for(int i=1;i<=9;i++){
				Point p3=new Point(king_p.x+ax[dir]*i,king_p.y+ay[dir]*i);
				if(p3.x==enemy.x && p3.y==enemy.y)
					return false;
				if(p3.x==p2.x && p3.y==p2.y)
					return true;
			}
			return false;
		}
		return false;
	}

	//指定したキング側のキング以外の駒でp2へ動ける駒の位置を返す
	Point isMoveable(Point p2,int king)
	{
		// Scans rows 1 to 8, each left to right, and returns the first piece of king's side, other
		// than the king, that getMoveList lets reach p2; returns (0,0) if none can. Pawns count
		// here only by stepping forward, since a pawn's diagonal step needs an enemy on the
		// target.
		Point mp=new Point(0,0);
		for(int y=1;y<=8;y++){
			for(int x=1;x<=8;x++){
				int koma= ban.getStatus(x,y);
				if(koma==0) continue;
				if(koma==king) continue;
				// Keeps only pieces on the same side as king: both codes at most 6 or both above
				// 6.
				if((koma<=6)!=(king<=6)) continue; //相手の駒
				Point p3=new Point(x,y);
				getMoveList(koma,p3,false);
				for(int i=0;i<move_list.size();i++){
					Point p4=move_list.elementAt(i);
					if(p2.x==p4.x && p2.y==p4.y)
						return p3;
				}
			}
		}
		return mp;
	}

	
	
	//指定したキングがキングの8方向に逃げることが出来るか
	boolean isEscape(Point king_p)
	{
		// A neighbouring square is a flight square when it is on the board, not held by an own
		// piece, and not attacked while the king is lifted off its square. The lift matters: with
		// the king in place, a rook on the same rank would look blocked by the king, and the
		// square behind it would seem safe.
		int koma=ban.getStatus(king_p);
		for (int i = 0; i < 8; i++) {
			Point p = new Point(king_p.x + ax[i], king_p.y + ay[i]);
			if(p.x<1||p.x>8) continue;
			if(p.y<1||p.y>8) continue;
			// 他の駒がある場合
			int ban_koma = ban.getStatus(p);
			if(ban_koma==0) //駒がない時
			{ }
			else{
				if(koma<=6){ 
					if(ban_koma<=6) continue; //白が自分の駒
				}else{ 
					if(ban_koma>6) continue; //黒が自分の駒
				}
			}
			
			//逃げる場所を判定
			ban.setStatus(king_p,0); //一時的にキングをとる
			//pが取られる判定
			boolean b=isTorareru(p,koma);
			ban.setStatus(king_p,koma); //キング再生成
			if(!b){
				//逃げる場所発見！
				return true;
			}
		}
		return false;
	}

	//指定した位置の駒(キングをチェックしている駒)を取ることが出来るか
	boolean isToreru(Point p)
	{
		// Reports whether the checker at p can be taken. A king may take it only when no piece of
		// the checker's side covers p (isEngo). Other capturing pieces are gathered in take_list,
		// and each capture is tried on the board; it counts only if the capturing side's king is
		// not attacked afterwards.
		System.out.println("isToreru>"+p);
		
		take_list.removeAllElements();
		int koma1=ban.getStatus(p); //エネミーの駒
		for (int y = 1; y <= 8; y++) {
			for (int x = 1; x <= 8; x++) {
				// 駒を選ぶ
				int koma2 = ban.getStatus(x,y);
				if (koma2 == 0) continue; //駒がない場合
				// Capturing pieces are the pieces of the side opposite the checker.
				if(koma1>6){
					if(koma2>6) continue; //敵同士の駒
				}else{
					if(koma2<=6) continue; //味方同士の駒
				}
				
				Point p2= new Point(x,y);
				//動ける駒のmoveListを生成
				getMoveList(koma2, p2,false);
				for (int i = 0; i < move_list.size(); i++) {
					Point p3 = move_list.elementAt(i);
					//エネミーの駒がいる位置か
					if(p3.x==p.x && p3.y==p.y)
					{
						//キングで取る場合
						if(koma2==6 || koma2==12){
							//エンゴ判定
							if(isEngo(p)==false){ //難しいので取られたほうで判断
								return true; //キングで取る事が出来る
							}else{
								continue; //エンゴされているのでキングでは取れない
							}
						}
						take_list.addElement(p2);
					}
				}
			}
		}
		if(take_list.size()==0) return false;

		//敵の駒を１つずつとり、それを取った所から自分の駒をチェックされないか
		for(int i=0;i<take_list.size();i++){
			Point p2=take_list.elementAt(i);
			int koma_gts=ban.getStatus(p2);
			// Trial capture: the capturing piece moves from p2 onto p and replaces the checker,
			// and then both squares get their old pieces back.
			ban.setStatus(p2,0); //一時コマずつ
			ban.setStatus(p,koma_gts); //取ったことにして
			// koma1 > 6 means the checker belongs to the 7-12 side, so the capturing side's king
			// is code 6; otherwise it is 12.
			boolean isCheck=isCheck(koma1>6?6:12); //自分のキングが取られるか
			
			System.out.print("bl="+p2);
			System.out.print("kp="+p);
			System.out.println("check="+isCheck);

			ban.setStatus(p2,koma_gts);
			ban.setStatus(p,koma1); //エネミーの駒を戻す
			if(isCheck==false){ //キングが取られなかった
				return true; //取ることが出来る
			}

		}

		return false;
	}

	//エンゴ判定。指定したマスの駒が味方の駒で守られているか
	boolean isEngo(Point p){
		// True if another piece of the same side as the piece on p attacks p, tested with
		// isEngoKoma, which makes a king capture on p unsafe.
		int koma1=ban.getStatus(p);
		//自分以外すべてのマスをチェック
		for(int y = 1; y <= 8; y++) {
			for(int x = 1; x <= 8; x++) {
				int koma2 = ban.getStatus(x,y);
				if (koma2 == 0)
					continue; // 駒がない場合
				if(koma1>6){
					if(koma2<=6)
						continue;// 敵同士の駒
				}else{
					if(koma2>6)
						continue;// 味方同士の駒
				}
				if(p.x==x && p.y==y)
					continue;
				Point p2= new Point(x,y);
				if(isEngoKoma(p,koma2,p2))
				{
					Log.e("Engo","("+p2.x+","+p2.y+")");
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * True if any piece of the side opposite koma1 attacks square p, not counting a piece standing
	 * on p itself. isEscape calls it with the king lifted off, so sliding attacks are traced
	 * through the king's old square.
	 */
	boolean isTorareru(Point p,int koma1){

		//自分以外すべてのマスをチェック
		for(int y = 1; y <= 8; y++) {
			for(int x = 1; x <= 8; x++) {
				int koma2 = ban.getStatus(x,y);
				if (koma2 == 0) continue; // 駒がない場合
				if(koma1<=6){
					if(koma2<=6) continue;// 白同士の駒
				}else{
					if(koma2>6) continue;// 黒同士の駒
				}
				if(p.x==x && p.y==y) continue;
				
				Point p2= new Point(x,y);
				if(isEngoKoma(p,koma2,p2))
				{
					Log.e("Engo","("+p2.x+","+p2.y+")");
					return true;
				}
			}
		}
		return false;
	}
	
	//指定したpが駒p2で取ることが出来るか
	boolean isEngoKoma(Point p,int koma,Point p2){
		//ポーン
		if(koma==1){ //白ポーン
			// Unlike getMoveList, this tests attacks only: pawns cover just their two forward
			// diagonals, so a code 1 pawn covers (x-1,y-1) and (x+1,y-1), and the second test
			// reuses p3 with only x changed.
			Point p3=new Point(p2.x-1,p2.y-1); //左ナナメ
			if(p3.x==p.x && p3.y==p.y) return true;
			p3.x=p2.x+1;
			if(p3.x==p.x && p3.y==p.y) return true;
		}
		else if(koma==7){ //黒ポーン
			Point p3=new Point(p2.x-1,p2.y+1); //左ナナメ
			if(p3.x==p.x && p3.y==p.y) return true;
			p3.x=p2.x+1;
			if(p3.x==p.x && p3.y==p.y) return true;
		}
		//ナイト
		else if(koma==3 || koma==9){
			Point p3=new Point(p2.x+1,p2.y-2);
			if(p3.x==p.x && p3.y==p.y) return true;
			p3=new Point(p2.x-1,p2.y-2);
			if(p3.x==p.x && p3.y==p.y) return true;
			p3=new Point(p2.x-2,p2.y-1);
			if(p3.x==p.x && p3.y==p.y) return true;
			p3=new Point(p2.x-2,p2.y+1);
			if(p3.x==p.x && p3.y==p.y) return true;
			p3=new Point(p2.x-1,p2.y+2);
			if(p3.x==p.x && p3.y==p.y) return true;
			p3=new Point(p2.x+1,p2.y+2);
			if(p3.x==p.x && p3.y==p.y) return true;
			p3=new Point(p2.x+2,p2.y-1);
			if(p3.x==p.x && p3.y==p.y) return true;
			p3=new Point(p2.x+2,p2.y+1);
			if(p3.x==p.x && p3.y==p.y) return true;
		}
		//ビショップ▲▲▲▲
		else if(koma==4||koma==10){
			for(int i=0;i<4;i++){
				int i2=i*2;
				for(int j=1;j<=8;j++){
					Point p3=new Point(p2.x+ax[i2]*j,p2.y+ay[i2]*j);

					// The target is tested before the blocking checks, so an occupied target still
					// counts as attacked, while any piece on an earlier square ends the ray. A
					// rook at (1,8) reaches p = (4,8) at j = 3 when (2,8) and (3,8) are empty.
					// Blocking is judged from the piece actually on p2.
					if(p3.x==p.x && p3.y==p.y) return true;
					if(isExistMyKoma(p3,p2)) break;
					if(isExistYourKoma(p3,p2)) break;
				}
			}
		}
		//ルー▲▲▲▲
		else if(koma==2 || koma==8){
			for(int i=0;i<4;i++){
				int i2=i*2+1;
				for(int j=1;j<=8;j++){
					Point p3=new Point(p2.x+ax[i2]*j,p2.y+ay[i2]*j);

					if(p3.x==p.x && p3.y==p.y) return true;
					if(isExistMyKoma(p3,p2)) break;
					if(isExistYourKoma(p3,p2)) break;
				}
			}
		}
		//キング
		else if(koma==6||koma==12){
			for(int i=0;i<8;i++){
				Point p3=new Point(p2.x+ax[i],p2.y+ay[i]);
				if(p3.x==p.x && p3.y==p.y) return true;
			}
		}
		//クィーン
		else if(koma==5||koma==11){
			for(int i=0;i<4;i++){
				int i2=i*2;
				for(int j=1;j<=8;j++){
					Point p3=new Point(p2.x+ax[i2]*j,p2.y+ay[i2]*j);
					if(p3.x==p.x && p3.y==p.y) return true;
					if(isExistMyKoma(p3,p2)) break;
					if(isExistYourKoma(p3,p2)) break;
				}
			}
			for(int i=0;i<4;i++){
				int i2=i*2+1;
				for(int j=1;j<=9;j++){
					Point p3=new Point(p2.x+ax[i2]*j,p2.y+ay[i2]*j);
					if(p3.x==p.x && p3.y==p.y) return true;
					if(isExistMyKoma(p3,p2)) break;
					if(isExistYourKoma(p3,p2)) break;
				}
			}
		}
		return false;
	}

	public void readKifu(String kifu) {
		// Rebuilds a game from SGF text: the board is reset, and each move from Sgf.getMove is
		// replayed through komaSasu until getMove returns an empty string; strings shorter than 3
		// or longer than 6 characters are skipped. Coordinate characters are digits turned into
		// numbers by subtracting 48, the code of '0'.
		ban.init();

		Sgf s = new Sgf(kifu);
		s.first();
		while (true) {
			String move = s.getMove();
			if (move.equals(""))
				break;
			int len = move.length();
			if (len < 3 || len > 6)
				continue;
			byte b[] = move.getBytes();
			int d_x, d_y, s_x, s_y;
			// For example "5756" gives from (5,7) and to (5,6) with no promotion. A
			// three-character string holds only one square, which becomes to, with from (0,0).
			s_x = b[0] - 48;
			s_y = b[1] - 48;
			
			// A mirrored board flips each coordinate: 9-1 = 8 and 9-8 = 1.
			if(up_side_down){
				s_x=9-s_x;
				s_y=9-s_y;
			}

			Point from,to;
			if (len > 3) {
				from=new Point(s_x,s_y);
				d_x = b[2] - 48;
				d_y = b[3] - 48;
				if(up_side_down){
					d_x=9-d_x;
					d_y=9-d_y;
				}
				to=new Point(d_x,d_y);
			} else {
				from=new Point(0,0);
				to=new Point(s_x,s_y);
			}
			//成り駒
			int naru=3;
			if (len >= 5) {
				char c = (char) b[4];
				if (c == 'p')
					naru = 1; // ポーン
				else if (c == 'r')
					naru = 2; // ルー
				else if (c == 'n')
					naru = 3; // ナイト
				else if (c == 'b')
					naru = 4; // ビショップ
				else if (c == 'q')
					naru = 5; // クィーン
				else if (c == 'k')
					naru = 6; // キング
				else
					naru = 0;
				if (naru > 0 && ban.getStatus(from) > 6) {
					naru = naru + 6; // 後手の駒
				}

			} else {
				naru = 0;
			}
			
			int moveKoma=0;
			// A sixth character 'c' marks castling, and moveKoma then carries Ban.CASTLING instead
			// of the captured piece.
			if(len==6)
			{
				char c=(char)b[5];
				if(c=='c')
				{
					moveKoma=Ban.CASTLING; // キャスリング
				}
			}

			// The Ban.CASTLING flag overrides the captured-piece value, matching how moveKoma
			// records castling.
			if(moveKoma==0) moveKoma=ban.getStatus(to);
			int moveFrom=ban.getStatus(from);
			Move m = new Move(from, to, moveKoma, moveFrom, naru);
			ban.komaSasu(m);
		}
		invalidate();

	}
	
	//棋譜を返す
	public String getSgf() {
		return ban.getSGFstring();
	}

	/**
	 * These five methods move through the recorded game with Ban's cursor methods and redraw the
	 * board; back calls prev10.
	 */
	public void prev() { // Previous
		ban.prev();
		invalidate();
	}

	public void first() { // First
		ban.first();
		invalidate();
	}

	public void back() { // Back
		ban.prev10();
		invalidate();
	}

	public void next() { // Next
		ban.next();
		invalidate();
	}

	public void last() { // Last
		ban.last();
		invalidate();
	}
	
	/**
	 * Side of a piece code: above 6 is the computer's side, anything else the player's.
	 */
	private int whoKoma(int koma){
		if(koma>6)
			return COMPUTER_KOMA;
		else
			return HUMAN_KOMA;
	}
	
	/**
	 * The rooks, bishops and queens of either side are line pieces.
	 */
	boolean isLongMoveKoma(int k){
		if(k==2 || k==8) return true;
		if(k==4 || k==10) return true;
		if(k==5 || k==11) return true;
		return false;
	}
}
