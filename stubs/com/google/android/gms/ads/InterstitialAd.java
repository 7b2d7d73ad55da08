// Stand-in for the mobile-ads SDK, which no reachable registry serves: a full-screen ad that
// shows nothing. A load makes it loaded; show() counts as an ad closed at once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd
{
	private AdListener m_hListener;
	private boolean m_bLoaded = false;

	public InterstitialAd(Context context)
	{
	}

	public void setAdUnitId(String adUnitId)
	{
	}

	public void setAdListener(AdListener listener)
	{
		m_hListener = listener;
	}

	public void loadAd(AdRequest request)
	{
		m_bLoaded = true;
	}

	public boolean isLoaded()
	{
		return m_bLoaded;
	}

	public void show()
	{
		if (!m_bLoaded)
			return;
		m_bLoaded = false;
		if (m_hListener != null)
			m_hListener.onAdClosed();
	}
}
