/*
 * Runs a single-screen chess game around a BanView board that fills the layout, with overlay
 * controls and a row of medals. Every clickable view routes to onClick, which forwards navigation
 * taps to the board and uses the check/checkmate flags to decide what the result button does. The
 * public callbacks (thinking, check, checkmate, stalemate, selectNaru, ThinkGoro and others)
 * switch overlay visibility and messages and call back into banView. The game record is kept in
 * the private file LOCAL_FILE: onCreate replays it if it is non-empty, and it is blanked when a
 * game ends. The win count lives in SharedPreferences and drives the medal display.
 */
package xyz.velsatec.chess;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * Name of the private app file that saveFile writes and readFile reads back on the next
	 * launch.
	 */
	public static String LOCAL_FILE = "kifu.txt";

	/**
	 * Assigned in onCreate before the first readPref, so savePref and readPref must not run before
	 * onCreate.
	 */
	public static SharedPreferences prefs;

	/**
	 * Empty container that advertise fills with the centred banner.
	 */
	private LinearLayout layout_banner;
	private Button button_result;

	private InterstitialAd interstitialAd;
    private AdView adView;

	private ImageView view_reset;
	private ImageView view_wait;
	private ImageView menu;
	private ImageView first;
	private ImageView back;
	private ImageView prev;
	private ImageView next;
	private ImageView last;

	/**
	 * medal1..medal9 light blue for win_count % 10, and medala1..medala9 light yellow for each
	 * full ten wins.
	 */
	private ImageView medal1;
	private ImageView medal2;
	private ImageView medal3;
	private ImageView medal4;
	private ImageView medal5;
	private ImageView medal6;
	private ImageView medal7;
	private ImageView medal8;
	private ImageView medal9;
	private ImageView medala1;
	private ImageView medala2;
	private ImageView medala3;
	private ImageView medala4;
	private ImageView medala5;
	private ImageView medala6;
	private ImageView medala7;
	private ImageView medala8;
	private ImageView medala9;

	private BanView banView;
	private TextView text_result;
	private Timer timer = null;
	/**
	 * Created on the thread that builds the activity, which is the main thread, so MyTimer can
	 * post board work back to it.
	 */
	private Handler handle = new Handler();
	/**
	 * English defaults, replaced by setText when the device language is one of those it knows.
	 */
	private String text_thinking = "In thinking...";
	private String text_new = "New Game";
	/**
	 * check and checkmate pick the branch of the result-button tap in onClick; stalemate also sets
	 * checkmate so that tap starts a new game.
	 */
	private boolean check = false;
	private boolean checkmate = false;
	/**
	 * Holds the move passed to selectNaru until the dialog listener runs, because the dialog
	 * answers asynchronously.
	 */
	private Move naru_mv;

	private String versionName;
	private int win_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window feature requests after content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		menu = findViewById(R.id.menu);
		banView = findViewById(R.id.ban_view);
		text_result = findViewById(R.id.text_thinking);
		view_reset = findViewById(R.id.reset);
		button_result = findViewById(R.id.button_result);
		view_wait = findViewById(R.id.wait);
		layout_banner = findViewById(R.id.layout_banner);
		medal1 = findViewById(R.id.medal1);
		medal2 = findViewById(R.id.medal2);
		medal3 = findViewById(R.id.medal3);
		medal4 = findViewById(R.id.medal4);
		medal5 = findViewById(R.id.medal5);
		medal6 = findViewById(R.id.medal6);
		medal7 = findViewById(R.id.medal7);
		medal8 = findViewById(R.id.medal8);
		medal9 = findViewById(R.id.medal9);
		medala1 = findViewById(R.id.medala1);
		medala2 = findViewById(R.id.medala2);
		medala3 = findViewById(R.id.medala3);
		medala4 = findViewById(R.id.medala4);
		medala5 = findViewById(R.id.medala5);
		medala6 = findViewById(R.id.medala6);
		medala7 = findViewById(R.id.medala7);
		medala8 = findViewById(R.id.medala8);
		medala9 = findViewById(R.id.medala9);
		first = findViewById(R.id.first);
		back = findViewById(R.id.back);
		prev = findViewById(R.id.prev);
		next = findViewById(R.id.next);
		last = findViewById(R.id.last);

		// All nine listeners are this activity, so onClick tells them apart by comparing view
		// identity.
		menu.setOnClickListener(this);
		view_reset.setOnClickListener(this);
		button_result.setOnClickListener(this);
		view_wait.setOnClickListener(this);
		first.setOnClickListener(this);
		back.setOnClickListener(this);
		prev.setOnClickListener(this);
		next.setOnClickListener(this);
		last.setOnClickListener(this);

		Context context = getApplicationContext();
		PackageManager packageManager = context.getPackageManager();
		try {
		    PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		    // Stays null if the package lookup fails, since the exception is swallowed.
		    versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		// The board gets its activity reference before the saved record is replayed into it.
		banView.setMainActivity(this);
		// prefs has to be set here, before readPref loads the stored win count for dspInfo.
		prefs = this.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		win_count = readPref("win_count", 0);
		dspInfo();

		setText();

		// readFile returns "" when the file is missing or blank, and a fresh board is kept;
		// otherwise the stored record is replayed through readKifu.
		String txt = readFile();
		if (!txt.equals("")) {
			banView.readKifu(txt);
		}

        advertise();
	}

    private void advertise() {
		// レイアウトのセンタリングのために徒にTextView作ってる
        TextView textview1 = new TextView(this);
        // Both spacer views share lp with weight 1, so they split the spare width equally and the
        // wrapped banner sits in the middle.
        TextView textview2 = new TextView(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT ,
				LayoutParams.WRAP_CONTENT);
		lp.weight = 1.0f;
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView.setAdSize(AdSize.SMART_BANNER);
        layout_banner.addView(textview1, lp);
		layout_banner.addView(adView);
        layout_banner.addView(textview2, lp);

        AdRequest adRequest = new AdRequest.Builder()
            .build();
        adView.loadAd(adRequest);

        // The interstitial is only loaded here; showAdvertise displays it later, and only once
        // loading has finished.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        interstitialAd.loadAd(adRequest);
    }

	// 盤面を表示するためのImageViewが作成された後で正確なWidth,Heightが得られる
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The callback fires both on gaining and on losing focus, so piece sizes are recomputed
		// from the board's current size each time.
		super.onWindowFocusChanged(hasFocus);
		int w = banView.getWidth();
		int h = banView.getHeight();
		banView.setIsiSize(w, h);
		banView.invalidate();
	}

	public void thinking(boolean flag) {
		// true shows the yellow thinking label; false hides it and restores the white background.
		if (flag) {
			text_result.setBackgroundColor(Color.YELLOW);
			text_result.setText(text_thinking);
			text_result.setVisibility(View.VISIBLE);
		} else {
			text_result.setBackgroundColor(Color.WHITE);
			text_result.setVisibility(View.INVISIBLE);
		}
	}

	public void nextHuman(boolean next) {
		// Only false has an effect, restoring the reset and wait buttons; true leaves the overlay
		// unchanged.
		if (!next) {
			view_reset.setVisibility(View.VISIBLE);
			view_wait.setVisibility(View.VISIBLE);
		}
	}

	public void check() {
		// Marks the pending check so the next result-button tap dismisses it; reset and wait stay
		// hidden until then.
		check = true;
		Toast.makeText(this, "Check", Toast.LENGTH_LONG).show();
		button_result.setText("Check");
		button_result.setVisibility(View.VISIBLE);
		view_reset.setVisibility(View.INVISIBLE);
		view_wait.setVisibility(View.INVISIBLE);
	}

	/**
	 * Hides reset and wait while a piece is selected; selecting_cancel shows them again.
	 */
	public void selecting_koma() {
		view_reset.setVisibility(View.INVISIBLE);
		view_wait.setVisibility(View.INVISIBLE);
	}

	public void selecting_cancel() {
		view_reset.setVisibility(View.VISIBLE);
		view_wait.setVisibility(View.VISIBLE);
	}

	public void checkmate() {
		checkmate = true;
		Toast.makeText(this, "Checkmate", Toast.LENGTH_LONG).show();
		button_result.setText("Checkmate");
		button_result.setVisibility(View.VISIBLE);
		view_reset.setVisibility(View.INVISIBLE);
		view_wait.setVisibility(View.INVISIBLE);
		// Refreshes the medals in case count_win raised win_count for this game.
		dspInfo();
		// Blanks the saved record so a finished game is not replayed at the next launch.
		saveFile("");
	}

	public void stalemate() {
		// Reuses the checkmate flag, so the result-button tap shows an ad and resets, just as
		// after checkmate.
		checkmate = true;
		Toast.makeText(this, "Stalemate", Toast.LENGTH_LONG).show();
		button_result.setText("Stalemate");
		button_result.setVisibility(View.VISIBLE);
		view_reset.setVisibility(View.INVISIBLE);
		view_wait.setVisibility(View.INVISIBLE);
		saveFile("");
	}

	public void ThinkGoro() {
		// The null test makes calls ignored while a run is already pending, so at most one
		// one-second delay is queued at a time.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new MyTimer(), 1000);
		}
	}

	class MyTimer extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's background thread; it cancels the timer and clears the field so
			// a later ThinkGoro can schedule again.
			timer.cancel();
			timer = null;
			// The board is a view, so its work is posted to the main-thread handler rather than
			// run here.
			MainActivity.this.handle.post(new Runnable() {
				@Override
				public void run() {
					banView.ThinkGoro();
				}
			});
		}
	}

	@Override
	public void onClick(View view) {
		if (view == button_result) {
			// check is tested first. For example, after a stalemate check is false and checkmate
			// is true, so the tap shows an ad, hides the button and resets the board.
			if (check) {
				button_result.setVisibility(View.INVISIBLE);
				view_wait.setVisibility(View.VISIBLE);
				view_reset.setVisibility(View.VISIBLE);
				banView.check_reset();
				check = false;
			} else if (checkmate) {
				showAdvertise();
				button_result.setVisibility(View.INVISIBLE);
				reset();
				checkmate = false;
			}
		} else if (view == view_wait) {
			// The ad comes before the undo, so showAdvertise runs on every wait tap.
			showAdvertise();
			matta();
		} else if (view == view_reset) {
			reset();
		} else if (view == menu) {
			openOptionsMenu();
		} else if (view == first) {
			banView.first();
		} else if (view == back) {
			banView.back();
		} else if (view == prev) {
			banView.prev();
		} else if (view == next) {
			banView.next();
		} else if (view == last) {
			banView.last();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the close item is handled here; other items go to the default handling.
		if (item.getItemId() == R.id.close) {
        	finish();
        	return true;
        }
		return super.onOptionsItemSelected(item);
	}

	private void reset() {
		// init rebuilds the game state and invalidate makes the board redraw it.
		banView.init();
		banView.invalidate();
	}

	private void matta() {
		banView.matta();
		// The wait button stays hidden after undoing until nextHuman(false) or selecting_cancel
		// shows it again.
		view_wait.setVisibility(View.INVISIBLE);
	}

	public void saveFile(String str) {
		try {
			// 保存するファイル名、保存の仕方(ファイルが存在する場合に追記するか上書きするか)の指定
			FileOutputStream outStream = openFileOutput(LOCAL_FILE,  Context.MODE_PRIVATE);
			// エンコードの指定と、フォーマットの指定をするためにストリームを入れ球する。
			PrintWriter writer = new PrintWriter(new OutputStreamWriter(outStream, "UTF-8"));
			writer.append(str);
			writer.close();
		} catch (IOException e) {
			// Write failures, including an unsupported encoding (an IOException subclass), are
			// only printed and the call returns normally.
			e.printStackTrace();
		}
	}

	public String readFile() {
		String rtn = "";
		try {
			FileInputStream inStream = openFileInput(LOCAL_FILE);
			BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				Log.d("FileAccess", line);
				// Lines are joined without separators, so any line breaks in the saved text are
				// lost.
				rtn += line;
			}
			reader.close();
		} catch (IOException e) {
			// A missing file raises FileNotFoundException, which ends up here, so the method
			// returns whatever was read so far, which is "" in that case.
			e.printStackTrace();
		}
		return rtn;
	}

	DialogInterface.OnClickListener mItemListener
		= new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which){
				// which is the index into the items of selectNaru, 0 for Queen through 4 for
				// Cancel, passed on unchanged with the stored move.
				banView.naru(naru_mv, which);
			}
		};

	public void selectNaru(Move mv) {
		naru_mv = mv;
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
		// The order of these labels defines the index that mItemListener hands to banView.naru.
		String[] items = {"Queen", "Rook", "Bishop", "Night", "Cancel"};
		alertDlg.setTitle("選択式のダイアログ");
		alertDlg.setItems(items, mItemListener);
		alertDlg.create().show();
	}

	private void setText() {
		Locale locale = Locale.getDefault();
    	// Compares the bare language code; "in" and "iw" are the legacy codes Java's Locale
    	// reports for Indonesian and Hebrew. Languages not listed keep the English defaults.
    	if (locale.getLanguage().equals("ja")) {
    		text_thinking = "考え中...";
    		text_new = "新しい対局";
    	} else if (locale.getLanguage().equals("ko")) {
    		text_thinking = "생각 중...";
    		text_new = "새 게임";
    	} else if (locale.getLanguage().equals("zh")) {
    		text_thinking = "沉思...";
    		text_new = "新遊戲";
    	} else if (locale.getLanguage().equals("ru")) {
    		text_thinking = "В мысли...";
    		text_new = "Новая игра";
    	} else if (locale.getLanguage().equals("th")) {
    		text_thinking = "ในการคิด...";
    		text_new = "เกมใหม่";
    	} else if (locale.getLanguage().equals("fr")) {
    		text_thinking = "dans la pensée...";
    		text_new = "New Game";
    	} else if (locale.getLanguage().equals("de")) {
    		text_thinking = "im Denken...";
    		text_new = "neues Spiel";
    	} else if (locale.getLanguage().equals("es")) {
    		text_thinking = "en el pensamiento...";
    		text_new = "Nuevo Juego";
    	} else if (locale.getLanguage().equals("vi")) {
    		text_thinking = "trong suy nghĩ...";
    		text_new = "New Game";
    	} else if (locale.getLanguage().equals("uk")) {
    		text_thinking = "В мислення...";
    		text_new = "Нова гра";
    	} else if (locale.getLanguage().equals("ar")) {
    		text_thinking = "في التفكير";
    		text_new = "لعبة جديدة";
    	} else if (locale.getLanguage().equals("it")) {
    		text_thinking = "nel pensiero...";
    		text_new = "nuovo gioco";
    	} else if (locale.getLanguage().equals("in")) {
    		text_thinking = "dalam pemikiran...";
    		text_new = "permainan baru";
    	} else if (locale.getLanguage().equals("nl")) {
    		text_thinking = "in het denken...";
    		text_new = "nieuw spel";
    	} else if (locale.getLanguage().equals("af")) {
    		text_thinking = "in denke...";
    		text_new = "nuwe spel";
    	} else if (locale.getLanguage().equals("be")) {
    		text_thinking = "У мыслення...";
    		text_new = "Новая гульня";
    	} else if (locale.getLanguage().equals("bg")) {
    		text_thinking = "В мислене...";
    		text_new = "нова игра";
    	} else if (locale.getLanguage().equals("cs")) {
    		text_thinking = "v myšlení...";
    		text_new = "nová hra";
    	} else if (locale.getLanguage().equals("da")) {
    		text_thinking = "i tænkning...";
    		text_new = "nyt spil";
    	} else if (locale.getLanguage().equals("el")) {
    		text_thinking = "Στη σκέψη...";
    		text_new = "νέο παιχνίδι";
    	} else if (locale.getLanguage().equals("et")) {
    		text_thinking = "Mõeldes...";
    		text_new = "uus mäng";
    	} else if (locale.getLanguage().equals("fa")) {
    		text_thinking = "...در تفکر";
    		text_new = "بازی جدید";
    	} else if (locale.getLanguage().equals("fi")) {
    		text_thinking = "ajattelu...";
    		text_new = "Uusi peli";
    	} else if (locale.getLanguage().equals("hi")) {
    		text_thinking = "सोच में...";
    		text_new = "नया खेल";
    	} else if (locale.getLanguage().equals("hr")) {
    		text_thinking = "u razmišljanju...";
    		text_new = "Nova igra";
    	} else if (locale.getLanguage().equals("hu")) {
    		text_thinking = "gondolkodásbeli...";
    		text_new = "új játék";
    	} else if (locale.getLanguage().equals("iw")) {
    		text_thinking = "...בחשיבה";
    		text_new = "משחק חדש";
    	} else if (locale.getLanguage().equals("lt")) {
    		text_thinking = "mąstymo...";
    		text_new = "Naujas žaidimas";
    	} else if (locale.getLanguage().equals("lv")) {
    		text_thinking = "domāšanā...";
    		text_new = "jaunu spēli";
    	} else if (locale.getLanguage().equals("ms")) {
    		text_thinking = "dalam pemikiran...";
    		text_new = "permainan baru";
    	} else if (locale.getLanguage().equals("pl")) {
    		text_thinking = "w myśleniu...";
    		text_new = "Nowa gra";
    	} else if (locale.getLanguage().equals("pt")) {
    		text_thinking = "no pensamento...";
    		text_new = "Novo jogo";
    	} else if (locale.getLanguage().equals("ro")) {
    		text_thinking = "în gândirea...";
    		text_new = "joc nou";
    	} else if (locale.getLanguage().equals("sk")) {
    		text_thinking = "V myslení...";
    		text_new = "Nová hra";
    	} else if (locale.getLanguage().equals("sl")) {
    		text_thinking = "v razmišljanju...";
    		text_new = "nove igre";
    	} else if (locale.getLanguage().equals("sr")) {
    		text_thinking = "У размишљању...";
    		text_new = "Нова игра";
    	} else if (locale.getLanguage().equals("sv")) {
    		text_thinking = "i tänkande...";
    		text_new = "nytt spel";
    	} else if (locale.getLanguage().equals("tl")) {
    		text_thinking = "Sa pag-iisip...";
    		text_new = "mga bagong laro";
    	} else if (locale.getLanguage().equals("tr")) {
    		text_thinking = "düşünme...";
    		text_new = "yeni oyun";
    	}
    }

    private void showAdvertise() {
    	if (interstitialAd == null) {
    		return;
    	}
    	Log.e("interstitialAd", "showAdvertise");
        // If loading has not finished, the call shows nothing and play continues without an ad.
        if (interstitialAd.isLoaded()) {
        	Log.e("interstitialAd", "isLoaded");
            interstitialAd.show();
        }

    }

    public void count_win() {
		// commit writes the new count synchronously, so it survives even if the app is closed
		// right after a win.
		win_count += 1;
    	savePref("win_count",  win_count);
		Bundle params = new Bundle();
		params.putString("win_count", String.valueOf(win_count));
    }

    public void game_lost() {
		Bundle params = new Bundle();
    }

	public void savePref(String key, int val) {
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.putInt(key, val);
    	editor.commit();
	}

	/**
	 * val is returned when the key has never been stored, so the first launch shows 0 wins.
	 */
	public int readPref(String key, int val) {
    	return prefs.getInt(key, val);
	}

	public void dspInfo() {
		// Each blue slot is cleared first because dspInfo runs again after every game.
		medal1.setBackgroundResource(0);
		medal2.setBackgroundResource(0);
		medal3.setBackgroundResource(0);
		medal4.setBackgroundResource(0);
		medal5.setBackgroundResource(0);
		medal6.setBackgroundResource(0);
		medal7.setBackgroundResource(0);
		medal8.setBackgroundResource(0);
		medal9.setBackgroundResource(0);
		// For example, win_count 23 gives 23 % 10 = 3, which lights medal1 to medal3 in blue, and
		// 23 >= 10 and 23 >= 20 light medala1 and medala2 in yellow.
		if (win_count % 10 >= 1) medal1.setBackgroundResource(R.drawable.blue);
		if (win_count % 10 >= 2) medal2.setBackgroundResource(R.drawable.blue);
		if (win_count % 10 >= 3) medal3.setBackgroundResource(R.drawable.blue);
		if (win_count % 10 >= 4) medal4.setBackgroundResource(R.drawable.blue);
		if (win_count % 10 >= 5) medal5.setBackgroundResource(R.drawable.blue);
		if (win_count % 10 >= 6) medal6.setBackgroundResource(R.drawable.blue);
		if (win_count % 10 >= 7) medal7.setBackgroundResource(R.drawable.blue);
		if (win_count % 10 >= 8) medal8.setBackgroundResource(R.drawable.blue);
		if (win_count % 10 >= 9) medal9.setBackgroundResource(R.drawable.blue);

		if (win_count >= 10)medala1.setBackgroundResource(R.drawable.yellow);
		if (win_count >= 20)medala2.setBackgroundResource(R.drawable.yellow);
		if (win_count >= 30)medala3.setBackgroundResource(R.drawable.yellow);
		if (win_count >= 40)medala4.setBackgroundResource(R.drawable.yellow);
		if (win_count >= 50)medala5.setBackgroundResource(R.drawable.yellow);
		if (win_count >= 60)medala6.setBackgroundResource(R.drawable.yellow);
		if (win_count >= 70)medala7.setBackgroundResource(R.drawable.yellow);
		if (win_count >= 80)medala8.setBackgroundResource(R.drawable.yellow);
		if (win_count >= 90)medala9.setBackgroundResource(R.drawable.yellow);
	}
}
