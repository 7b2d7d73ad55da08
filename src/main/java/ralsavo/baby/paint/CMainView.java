/*
 * Shows a paint-over picture book on screen and lets the user uncover or paint one of 44 pictures
 * by touch. Each picture is a pair of drawables: the front layer is drawn first and the back layer
 * above it. Touch handling adds strokes to a white offscreen bitmap that lies between the two
 * layers. Strokes drawn in CLEAR mode punch holes in that white sheet so the front picture shows
 * through, while colour and eraser strokes paint on it. onDraw stacks the layers, the live stroke
 * and a fading star trail into a screen-sized buffer. Page turns count clicks and may show an
 * interstitial ad from the owning activity first.
 */
package ralsavo.baby.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;

public class CMainView extends View {
	private Bitmap m_hBitmap = null;
	private Bitmap m_hFrontBitmap = null;
	private Bitmap m_hStarBitmap = null;
	private Bitmap m_hBackBitmap = null;
	private Bitmap m_hTopBitmap = null;
	private Bitmap m_hDrawPathBitmap = null;
	private Bitmap m_hBufferBitmap = null;

	/**
	 * Besides marking a stroke in progress, this picks the paint used for the final blits: the
	 * filtering paint when idle, the dither-only paint while drawing.
	 */
	private int m_nDrawMode = 1; // 0 = drawing in progress, 1 = idle
	private int m_nWidth = 0;
	private int m_nHeight = 0;
	/**
	 * Also the length of both resource arrays, so page indices run from 0 to DATA_MAX - 1 and wrap
	 * at either end.
	 */
	public int DATA_MAX = 44;
	public int m_nLayerCnt = 0;
	/**
	 * Parallel tables indexed by m_nLayerCnt: m_arrLayer1 supplies the back bitmap and m_arrLayer2
	 * the front bitmap.
	 */
	int[] m_arrLayer1 = new int[DATA_MAX];
	int[] m_arrLayer2 = new int[DATA_MAX];
	private Rect hDst = null;
	private int m_nClickCnt = 0;
	public boolean m_bNextMode = true;
	/**
	 * Set once a single stroke has gathered more than 10 trail points; it is one of the conditions
	 * for showing an ad on a page turn.
	 */
	public boolean m_bIsDraw = false;

	private Canvas m_hCanvas;
	private Canvas m_hDrawPath;
	private Canvas m_hBuffer;

	private Path m_hPath;
	private Paint m_hBitmapPaint;
	private Paint m_hHighBitmapPaint;
	private Paint m_hEffectPaint;
	private Paint m_hPaint;
	private Context m_hContext;
	private ArrayList<Vertex> m_hDrawList;
	/**
	 * Must be assigned before a stroke passes two trail points or before an ad can be due, because
	 * both paths dereference it without a check.
	 */
	public BabyPaintActivity m_hMainActivity;

	/**** sound effect *****/
	MediaPlayer m_hSound;

	/**
	 * One point of the star trail, stored in view coordinates.
	 */
	public class Vertex {
		float x;
		float y;
		boolean Draw;

		Vertex(float vx, float vy, boolean draw) {
			x = vx;
			y = vy;
			Draw = draw;
		}

	}

	/**
	 * All working bitmaps are sized to the display's full pixel size, not the view's measured
	 * size, and this size is used for every later blit.
	 */
	public CMainView(Context c) {
		super(c);
		m_hContext = c;
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) c
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);

		m_nWidth = metrics.widthPixels;
		m_nHeight = metrics.heightPixels;

		wm.getDefaultDisplay().getMetrics(metrics);

		Log.d("p_width", Integer.toString(m_nWidth));
		Log.d("p_height",Integer.toString(m_nHeight));

		m_nWidth = metrics.widthPixels;
		m_nHeight = metrics.heightPixels;

		Log.d("p_width", Integer.toString(m_nWidth));
		Log.d("p_height",Integer.toString(m_nHeight));

		Log.d("p_height", Float.toString(metrics.density));

		Log.d("p_wpx", Integer.toString(metrics.widthPixels));
		Log.d("p_hpx", Integer.toString(metrics.heightPixels));

		m_arrLayer1[0] = R.drawable.image1_layer1;
		m_arrLayer2[0] = R.drawable.image1_layer2;

		m_arrLayer1[1] = R.drawable.image2_layer1;
		m_arrLayer2[1] = R.drawable.image2_layer2;

		m_arrLayer1[2] = R.drawable.image3_layer1;
		m_arrLayer2[2] = R.drawable.image3_layer2;

		m_arrLayer1[3] = R.drawable.image4_layer1;
		m_arrLayer2[3] = R.drawable.image4_layer2;

		m_arrLayer1[4] = R.drawable.image5_layer1;
		m_arrLayer2[4] = R.drawable.image5_layer2;

		m_arrLayer1[5] = R.drawable.image6_layer1;
		m_arrLayer2[5] = R.drawable.image6_layer2;

		m_arrLayer1[6] = R.drawable.image7_layer1;
		m_arrLayer2[6] = R.drawable.image7_layer2;

		m_arrLayer1[7] = R.drawable.image8_layer1;
		m_arrLayer2[7] = R.drawable.image8_layer2;

		m_arrLayer1[8] = R.drawable.image9_layer1;
		m_arrLayer2[8] = R.drawable.image9_layer2;

		m_arrLayer1[9] = R.drawable.image10_layer1;
		m_arrLayer2[9] = R.drawable.image10_layer2;

		m_arrLayer1[10] = R.drawable.image11_layer1;
		m_arrLayer2[10] = R.drawable.image11_layer2;

		m_arrLayer1[11] = R.drawable.image12_layer1;
		m_arrLayer2[11] = R.drawable.image12_layer2;

		m_arrLayer1[12] = R.drawable.image13_layer1;
		m_arrLayer2[12] = R.drawable.image13_layer2;

		m_arrLayer1[13] = R.drawable.image14_layer1;
		m_arrLayer2[13] = R.drawable.image14_layer2;

		m_arrLayer1[14] = R.drawable.image15_layer1;
		m_arrLayer2[14] = R.drawable.image15_layer2;

		m_arrLayer1[15] = R.drawable.image16_layer1;
		m_arrLayer2[15] = R.drawable.image16_layer2;

		m_arrLayer1[16] = R.drawable.image17_layer1;
		m_arrLayer2[16] = R.drawable.image17_layer2;

		m_arrLayer1[17] = R.drawable.image18_layer1;
		m_arrLayer2[17] = R.drawable.image18_layer2;

		m_arrLayer1[18] = R.drawable.image19_layer1;
		m_arrLayer2[18] = R.drawable.image19_layer2;

		m_arrLayer1[19] = R.drawable.image20_layer1;
		m_arrLayer2[19] = R.drawable.image20_layer2;

		m_arrLayer1[20] = R.drawable.image21_layer1;
		m_arrLayer2[20] = R.drawable.image21_layer2;

		m_arrLayer1[21] = R.drawable.image22_layer1;
		m_arrLayer2[21] = R.drawable.image22_layer2;

		m_arrLayer1[22] = R.drawable.image23_layer1;
		m_arrLayer2[22] = R.drawable.image23_layer2;

		m_arrLayer1[23] = R.drawable.image24_layer1;
		m_arrLayer2[23] = R.drawable.image24_layer2;

		m_arrLayer1[24] = R.drawable.image25_layer1;
		m_arrLayer2[24] = R.drawable.image25_layer2;

		m_arrLayer1[25] = R.drawable.image26_layer1;
		m_arrLayer2[25] = R.drawable.image26_layer2;

		m_arrLayer1[26] = R.drawable.image27_layer1;
		m_arrLayer2[26] = R.drawable.image27_layer2;

		m_arrLayer1[27] = R.drawable.image28_layer1;
		m_arrLayer2[27] = R.drawable.image28_layer2;

		m_arrLayer1[28] = R.drawable.image29_layer1;
		m_arrLayer2[28] = R.drawable.image29_layer2;

		m_arrLayer1[29] = R.drawable.image30_layer1;
		m_arrLayer2[29] = R.drawable.image30_layer2;

		m_arrLayer1[30] = R.drawable.image31_layer1;
		m_arrLayer2[30] = R.drawable.image31_layer2;

		m_arrLayer1[31] = R.drawable.image32_layer1;
		m_arrLayer2[31] = R.drawable.image32_layer2;

		m_arrLayer1[32] = R.drawable.image33_layer1;
		m_arrLayer2[32] = R.drawable.image33_layer2;

		m_arrLayer1[33] = R.drawable.image34_layer1;
		m_arrLayer2[33] = R.drawable.image34_layer2;

		m_arrLayer1[34] = R.drawable.image35_layer1;
		m_arrLayer2[34] = R.drawable.image35_layer2;

		m_arrLayer1[35] = R.drawable.image36_layer1;
		m_arrLayer2[35] = R.drawable.image36_layer2;

		m_arrLayer1[36] = R.drawable.image37_layer1;
		m_arrLayer2[36] = R.drawable.image37_layer2;

		m_arrLayer1[37] = R.drawable.image38_layer1;
		m_arrLayer2[37] = R.drawable.image38_layer2;

		m_arrLayer1[38] = R.drawable.image39_layer1;
		m_arrLayer2[38] = R.drawable.image39_layer2;

		m_arrLayer1[39] = R.drawable.image40_layer1;
		m_arrLayer2[39] = R.drawable.image40_layer2;

		m_arrLayer1[40] = R.drawable.image41_layer1;
		m_arrLayer2[40] = R.drawable.image41_layer2;

		m_arrLayer1[41] = R.drawable.image42_layer1;
		m_arrLayer2[41] = R.drawable.image42_layer2;

		m_arrLayer1[42] = R.drawable.image43_layer1;
		m_arrLayer2[42] = R.drawable.image43_layer2;

		m_arrLayer1[43] = R.drawable.image44_layer1;
		m_arrLayer2[43] = R.drawable.image44_layer2;

		// Functionality to create a canvas and draw your stuff on it
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first picture decoded here is replaced at the end of the constructor when NextImage
		// loads the real starting page.
		options.inSampleSize = 1;

		m_hTopBitmap = BitmapFactory.decodeResource(m_hContext.getResources(),
				R.drawable.top_layer, options);

		m_hBackBitmap = BitmapFactory.decodeResource(
				m_hContext.getResources(), R.drawable.image1_layer1, options);
		m_hFrontBitmap = BitmapFactory.decodeResource(
				m_hContext.getResources(), R.drawable.image1_layer2, options);

		m_hStarBitmap = BitmapFactory.decodeResource(m_hContext.getResources(),
				R.drawable.star);

		m_hBitmap = Bitmap.createBitmap(m_nWidth, m_nHeight,
				Bitmap.Config.ARGB_8888);

		m_hDrawPathBitmap = Bitmap.createBitmap(m_nWidth, m_nHeight,
				Bitmap.Config.ARGB_8888);

		m_hBufferBitmap = Bitmap.createBitmap(m_nWidth, m_nHeight,
				Bitmap.Config.ARGB_8888);

		m_hCanvas = new Canvas(m_hBitmap);

		m_hDrawPath = new Canvas(m_hDrawPathBitmap);

		m_hBuffer = new Canvas(m_hBufferBitmap);

		m_hPath = new Path();

		m_hBitmapPaint = new Paint(Paint.DITHER_FLAG);
		m_hHighBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

		m_hEffectPaint = new Paint(Paint.DITHER_FLAG);

		m_hPaint = new Paint();
		m_hPaint.setAntiAlias(true);
		m_hPaint.setDither(true);
		m_hPaint.setColor(0xFFFF0000);
		m_hPaint.setStyle(Paint.Style.STROKE);
		m_hPaint.setStrokeJoin(Paint.Join.ROUND);
		m_hPaint.setStrokeCap(Paint.Cap.ROUND);
		m_hPaint.setStrokeWidth(22);
		m_hPaint.setAlpha(80);
		// The default brush is the CLEAR "magic" mode, which makes stroke pixels transparent in
		// the offscreen sheet and so reveals the front picture.
		m_hPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		// A fully white sheet hides the front picture until strokes clear or paint it.
		m_hCanvas.drawColor(0xFFFFFFFF);

		m_hDrawList = new ArrayList<Vertex>();

		/* sound effect */
		m_hSound = MediaPlayer.create(m_hContext, R.raw.twinkle);

		// pick a random starting image; NextImage advances by one
		m_nLayerCnt = (int) (Math.random() * DATA_MAX - 4.0) + 1;
		// The expression gives values from -4 up to just under 40, which truncation toward zero
		// and the +1 turn into -2 to 40. For example, 0.5 gives 22 - 4 = 18, so 19, and NextImage
		// then shows page 20. A draw of 0.01 gives -3.56, which truncates to -3 and becomes -2
		// after the +1. That is reset to 43, and NextImage wraps it to page 0.
		if (m_nLayerCnt < 0)
			m_nLayerCnt = DATA_MAX - 1;
		if (m_nLayerCnt >= DATA_MAX)
			m_nLayerCnt = 0;
		// Passing true skips the ad check, so no activity is needed yet; this call also sets the
		// click count to 1.
		NextImage(true);
	}

	public int GetCurrentPage() {
		return m_nLayerCnt;
	}

	/**
	 * setColor resets alpha to the colour's own alpha, so the alpha of 125 must be applied after
	 * it.
	 */
	public void SetColor(int nColor) {
		m_hPaint.setColor(nColor);
		m_hPaint.setXfermode(null);
		m_hPaint.setAlpha(125);
	}

	/**
	 * An opaque white stroke covers the sheet again and hides the front picture under it.
	 */
	public void SetEraser() {
		m_hPaint.setColor(0xFFFFFFFF);
		m_hPaint.setXfermode(null);
		m_hPaint.setAlpha(255);
	}

	/**
	 * Only the transfer mode changes; the colour and alpha are left as they were, since CLEAR
	 * ignores them.
	 */
	public void SetMagicColor() {
		m_hPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		int i = 0;

		// Created once from the display size and never updated here, so later size changes do not
		// affect the destination rectangle.
		if (hDst == null)
			hDst = new Rect(0, 0, m_nWidth, m_nHeight);

		// The path layer is cleared every frame and rebuilt from the committed sheet plus the
		// live, uncommitted path. This lets an in-progress stroke be redrawn without being baked
		// in.
		m_hDrawPath.drawColor(0x00000000,PorterDuff.Mode.CLEAR);
		m_hDrawPath.drawBitmap(m_hBitmap, null, hDst, m_hBitmapPaint);
		m_hDrawPath.drawPath(m_hPath, m_hPaint);

		// draw image
		if (m_nDrawMode == 1) {
			m_hBuffer.drawBitmap(m_hFrontBitmap, null, hDst, m_hHighBitmapPaint);
			m_hBuffer.drawBitmap(m_hDrawPathBitmap, null, hDst, m_hHighBitmapPaint);
			m_hBuffer.drawBitmap(m_hBackBitmap, null, hDst, m_hHighBitmapPaint);
			m_hBuffer.drawBitmap(m_hTopBitmap, null, hDst, m_hHighBitmapPaint);

		} else {
			m_hBuffer.drawBitmap(m_hFrontBitmap, null, hDst, m_hBitmapPaint);
			m_hBuffer.drawBitmap(m_hDrawPathBitmap, null, hDst, m_hBitmapPaint);
			m_hBuffer.drawBitmap(m_hBackBitmap, null, hDst, m_hBitmapPaint);
			m_hBuffer.drawBitmap(m_hTopBitmap, null, hDst, m_hBitmapPaint);

		}

		// star Draw
		int s = m_hDrawList.size();

		for (i = 0; i < s; i++) {
			// Integer division makes later points more opaque. With 10 points, 256/10 = 25, so
			// alpha runs 50, 75, ... 250, and i = 9 gives 275, which is held at 255. The division
			// only runs when s > 0, so an empty trail divides by nothing.
			int alpha = 50 + (256 / s) * i;
			if (alpha > 255) {
				alpha = 255;
			}
			m_hEffectPaint.setAlpha(alpha);
			// Each star is lifted 30 pixels above the touch point.
			m_hBuffer.drawBitmap(m_hStarBitmap, m_hDrawList.get(i).x,
					(m_hDrawList.get(i).y) - 30f, m_hEffectPaint);
		}

		if (m_nDrawMode == 1) {
			canvas.drawBitmap(m_hBufferBitmap, null, hDst, m_hHighBitmapPaint);
		} else {
			canvas.drawBitmap(m_hBufferBitmap, null, hDst, m_hBitmapPaint);
		}
	}

	/**
	 * A move is recorded only when either axis changes by at least this many pixels.
	 */
	private static final float TOUCH_TOLERANCE = 1;

	private float mX, mY;
	private float sX, sY;

	private void touch_start(float x, float y) {
		m_hPath.reset();
		m_hPath.moveTo(x, y);
		mX = x;
		sX = x;
		mY = y;
		sY = y;


		// Without a sound object this returns before setting drawing mode; touch_move still sets
		// it on the first accepted move.
		if (m_hSound == null) return;
		m_hSound.start();

		m_nDrawMode = 0;
	}

	private void touch_move(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			// Smooths the stroke by using the previous point as the control point and the midpoint
			// as the end. For example, going from (10,10) to (20,14) adds a curve ending at
			// (15,12).
			m_hPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			mX = x;
			mY = y;

			m_hDrawList.add(new Vertex(x, y, false));
			// The trail keeps the 10 newest points: adding an eleventh removes the oldest and
			// marks that real drawing took place.
			if (m_hDrawList.size() > 10) {
				m_bIsDraw = true;
				m_hDrawList.remove(0);
			}

			if (m_hDrawList.size() > 2) {
				m_hMainActivity.OnHideMyAds();
			}

			m_nDrawMode = 0;

			invalidate();
		}
	}

	private void touch_up(float x, float y) {

		// A tap that ends where it began is moved one pixel right, so the committed path is a
		// short segment rather than zero-length.
		if (sY == y && sX == x) {
			x = x + 1;
		}

		m_hPath.lineTo(x, y);
		// commit the path to our offscreen
		m_hCanvas.drawPath(m_hPath, m_hPaint);
		// kill this so we don't double draw
		m_hPath.reset();

		// Clearing the list ends the star trail; the invalidate in onTouchEvent then redraws
		// without it.
		m_hDrawList.clear();

		m_nDrawMode = 1;

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		// The raw action is not masked, so secondary-pointer events match no case and are ignored,
		// though the event is still consumed.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touch_start(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			touch_move(x, y);
			break;
		case MotionEvent.ACTION_UP:
			touch_up(x, y);
			invalidate();
			break;
		}

		return true;
	}

	/**
	 * Repeats the last page turn in its direction with the ad check skipped, after clearing
	 * m_bIsDraw so the next ad needs fresh drawing.
	 */
	public void GoCloseAD()
	{
		m_bIsDraw = false;

		if (m_bNextMode)
		{
			NextImage(true);
		}
		else
		{
			PrevImage(true);
		}
	}

	public void PrevImage(boolean bIsADShow) {

		m_bNextMode = false;
		++m_nClickCnt;

		// An ad is due on every fifth click, such as the 5th, 10th and so on. It also needs a call
		// that did not come from an ad and a stroke that passed 10 trail points. If the ad is
		// loaded, it is shown and the page stays unchanged.
		if (m_nClickCnt > 1 && m_nClickCnt % 5 == 0 && !bIsADShow
				&& m_bIsDraw)
		{
			if (m_hMainActivity.mInterstitialAd.isLoaded()) {
				m_hMainActivity.mInterstitialAd.show();
				return;
			}
		}

		--m_nLayerCnt;
		if (m_nLayerCnt < 0)
			m_nLayerCnt = DATA_MAX - 1;

		// Turning the page resets the sheet to white, discarding all strokes on the old picture.
		m_hCanvas.drawColor(0xFFFFFFFF);

		m_hBackBitmap = BitmapFactory.decodeResource(m_hContext.getResources(),
								m_arrLayer1[m_nLayerCnt]);
		m_hFrontBitmap = BitmapFactory.decodeResource(
								m_hContext.getResources(), m_arrLayer2[m_nLayerCnt]);

		invalidate();
	}

	public void NextImage(boolean bIsADShow) {
		Log.d("BabyPaint", "NextImage");
		m_bNextMode = true;
		++m_nClickCnt;

		// Same ad gate as PrevImage; the click counter is shared, so turns in either direction
		// count toward the fifth click.
		if (m_nClickCnt > 1 && m_nClickCnt % 5 == 0 && !bIsADShow
				&& m_bIsDraw)
		{
			if (m_hMainActivity.mInterstitialAd.isLoaded()) {
				m_hMainActivity.mInterstitialAd.show();
				return;
			}
		}
		Log.d("BabyPaint", "NextImage2");
		++m_nLayerCnt;

		if (m_nLayerCnt >= DATA_MAX)
			m_nLayerCnt = 0;

		m_hCanvas.drawColor(0xFFFFFFFF);

		m_hBackBitmap = BitmapFactory.decodeResource(m_hContext.getResources(),
				m_arrLayer1[m_nLayerCnt]);
		m_hFrontBitmap = BitmapFactory.decodeResource(
				m_hContext.getResources(), m_arrLayer2[m_nLayerCnt]);

		invalidate();

	}

	/**
	 * Frees every bitmap and the media player and nulls the fields; after this the view must not
	 * be drawn or touched.
	 */
	public void Destroy() {

		if (m_hTopBitmap != null) {
			m_hTopBitmap.recycle();
			m_hTopBitmap = null;
		}
		if (m_hBackBitmap != null) {
			m_hBackBitmap.recycle();
			m_hBackBitmap = null;
		}
		if (m_hFrontBitmap != null) {
			m_hFrontBitmap.recycle();
			m_hFrontBitmap = null;
		}
		if (m_hStarBitmap != null) {
			m_hStarBitmap.recycle();
			m_hStarBitmap = null;
		}
		if (m_hBitmap != null) {
			m_hBitmap.recycle();
			m_hBitmap = null;
		}
		
		if (m_hDrawPathBitmap != null) {
			m_hDrawPathBitmap.recycle();
			m_hDrawPathBitmap = null;
		}

		if (m_hBufferBitmap != null) {
			m_hBufferBitmap.recycle();
			m_hBufferBitmap = null;
		}

		if (m_hSound != null) {
			m_hSound.release();
			m_hSound = null;
		}
	}
}
