// Stand-in for the mobile-ads SDK, which no reachable registry serves: a banner view that serves
// no ad and keeps the room of its ad size.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends View
{
	private AdSize m_hAdSize = AdSize.BANNER;

	public PublisherAdView(Context context)
	{
		super(context);
	}

	public void setAdUnitId(String adUnitId)
	{
	}

	public void setAdSizes(AdSize... adSizes)
	{
		m_hAdSize = adSizes[0];
		requestLayout();
	}

	public void loadAd(PublisherAdRequest request)
	{
	}

	public void setAdListener(AdListener listener)
	{
	}

	public void pause()
	{
	}

	public void resume()
	{
	}

	public void destroy()
	{
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (m_hAdSize.getWidth() * density), widthMeasureSpec),
				resolveSize((int) (m_hAdSize.getHeight() * density), heightMeasureSpec));
	}
}
