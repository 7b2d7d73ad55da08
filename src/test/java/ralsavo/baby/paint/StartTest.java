/*
 * Checks the activity's first layout on Robolectric's default screen: the page view sits in
 * ContentFrame, the banner in AdFrame, the pen bar is visible, and the turn and promo buttons sit
 * at exact pixel positions.
 */
package ralsavo.baby.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void startShowsPagePensBannerAndButtons()
	{
		BabyPaintActivity activity = Robolectric.buildActivity(BabyPaintActivity.class).setup().get();

		assertTrue(((ViewGroup) activity.findViewById(R.id.ContentFrame)).getChildAt(0) instanceof CMainView);
		assertTrue(((ViewGroup) activity.findViewById(R.id.AdFrame)).getChildAt(0) instanceof PublisherAdView);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.wndPen).getVisibility());
		// The default display is 320x470 px: margins from 0.75, 17/120, 72.5/120, 0.1375 and 95/120.
		assertAt(activity, R.id.wndLeft, 45, 352);
		assertAt(activity, R.id.wndRight, 193, 352);
		assertAt(activity, R.id.wndBabyMath, 253, 64);
	}

	/**
	 * Compares a view's window-relative top-left corner, as getLocationInWindow reports it, with
	 * the expected pixels.
	 */
	private static void assertAt(BabyPaintActivity activity, int id, int x, int y)
	{
		int[] xy = new int[2];
		activity.findViewById(id).getLocationInWindow(xy);
		assertEquals(x, xy[0]);
		assertEquals(y, xy[1]);
	}
}
