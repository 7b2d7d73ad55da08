/*
 * Robolectric tests drive BabyPaintActivity by sending touch events to the window's decor view,
 * then check the page view's drawn pixels, the resource ids behind the pen images, logged ad
 * requests, started intents, toasts and released fields. start builds the activity and sets the
 * shared fields. tap, drag and touch send window-coordinate events. pixel renders CMainView into a
 * fresh bitmap. Each test calls start first, because every helper reads m_hActivity and m_hView.
 * Native graphics mode makes the drawing produce real pixels.
 */
package ralsavo.baby.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BabyPaintActivityTest
{
	/**
	 * PENS and PLAIN_PENS are parallel: PLAIN_PENS[i] is the unselected image of button PENS[i],
	 * so assertSelected breaks if either order changes.
	 */
	private static final int[] PENS = { R.id.wndRed, R.id.wndOrange, R.id.wndYellow, R.id.wndGreen,
			R.id.wndBlue, R.id.wndPuple, R.id.wndWhite, R.id.wndBlack, R.id.wndMagic, R.id.wndEraser };
	private static final int[] PLAIN_PENS = { R.drawable.pen_red, R.drawable.pen_orange,
			R.drawable.pen_yellow, R.drawable.pen_green, R.drawable.pen_blue, R.drawable.pen_puple,
			R.drawable.pen_white, R.drawable.pen_black, R.drawable.pen_magic, R.drawable.pen_eraser };

	private ActivityController<BabyPaintActivity> m_hController;
	private BabyPaintActivity m_hActivity;
	private CMainView m_hView;

	private void start(boolean bSound)
	{
		// Registers the twinkle clip with ShadowMediaPlayer as 100 ms long with no preparation
		// delay, so the page's player can prepare and report playing.
		if (bSound)
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://ralsavo.baby.paint/"
					+ R.raw.twinkle), new ShadowMediaPlayer.MediaInfo(100, 0));
		m_hController = Robolectric.buildActivity(BabyPaintActivity.class).setup();
		m_hActivity = m_hController.get();
		// The page view is taken as the first child of ContentFrame; the cast fails if anything is
		// placed before it.
		m_hView = (CMainView) ((ViewGroup) m_hActivity.findViewById(R.id.ContentFrame)).getChildAt(0);
	}

	private void touch(int action, float x, float y)
	{
		// Down and event times of 0 are enough here. The coordinates are in window space because
		// the decor view receives the event.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		m_hActivity.getWindow().getDecorView().dispatchTouchEvent(event);
		event.recycle();
	}

	/** A finger put down on the middle of a view, as the window delivers it. */
	private void tap(int id)
	{
		View view = m_hActivity.findViewById(id);
		int[] xy = new int[2];
		view.getLocationInWindow(xy);
		// Only ACTION_DOWN is sent, so these taps expect buttons to respond to a down alone.
		touch(MotionEvent.ACTION_DOWN, xy[0] + view.getWidth() / 2f, xy[1] + view.getHeight() / 2f);
	}

	/** A stroke of the given number of points along y = 250, from x = 60 on. */
	private void drag(int points)
	{
		// drag(3) sends a down at x = 60, moves at 65, 70 and 75, and an up at 75, so x = 70 lies
		// inside the stroke.
		touch(MotionEvent.ACTION_DOWN, 60, 250);
		for (int i = 1; i <= points; i++)
			touch(MotionEvent.ACTION_MOVE, 60 + 5 * i, 250);
		touch(MotionEvent.ACTION_UP, 60 + 5 * points, 250);
	}

	/** The page's pixel as the page view draws it. */
	private int pixel(int x, int y)
	{
		// A fresh bitmap is drawn on each call, so a pixel always reflects the view's current
		// state.
		Bitmap bitmap = Bitmap.createBitmap(m_hView.getWidth(), m_hView.getHeight(), Bitmap.Config.ARGB_8888);
		m_hView.draw(new Canvas(bitmap));
		return bitmap.getPixel(x, y);
	}

	private int image(int id)
	{
		// getCreatedFromResId gives the drawable's source resource, which can be compared with
		// R.drawable ids.
		return shadowOf(((ImageView) m_hActivity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private void assertSelected(int id, int selected)
	{
		// For id = wndMagic, index 8 must show the selected image and the other nine their
		// PLAIN_PENS images.
		for (int i = 0; i < PENS.length; i++)
			assertEquals(PENS[i] == id ? selected : PLAIN_PENS[i], image(PENS[i]));
	}

	@Test
	public void strokesAndTapsPaintThePenColourAndTwinkle()
	{
		start(true);
		tap(R.id.wndRed);
		// A two-point stroke leaves the promo visible; only the longer stroke after it hides it.
		drag(2);
		assertTrue(m_hView.m_hSound.isPlaying());
		assertEquals(View.VISIBLE, m_hActivity.findViewById(R.id.wndBabyMath).getVisibility());
		int painted = pixel(65, 250);
		assertEquals(255, Color.red(painted));
		assertTrue(Color.green(painted) < 160 && Color.blue(painted) < 160);

		drag(3);
		assertEquals(View.INVISIBLE, m_hActivity.findViewById(R.id.wndBabyMath).getVisibility());

		// A down and up with no move still leaves a dot in the pen's colour.
		touch(MotionEvent.ACTION_DOWN, 200, 300);
		touch(MotionEvent.ACTION_UP, 200, 300);
		assertEquals(painted, pixel(200, 300));
	}

	@Test
	public void colourPenSetsItsColourAndIsTheOnlyOneSelected()
	{
		start(false);
		tap(R.id.wndPuple);
		assertSelected(R.id.wndPuple, R.drawable.pen_puple_sel);
		drag(3);
		int painted = pixel(70, 250);
		assertTrue(Color.red(painted) > Color.green(painted) && Color.blue(painted) > Color.green(painted));
	}

	@Test
	public void magicPenRevealsThePagePicture()
	{
		start(false);
		tap(R.id.wndRed);
		tap(R.id.wndMagic);
		assertSelected(R.id.wndMagic, R.drawable.pen_magic_sel);
		drag(3);
		Bitmap picture = BitmapFactory.decodeResource(m_hActivity.getResources(),
				m_hView.m_arrLayer2[m_hView.GetCurrentPage()]);
		assertEquals(picture.getPixel(0, 0), pixel(70, 250));
	}

	@Test
	public void eraserPaintsWhiteOverColour()
	{
		start(false);
		tap(R.id.wndBlue);
		drag(3);
		assertTrue(pixel(70, 250) != Color.WHITE);
		tap(R.id.wndEraser);
		assertSelected(R.id.wndEraser, R.drawable.pen_eraser_sel);
		drag(3);
		assertEquals(Color.WHITE, pixel(70, 250));
	}

	@Test
	public void pageTurnsWrapClearAndChooseThePen()
	{
		start(false);
		tap(R.id.wndRed);
		drag(3);
		// With this count, right turns are expected to reach page 43 and then wrap to 0, and left
		// turns to go from 0 back to 43 and then to 42.
		m_hView.m_nLayerCnt = 42;

		tap(R.id.wndRight);
		assertEquals(43, m_hView.GetCurrentPage());
		assertEquals(Color.WHITE, pixel(70, 250));
		assertEquals(View.VISIBLE, m_hActivity.findViewById(R.id.wndBabyMath).getVisibility());
		assertEquals(R.drawable.pen_black_sel, image(R.id.wndBlack));
		assertEquals(R.drawable.pen_magic, image(R.id.wndMagic));
		drag(3);
		// Page 43 chose the black pen, so the earlier red selection does not carry across the
		// turn.
		assertTrue(Color.red(pixel(70, 250)) < 160);

		tap(R.id.wndRight);
		assertEquals(0, m_hView.GetCurrentPage());
		assertSelected(R.id.wndMagic, R.drawable.pen_magic_sel);

		tap(R.id.wndLeft);
		assertEquals(43, m_hView.GetCurrentPage());
		assertEquals(R.drawable.pen_black_sel, image(R.id.wndBlack));

		tap(R.id.wndLeft);
		assertEquals(42, m_hView.GetCurrentPage());
		assertSelected(R.id.wndMagic, R.drawable.pen_magic_sel);
	}

	private long interstitialRequests()
	{
		// Counts each "Request IAD" message under the BabyPaint tag; the first one is logged at
		// start.
		return ShadowLog.getLogsForTag("BabyPaint").stream().filter(log -> log.msg.equals("Request IAD")).count();
	}

	@Test
	public void everyFifthTurnAfterALongStrokeShowsTheInterstitial()
	{
		start(false);
		int page = m_hView.GetCurrentPage();
		// The start is the first turn; turns 2 to 5 follow a stroke of ten points, too short.
		drag(10);
		for (int i = 0; i < 4; i++)
			tap(R.id.wndLeft);
		assertEquals(1, interstitialRequests());

		// An eleven-point stroke arms the ad, yet turns 6 to 9 still log no new request.
		drag(11);
		for (int i = 0; i < 4; i++)
			tap(R.id.wndLeft);
		assertEquals(1, interstitialRequests());
		assertTrue(m_hView.m_bIsDraw);

		// Turn 10 shows the interstitial; it closes at once, a new one is requested and the page
		// turns on to the left.
		tap(R.id.wndLeft);
		assertEquals(2, interstitialRequests());
		assertFalse(m_hView.m_bIsDraw);
		// Nine left turns in all; adding 2 * 44 keeps the modulus non-negative, e.g. page 3 gives
		// (3 + 88 - 9) % 44 = 38.
		assertEquals((page + 2 * 44 - 9) % 44, m_hView.GetCurrentPage());
	}

	@Test
	public void promoOpensTheStore()
	{
		start(false);
		tap(R.id.wndBabyMath);
		Intent intent = shadowOf(m_hActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.example.kidsmath", intent.getDataString());

		// With no store to take the link, the tap is ignored and the page stays.
		shadowOf(m_hActivity.getApplication()).checkActivities(true);
		tap(R.id.wndBabyMath);
		assertFalse(m_hActivity.isFinishing());
	}

	@Test
	public void backLeavesOnlyWhenPressedTwiceWithinTwoSeconds() throws Exception
	{
		start(false);
		m_hActivity.onBackPressed();
		assertEquals(m_hActivity.getString(R.string.back_name), ShadowToast.getTextOfLatestToast());
		assertFalse(m_hActivity.isFinishing());

		// This is a real wall-clock sleep; after 2.1 s the next press counts as a first press
		// again and shows a second toast.
		Thread.sleep(2100);
		m_hActivity.onBackPressed();
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(m_hActivity.isFinishing());

		// An immediate third press falls within two seconds of the second press and finishes the
		// activity.
		m_hActivity.onBackPressed();
		assertTrue(m_hActivity.isFinishing());
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp")
	public void wideScreenUsesLargeImagesAndFixedPenMargins()
	{
		start(false);
		assertEquals(R.drawable.x_btn_left, image(R.id.wndLeft));
		assertEquals(R.drawable.x_pen_magic, image(R.id.wndMagic));
		// The x_ images and fixed pixel margins are expected only under this wide qualifier.
		assertEquals(65, ((LinearLayout.LayoutParams) m_hActivity.findViewById(R.id.wndRed).getLayoutParams()).leftMargin);
		assertEquals(8, ((LinearLayout.LayoutParams) m_hActivity.findViewById(R.id.wndEraser).getLayoutParams()).leftMargin);

		tap(R.id.wndGreen);
		assertEquals(R.drawable.x_pen_green_sel, image(R.id.wndGreen));
		assertEquals(R.drawable.x_pen_red, image(R.id.wndRed));
	}

	@Test
	public void pauseResumeAndDestroyReleaseThePage() throws Exception
	{
		start(true);
		// The activity passes through a full pause, resume, stop and destroy cycle before the
		// released fields are checked.
		m_hController.pause().resume().pause().stop().destroy();
		assertNull(m_hView.m_hSound);
		// m_hBitmap is private, so reflection reads it to confirm the page dropped its bitmap.
		Field bitmap = CMainView.class.getDeclaredField("m_hBitmap");
		bitmap.setAccessible(true);
		assertNull(bitmap.get(m_hView));
	}
}
