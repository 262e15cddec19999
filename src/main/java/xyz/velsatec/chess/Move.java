/*
 * Value object for one move: from and to squares, the tori_koma, move_koma and naru_koma ints, and
 * an hyoka score. The five-argument constructor copies the coordinates into its own Points, but
 * getFrom and getTo return those internal objects, so a caller that edits them changes the move
 * itself.
 */
package xyz.velsatec.chess;

import android.graphics.Point;

public class Move {
	private Point from = new Point(0 ,0);
	private Point to = new Point(0 , 0);          
	public int tori_koma;
	public int move_koma;
	public int naru_koma;
	public int hyoka;

	public Move() {
	}
	
	public Move(Point from, Point to, int tori, int move, int naru) { 
		this.from.x = from.x ;
		this.from.y = from.y ;
		this.to.x = to.x ;
		this.to.y = to.y ;
		tori_koma = tori;
		move_koma = move;
		naru_koma = naru;
		hyoka = 0;
	}

	public Point getFrom() {
		return from;
	}
	
	public Point getTo() {
		return to;
	}
	
	public int getToriKoma() {
		return tori_koma;
	}
	
	public int getNaruKoma() {
		return naru_koma;
	}

	public void setNaruKoma(int naru) {
		naru_koma = naru;
	}	
	
	public int getMoveKoma() {
		return move_koma;
	}
	
	@Override
	public String toString() {
		// Produces the two Point strings back to back, then the three ints separated by commas.
		String str = from.toString();
		str += to.toString();
		str += tori_koma;
		str += ",";
		str += move_koma;
		str += ",";
		str += naru_koma;
		return str;
	}
}
