/*
 * Reads a character buffer of key[value] entries separated by ';' through one shared cursor p.
 * getKey moves past the previous value and reads a key up to '['; getVal reads up to ']' but does
 * not consume it. getValueOf restarts at 0 and scans keys until one matches. getMove reads
 * ';'-delimited chunks and counts them in tesu.
 */
package xyz.velsatec.chess;

public class Sgf {
	private char[] str;
	public int p;
	private int tesu;
	private String key;
	
	public Sgf(String str) {
		this.str = str.toCharArray();
		p = 0;
		tesu = 0;
	}
	
	public void first() {
		p = 0;
	}
	
	public int getTesu() {
		return tesu;
	}
	
	public String getKey() {
		String st = "";
		char ch;
	
		if (str.length < p) return "";
		// At p 0 there is no previous value to skip. For example, on "A[1];B[2]" the first call
		// returns "A"; the next skips "1]", ignores ';' and returns "B".
		if (p > 0) {
			while (p < str.length) {
				ch = str[p];
				p++;
				if (ch == ';' || ch == ']') break;
			}
		}
		while (p < str.length) {
			ch = str[p];
			p++;
			if (ch == ';') {
			} else if (ch == '[') {
				break;
			} else {
				st += String.valueOf(ch);
			}
		}
		key = st;
		return st;
	}

	public String getValueOf(String str) {
		String key;
		p = 0;
		// An empty key ends the scan, so a missing key returns "".
		while ((key = getKey()).equals("") == false) {
			if (key.equals(str)) { 
				return getVal();
			}
		}
		return "";
	}

	public String getVal() {
		String st = "";
		char ch;
		while (p < str.length) {
			ch = str[p];
			if (ch == ']') break;
			st += String.valueOf(ch);
			p++;
		}
		return st;
	}

	public String getMove() {
		String st = "";
		char ch;
		while (p < str.length) {
			ch = str[p];
			p++;
			if (ch == ';') {
				// Leading ';' characters are skipped until text begins; the next ';' after that
				// ends the move.
				if (st.equals("") == false) break;
			} else {
				st += String.valueOf(ch);
			}
		}
		// tesu is incremented even when the buffer is exhausted and the result is "".
		tesu++;
		return st;
	}
}
