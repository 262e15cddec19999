/*
 * Keeps program-wide static state (message, player number, result, table) behind getters and
 * setters, and builds a short move-record string from a Move; the result and table setters store
 * an empty string instead of null.
 */
package xyz.velsatec.chess;

import android.graphics.Point;

public class Util {

    private static String message;
    private static int player_no;
    private static String result;
    private static String table;

    // コンストラクタを外部からコールさせない場合
    private Util() {
    }

    public static String getMessage() {
        if( message == null ) {
            return "";
        }
        return message;
    }

    public static int getPlayerNo() {
        return player_no;
    }

    public static void setPlayerNo( int pno ) {
        player_no = pno;
    }

    public static void setResult( String res ) {
        result = res;
        if( result == null ) result = "";
    }

    public static String getResult() {
        return result;
    }

    public static void setTable( String t ) {
        table = t;
        if( table == null ) table = "";
    }

    public static String getTable() {
        return table;
    }

    /**
     * Index 0 is a placeholder; indices 1 to 6 each give a piece letter, and getKifu1 folds codes
     * 7 to 12 onto 1 to 6 before indexing.
     */
    private static char[] koma_kigo = { '0', 'p', 'r', 'n', 'b', 'q', 'k' };
    // 移動元(盤上の場合のみ)、移動先、駒記号を連結した棋譜文字列を返す
    public static String getKifu1( Move mv ) {
        Point from = mv.getFrom();
        Point to = mv.getTo();
        int mk = mv.getMoveKoma();
        String kifu = "";
        // The source square is written only when from.x is 1 to 9; for example, from (5,2) to
        // (5,4) with code 7 gives "5254p".
        if( ( from.x > 0 ) && ( from.x < 10 ) ) {
            kifu += String.valueOf( from.x );
            kifu += String.valueOf( from.y );
        }
        kifu += String.valueOf( to.x );
        kifu += String.valueOf( to.y );
        if( mk > 6 ) mk = mk - 6;
        kifu += koma_kigo[ mk ];
        return kifu;
    }
}
