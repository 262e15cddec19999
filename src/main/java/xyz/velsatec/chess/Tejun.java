/*
 * Records a game as an ordered list of moves plus a cursor, tesu, that counts how many of them are
 * applied, with 0 meaning the starting position. add appends without moving the cursor, next and
 * prev step it within 0..size, and delFrom cuts the list back and pulls the cursor in if it lay
 * past the cut.
 */
package xyz.velsatec.chess;

import java.util.Vector;

// 手順
public class Tejun{
	
	// 現在の指し手
	private int tesu = 0;
	// 手順の記録
	private Vector<Move> tejunList = new Vector<Move>();

	// 初期化
	public void init(){
		tesu = 0;
		tejunList.removeAllElements();
	}
	// 現在の指し手を取得
	public int getTesu(){
		return tesu;
	}
	// 記録された手数を取得
	public int getKirokuTesu(){
		return tejunList.size();
	}
	// 指し手から先手後手を確認する
	public byte getSenteGote(int tesu){
		// Even counts, 0 included, give 1 and odd counts give 0; for example getSenteGote(3) is 0.
		if ((tesu % 2) == 0) return 1;
		return 0;
	}
	// 現在の指し手から先手後手を確認する
	public byte getNowSenteGote(){
		return getSenteGote(tesu);
	}
	// 次の指し手から先手後手を確認する
	public byte getNextSenteGote(){
		if (getNowSenteGote() == 0) return 1;
		return 0;
	}
	// 現在の手を取得
	public Move getNowMove(){
		return getMove(tesu);
	}
	// 次の指し手を取得
	public Move getNextMove(){
		return getMove(tesu + 1);
	}
	// 指し手を取得
	public Move getMove(int tesu){
		// Move numbers are 1-based, so move n sits at index n-1; 0 or below yields a new empty
		// Move rather than an exception.
		if (tesu <= 0) return new Move();
		return tejunList.elementAt(tesu - 1);
	}
	// 手順追加
	public int add(Move move){
		tejunList.addElement(move);
		return tejunList.size();
	}
	// 次の指し手へ進める
	public boolean next(){
		if (tesu >= tejunList.size()) return false;
		tesu++;
		return true;
	}
	// 前の指し手へ戻す
	public void prev(){
		if (tesu <= 0) return;
		tesu--;
	}
	// 指定の位置の次の指し手から手順を消す
	public void delFrom(int tesu){
		if (tesu < 0) return;
		// 記録を消す
		while (tesu < tejunList.size()){
			// Index tesu holds move tesu+1, so delFrom(2) keeps moves 1 and 2 and removes every
			// later one.
			tejunList.removeElementAt(tesu);
		}
		// 現在の指し手の位置が変更された場合は
		// 変更された位置まで戻す
		if (tesu < this.tesu) this.tesu = tesu;
		// ★枝の記録はどこへ行く？
	}
	
	// 各手順をダンプ
	public void dump(){
		System.out.println("Tejun");
		for (int i = 0; i < tejunList.size(); i++){
			Move move = tejunList.elementAt(i);
			System.out.println(move);
		}
		System.out.println("");
	}
	
	// 各手順を棋譜形式で表示
	public void kifu(){
		for (int i = 0; i < tejunList.size(); i++){
			System.out.print(";");
			String kifu = Util.getKifu1(tejunList.elementAt(i));
			System.out.print(kifu);
		}
		System.out.println("");
	}
}
