/*
 * Runs a finger-painting screen: it hosts a CMainView drawing surface, a row of pen and eraser
 * icons, left and right page arrows, and banner and interstitial ads. Each pen's touch listener
 * sends its colour to CMainView, calls ReArrangePenButton to reset every icon to its unselected
 * image, and then swaps the touched pen to its selected image. m_bRescale is fixed once in
 * onCreate from the screen width and decides whether the plain or the "x_" image set is used
 * everywhere. Paging through images picks the black or magic pen, and the interstitial reloads
 * itself after each close and tells CMainView through GoCloseAD.
 */
package ralsavo.baby.paint;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.Calendar;

public class BabyPaintActivity extends Activity
{
	/**
	 * True before onCreate finishes and after onPause, false after onCreate and onResume.
	 */
	Boolean m_bPause = true;
	private CMainView m_hMainView;
	
	/**
	 * Screen size in pixels, read in onCreate and used to place the arrows and the store button as
	 * fractions of the screen.
	 */
	int m_nWidth = 0;
	int m_nHeight = 0;
	/**
	 * Set once in onCreate when the width exceeds 700 pixels; when true, every icon swap uses the
	 * "x_" drawables and the pen row gets fixed margins.
	 */
	Boolean m_bRescale = false;
	Boolean m_bInit = false;

	Toast m_hToast = null;
	/**
	 * Second of the day of a pending first back press, or 0 when no press is pending.
	 */
	private int m_nExitDelay = 0;
		
	
	private static final String MY_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	private static final String MY_ID_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
	
	// The ad view that displays a banner
	private PublisherAdView adView = null;
	
	Handler mHandler;
	/**
	 * Public so other classes can reach the interstitial; it is reloaded in its own onAdClosed, so
	 * a fresh ad is requested after each one is shown.
	 */
	public InterstitialAd mInterstitialAd;
	
	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // The layout must be inflated first, since every findViewById below reads views from it.
        setContentView(R.layout.main);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        FrameLayout adFrame = (FrameLayout) findViewById(R.id.AdFrame);
        RelativeLayout viewLayout = (RelativeLayout)findViewById(R.id.ContentFrame);
        // The drawing view is added into the content frame, and the pen listeners below forward
        // colours to it.
        m_hMainView = new CMainView(this);
        viewLayout.addView(m_hMainView);
        
        // Gives the view a reference back to this activity.
        m_hMainView.m_hMainActivity = this;
        
        // The banner is built in code and placed into the AdFrame container rather than declared
        // in the layout.
        adView = new PublisherAdView(this);
		adView.setAdUnitId(MY_AD_UNIT_ID);
		adView.setAdSizes(AdSize.BANNER);
		adFrame.addView(adView);
		
		PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
		// Start loading the ad in the background.
		adView.loadAd(adRequest);
		
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			}
		});
		
		// Create an InterstitialAd and set the adUnitId (interstitial ad unit ID).
	    mInterstitialAd = new InterstitialAd(this);
	    mInterstitialAd.setAdUnitId(MY_ID_UNIT_ID);
	    
	    // Closing an interstitial starts the next load at once and lets CMainView react through
	    // GoCloseAD.
	    mInterstitialAd.setAdListener(new AdListener() {
	    	@Override
	    	public void onAdClosed() {
	    		// Making a new request right away.
	    		requestNewInterstitial();
	    		m_hMainView.GoCloseAD();
	    	}
	    	
		}); //IAD

	    // First interstitial load; later loads happen only from onAdClosed.
	    requestNewInterstitial(); //IAD
        
        m_bInit = true;
        m_bPause = false;

        // The screen size must be read before the arrow and store-button margins below, which
        // would otherwise be computed from 0 and all land at the top-left corner.
        DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);		
		m_nWidth = dm.widthPixels;
		m_nHeight = dm.heightPixels;
		if(m_nWidth > 700)
			m_bRescale = true;
		
		mHandler = new Handler() 
		{
			@Override
	        public void handleMessage(Message msg) 
	        {
	        }
		};
        
		// Colour pens pass an opaque ARGB value to SetColor, for example 0xffff0000 for red.
		ImageView RedPen = (ImageView)findViewById(R.id.wndRed);
		RedPen.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    	// The listener runs for every touch action delivered, not only a tap, so colour
		    	// and icons are set again on each event.
		    	m_hMainView.SetColor(0xffff0000);
		    	
		    	ReArrangePenButton();

		        ImageView RedPen = (ImageView)findViewById(R.id.wndRed);
		        if(m_bRescale == false)
		        	RedPen.setImageDrawable(getResources().getDrawable(R.drawable.pen_red_sel));
		        else
		        	RedPen.setImageDrawable(getResources().getDrawable(R.drawable.x_pen_red_sel));
		            
		        // Returning false leaves the event unconsumed, unlike the magic pen and eraser,
		        // which return true.
		        return false;
		    }
		});

		
		ImageView BlackPen = (ImageView)findViewById(R.id.wndBlack);
		BlackPen.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    	m_hMainView.SetColor(0xff000000);
		    	
		    	ReArrangePenButton();

		        ImageView BlackPen = (ImageView)findViewById(R.id.wndBlack);
		        if(m_bRescale == false)
		        	BlackPen.setImageDrawable(getResources().getDrawable(R.drawable.pen_black_sel));
		        else
		        	BlackPen.setImageDrawable(getResources().getDrawable(R.drawable.x_pen_black_sel));
		        return false;
		    }
		});

		ImageView WhitePen = (ImageView)findViewById(R.id.wndWhite);
		WhitePen.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    	m_hMainView.SetColor(0xffffffff);
		    	
		    	ReArrangePenButton();

		        ImageView WhitePen = (ImageView)findViewById(R.id.wndWhite);
		        if(m_bRescale == false)
		        	WhitePen.setImageDrawable(getResources().getDrawable(R.drawable.pen_white_sel));
		        else
		        	WhitePen.setImageDrawable(getResources().getDrawable(R.drawable.x_pen_white_sel));
		        return false;
		    }
		});		

		ImageView GreenPen = (ImageView)findViewById(R.id.wndGreen);
		GreenPen.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    	m_hMainView.SetColor(0xff32cd32);
		    	
		    	ReArrangePenButton();

		        ImageView GreenPen = (ImageView)findViewById(R.id.wndGreen);
		        if(m_bRescale == false)
		        	GreenPen.setImageDrawable(getResources().getDrawable(R.drawable.pen_green_sel));
		        else
		        	GreenPen.setImageDrawable(getResources().getDrawable(R.drawable.x_pen_green_sel));
		        return false;
		    }
		});
		
		ImageView OrangePen = (ImageView)findViewById(R.id.wndOrange);
		OrangePen.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    	m_hMainView.SetColor(0xffffa500);
		    	
		    	ReArrangePenButton();

		        ImageView OrangePen = (ImageView)findViewById(R.id.wndOrange);
		        if(m_bRescale == false)
		        	OrangePen.setImageDrawable(getResources().getDrawable(R.drawable.pen_orange_sel));
		        else
		        	OrangePen.setImageDrawable(getResources().getDrawable(R.drawable.x_pen_orange_sel));
		        	
		        return false;
		    }
		});
		
		ImageView YellowPen = (ImageView)findViewById(R.id.wndYellow);
		YellowPen.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    	m_hMainView.SetColor(0xffffff00);
		    	
		    	ReArrangePenButton();

		        ImageView YellowPen = (ImageView)findViewById(R.id.wndYellow);
		        if(m_bRescale == false)
		        	YellowPen.setImageDrawable(getResources().getDrawable(R.drawable.pen_yellow_sel));
		        else
		        	YellowPen.setImageDrawable(getResources().getDrawable(R.drawable.x_pen_yellow_sel));
		            
		        return false;
		    }
		});
		
		ImageView BluePen = (ImageView)findViewById(R.id.wndBlue);
		BluePen.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    	m_hMainView.SetColor(0xff4169e1);
		    	
		    	ReArrangePenButton();

		        ImageView BluePen = (ImageView)findViewById(R.id.wndBlue);
		        if(m_bRescale == false)
		        	BluePen.setImageDrawable(getResources().getDrawable(R.drawable.pen_blue_sel));
		        else
		        	BluePen.setImageDrawable(getResources().getDrawable(R.drawable.x_pen_blue_sel));
		        return false;
		    }
		});
		
		ImageView PurplePen = (ImageView)findViewById(R.id.wndPuple);
		PurplePen.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    	m_hMainView.SetColor(0xffba55d3);
		    	
		    	ReArrangePenButton();

		        ImageView PurplePen = (ImageView)findViewById(R.id.wndPuple);
		        PurplePen.setImageDrawable(getResources().getDrawable(R.drawable.pen_puple_sel));
		        
		        if(m_bRescale == false)
		        	PurplePen.setImageDrawable(getResources().getDrawable(R.drawable.pen_puple_sel));
		        else
		        	PurplePen.setImageDrawable(getResources().getDrawable(R.drawable.x_pen_puple_sel));
		        
		        return false;
		    }
		});
		
		// The magic pen delegates to SetMagicPen, the same method the arrows use.
		ImageView MagicPen = (ImageView)findViewById(R.id.wndMagic);
		MagicPen.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    	SetMagicPen();
		    	
		    	return true;
		    }
		});

		// The eraser tells CMainView to erase instead of setting a colour, then highlights itself
		// like the pens.
		ImageView Eraser = (ImageView)findViewById(R.id.wndEraser);
		Eraser.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    	m_hMainView.SetEraser();
		    	
		    	ReArrangePenButton();

		    	ImageView Eraser = (ImageView)findViewById(R.id.wndEraser);
		    	Eraser.setImageDrawable(getResources().getDrawable(R.drawable.pen_eraser_sel));
		        
		    	if(m_bRescale == false)
		    		Eraser.setImageDrawable(getResources().getDrawable(R.drawable.pen_eraser_sel));
		    	else
		    		Eraser.setImageDrawable(getResources().getDrawable(R.drawable.x_pen_eraser_sel));
		            
		        return true;
		    }
		});
		
		// The arrows and store button are positioned as fractions of the screen; on a 1280 by 800
		// screen the arrows get topMargin 600, left arrow leftMargin 181 (1280 * 17 / 120,
		// truncated), right arrow 773.
		ImageView wndLeft = (ImageView)findViewById(R.id.wndLeft);
		RelativeLayout.LayoutParams params;

		params = (RelativeLayout.LayoutParams) wndLeft.getLayoutParams();
		params.topMargin = (int) (m_nHeight * 0.75);
		params.leftMargin = (int) (m_nWidth * (17/120.0));
		wndLeft.setLayoutParams(params);
		
		ImageView wndRight = (ImageView)findViewById(R.id.wndRight);
		params = (RelativeLayout.LayoutParams) wndRight.getLayoutParams();
		params.topMargin = (int) (m_nHeight * 0.75);
		params.leftMargin = (int) (m_nWidth * (72.5/120.0));
		wndRight.setLayoutParams(params);
		
		// On the same 1280 by 800 screen the store button gets topMargin 110 (800 * 0.1375) and
		// leftMargin 1013 (1280 * 95 / 120, truncated).
		ImageView wndMath = (ImageView)findViewById(R.id.wndBabyMath);
		params = (RelativeLayout.LayoutParams) wndMath.getLayoutParams();
		params.topMargin = (int) (m_nHeight * (0.1375));
		params.leftMargin = (int) (m_nWidth * (95/120.0));
		wndMath.setLayoutParams(params);
		
		wndLeft.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    	// On page 0 the black pen is selected before PrevImage is called; on any other
		    	// page the magic pen is.
		    	if(m_hMainView.GetCurrentPage() == 0)
		    		SetBlackPen();
		    	else
		    		SetMagicPen();
		    	
		    	m_hMainView.PrevImage(false);
		    	
		    	// Paging makes the store button visible again after OnHideMyAds may have hidden
		    	// it.
		    	OnShowMyAds();

		    	return false;
		    }
		});

		wndRight.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    	// The black pen is chosen only when the current page equals DATA_MAX - 2, for
		    	// example page 8 when DATA_MAX is 10; other pages get the magic pen before
		    	// NextImage runs.
		    	if(m_hMainView.GetCurrentPage() + 2 == m_hMainView.DATA_MAX)
		    		SetBlackPen();
		    	else
		    		SetMagicPen();

		    	m_hMainView.NextImage(false);
		    	
		    	OnShowMyAds();
		    	
		    	return false;
		    }
		});



		// Opens the store listing through an ACTION_VIEW intent with a market URI.
		wndMath.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    	Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
		    	marketLaunch.setData(Uri.parse("market://details?id=com.example.kidsmath"));
		    	// A device with no app store has nothing to take the link; the tap is then ignored.
		    	try {
		    		startActivity(marketLaunch);
		    	} catch (ActivityNotFoundException e) {
		    	}
		    	
		    	return false;
		    }
		});
		
		// Large screens use fixed pixel margins: 65 before the first pen and 8 between the rest,
		// not scaled by density.
		if(m_bRescale)
		{
			LinearLayout.LayoutParams p;
			p = (LinearLayout.LayoutParams)RedPen.getLayoutParams();
			p.leftMargin = 65;
			RedPen.setLayoutParams(p);
			
			p = (LinearLayout.LayoutParams)OrangePen.getLayoutParams();
			p.leftMargin = 8;
			OrangePen.setLayoutParams(p);

			p = (LinearLayout.LayoutParams)YellowPen.getLayoutParams();
			p.leftMargin = 8;
			YellowPen.setLayoutParams(p);
			
			p = (LinearLayout.LayoutParams)GreenPen.getLayoutParams();
			p.leftMargin = 8;
			GreenPen.setLayoutParams(p);

			p = (LinearLayout.LayoutParams)BluePen.getLayoutParams();
			p.leftMargin = 8;
			BluePen.setLayoutParams(p);

			p = (LinearLayout.LayoutParams)PurplePen.getLayoutParams();
			p.leftMargin = 8;
			PurplePen.setLayoutParams(p);
			
			p = (LinearLayout.LayoutParams)WhitePen.getLayoutParams();
			p.leftMargin = 8;
			WhitePen.setLayoutParams(p);
			
			p = (LinearLayout.LayoutParams)BlackPen.getLayoutParams();
			p.leftMargin = 8;
			BlackPen.setLayoutParams(p);
			
			p = (LinearLayout.LayoutParams)MagicPen.getLayoutParams();
			p.leftMargin = 8;
			MagicPen.setLayoutParams(p);
			
			p = (LinearLayout.LayoutParams)Eraser.getLayoutParams();
			p.leftMargin = 8;
			Eraser.setLayoutParams(p);

			// Large screens replace every unselected icon and both arrows with the "x_" images,
			// since the layout's own images are the plain set.
			RedPen.setImageDrawable(getResources().getDrawable(R.drawable.x_pen_red));
			OrangePen.setImageDrawable(getResources().getDrawable(R.drawable.x_pen_orange));
			YellowPen.setImageDrawable(getResources().getDrawable(R.drawable.x_pen_yellow));
			GreenPen.setImageDrawable(getResources().getDrawable(R.drawable.x_pen_green));
			BluePen.setImageDrawable(getResources().getDrawable(R.drawable.x_pen_blue));
			PurplePen.setImageDrawable(getResources().getDrawable(R.drawable.x_pen_puple));
			WhitePen.setImageDrawable(getResources().getDrawable(R.drawable.x_pen_white));
			BlackPen.setImageDrawable(getResources().getDrawable(R.drawable.x_pen_black));
			MagicPen.setImageDrawable(getResources().getDrawable(R.drawable.x_pen_magic));
			Eraser.setImageDrawable(getResources().getDrawable(R.drawable.x_pen_eraser));
			wndLeft.setImageDrawable(getResources().getDrawable(R.drawable.x_btn_left));
			wndRight.setImageDrawable(getResources().getDrawable(R.drawable.x_btn_right));
		}
		
        // The pen row is shown only after every icon and margin above has been set.
        LinearLayout wnd = (LinearLayout)findViewById(R.id.wndPen);
        wnd.setVisibility(View.VISIBLE);
    }

	/**
	 * Builds a plain AdRequest for the interstitial, while the banner uses a PublisherAdRequest.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		Log.d("BabyPaint", "Request IAD");
		mInterstitialAd.loadAd(adRequest); // IAD
	}
	
	/**
	 * Hides the store button without removing it, so OnShowMyAds can bring it back.
	 */
	public void OnHideMyAds()
	{
		ImageView wndMath = (ImageView)findViewById(R.id.wndBabyMath);
		
		wndMath.setVisibility(View.INVISIBLE);
	}
	
	public void OnShowMyAds()
	{
		ImageView wndMath = (ImageView)findViewById(R.id.wndBabyMath);
				
		wndMath.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Selects the black pen without calling ReArrangePenButton; it resets only the magic icon, so
	 * it fits the arrow handlers, which otherwise select the magic pen.
	 */
	public void SetBlackPen()
	{
		m_hMainView.SetColor(0xff000000);
		
		ImageView BlackPen = (ImageView)findViewById(R.id.wndBlack);
       	ImageView Magic = (ImageView)findViewById(R.id.wndMagic);
		 
        if(m_bRescale == false)
        	BlackPen.setImageDrawable(getResources().getDrawable(R.drawable.pen_black_sel));
        else
        	BlackPen.setImageDrawable(getResources().getDrawable(R.drawable.x_pen_black_sel));
        
        if(m_bRescale == false)
        	Magic.setImageDrawable(getResources().getDrawable(R.drawable.pen_magic));
        else
        	Magic.setImageDrawable(getResources().getDrawable(R.drawable.x_pen_magic));
	}
	
	/**
	 * Tells CMainView to use its magic colour, then highlights the magic icon.
	 */
	public void SetMagicPen()
	{
		m_hMainView.SetMagicColor();

		// All icons must be reset before the selected image is set, or the previously selected pen
		// would stay highlighted.
		ReArrangePenButton();

		ImageView MagicPen = (ImageView)findViewById(R.id.wndMagic);
	    MagicPen.setImageDrawable(getResources().getDrawable(R.drawable.pen_magic_sel));
	        
	    if(m_bRescale == false)
	       	MagicPen.setImageDrawable(getResources().getDrawable(R.drawable.pen_magic_sel));
	    else
	       	MagicPen.setImageDrawable(getResources().getDrawable(R.drawable.x_pen_magic_sel));
	}
	
	/**
	 * Sets all ten pen and eraser icons to their unselected images, picking the set by m_bRescale,
	 * so callers can then highlight one.
	 */
	public void ReArrangePenButton()
	{
		ImageView RedPen = (ImageView)findViewById(R.id.wndRed);
		ImageView GreenPen = (ImageView)findViewById(R.id.wndGreen);
		ImageView OrangePen = (ImageView)findViewById(R.id.wndOrange);
		ImageView YellowPen = (ImageView)findViewById(R.id.wndYellow);
		ImageView BluePen = (ImageView)findViewById(R.id.wndBlue);
		ImageView PurplePen = (ImageView)findViewById(R.id.wndPuple);
		ImageView WhitePen = (ImageView)findViewById(R.id.wndWhite);
		ImageView BlackPen = (ImageView)findViewById(R.id.wndBlack);
		ImageView Magic = (ImageView)findViewById(R.id.wndMagic);
		ImageView Eraser = (ImageView)findViewById(R.id.wndEraser);
		
        if(m_bRescale == false)
        {
        	RedPen.setImageDrawable(getResources().getDrawable(R.drawable.pen_red));
        	GreenPen.setImageDrawable(getResources().getDrawable(R.drawable.pen_green));
        	OrangePen.setImageDrawable(getResources().getDrawable(R.drawable.pen_orange));
        	YellowPen.setImageDrawable(getResources().getDrawable(R.drawable.pen_yellow));
        	BluePen.setImageDrawable(getResources().getDrawable(R.drawable.pen_blue));
        	PurplePen.setImageDrawable(getResources().getDrawable(R.drawable.pen_puple));
        	WhitePen.setImageDrawable(getResources().getDrawable(R.drawable.pen_white));
        	BlackPen.setImageDrawable(getResources().getDrawable(R.drawable.pen_black));
        	Magic.setImageDrawable(getResources().getDrawable(R.drawable.pen_magic));
        	Eraser.setImageDrawable(getResources().getDrawable(R.drawable.pen_eraser));
        }
        else
        {
        	RedPen.setImageDrawable(getResources().getDrawable(R.drawable.x_pen_red));
        	OrangePen.setImageDrawable(getResources().getDrawable(R.drawable.x_pen_orange));
        	YellowPen.setImageDrawable(getResources().getDrawable(R.drawable.x_pen_yellow));
        	GreenPen.setImageDrawable(getResources().getDrawable(R.drawable.x_pen_green));
        	BluePen.setImageDrawable(getResources().getDrawable(R.drawable.x_pen_blue));
        	PurplePen.setImageDrawable(getResources().getDrawable(R.drawable.x_pen_puple));
        	WhitePen.setImageDrawable(getResources().getDrawable(R.drawable.x_pen_white));
        	BlackPen.setImageDrawable(getResources().getDrawable(R.drawable.x_pen_black));
        	Magic.setImageDrawable(getResources().getDrawable(R.drawable.x_pen_magic));
        	Eraser.setImageDrawable(getResources().getDrawable(R.drawable.x_pen_eraser));
        }
	}

	@Override
	protected void onDestroy()
	{
		// The drawing view is released before the banner and before the superclass teardown.
		m_hMainView.Destroy();
		
		// Destroy the AdView.
		if (adView != null) {
			adView.destroy();
		}
		
		super.onDestroy();
	}
	
	/** Called when leaving the activity */
	@Override
	public void onBackPressed() {
		
		// Second of the day, used to detect a second back press within two seconds
		Calendar dt = Calendar.getInstance();
		int nTime = dt.get(Calendar.SECOND);
				nTime += dt.get(Calendar.MINUTE) * 60;
				nTime += dt.get(Calendar.HOUR_OF_DAY) * 3600;

		// Back is pressed twice to leave: the first press shows the toast and stores the time, and
		// a second press under two seconds later finishes the activity. For example, a first press
		// at 36005 and a second at 36006 differ by 1, so the activity exits; a second press at
		// 36007 differs by 2, which re-arms the toast instead. A stored value of 0 means no press
		// is pending. A second press after midnight gives a smaller time, which also re-arms it.
		if(nTime - m_nExitDelay >= 2 || nTime < m_nExitDelay)
			m_nExitDelay = 0;
		
		if(m_nExitDelay == 0)
		{
			// The toast is kept in a field so a second press within two seconds can cancel it
			// before the activity finishes.
			m_hToast = Toast.makeText(this, R.string.back_name, Toast.LENGTH_SHORT);
			m_hToast.show();
			m_nExitDelay = nTime;
		}
		else
		{
			if(m_hToast != null)
				m_hToast.cancel();
			super.onBackPressed();
		}
	}
	/** Called when returning to the activity */
	@Override
	protected void onResume() {
		// The banner resumes only after the superclass has resumed, mirroring onPause, which
		// pauses it before the superclass.
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
		
		m_bPause = false;
	}
	
	@Override
	protected void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
		
		// Runs after the superclass pause, before m_bPause is set.
		ResetPage();
		
		// Marks the activity paused until onResume clears it.
		m_bPause = true;
	}
	
	public void ResetPage()
	{
	}
}
