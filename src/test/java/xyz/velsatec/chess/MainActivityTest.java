package xyz.velsatec.chess;

import static org.junit.Assert.*;

import android.widget.LinearLayout;
import com.google.android.gms.ads.AdView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void start() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		c.windowFocusChanged(true);
		MainActivity a = c.get();
		LinearLayout banner = a.findViewById(R.id.layout_banner);
		assertTrue(banner.getChildAt(1) instanceof AdView);
	}
}
