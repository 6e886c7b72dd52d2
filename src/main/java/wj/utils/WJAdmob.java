/*
 * Manages one banner AdView and one interstitial ad as static state shared by every call.
 * showAds(activityInterface, adsInfo) builds the banner once from a comma-separated spec and then
 * calls showAds(activityInterface), which attaches the view to the activity layout and makes it
 * visible. hideAds detaches the view but keeps it, and removeAds also destroys it so a later spec
 * builds a fresh one. adIsLoaded follows the banner listener callbacks and adIsShowing follows
 * show and hide. The interstitial is created once by prepareInterstitialAd and a new load is
 * requested after every show attempt.
 */
package wj.utils;

import android.graphics.Point;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

/* show ads banner */
public abstract class WJAdmob
{	
	/**
	 * the ad banner position values, x, y ,w, h.
	 */
	private static final int ADPOS_X_LEFT = -1;		// ad banner align left.
	/**
	 * The position sentinels are negative, so any zero or positive x or y passes through as a
	 * pixel coordinate.
	 */
	private static final int ADPOS_X_CENTER = -2;	// ad banner align center.
	
	private static final int ADPOS_Y_TOP = -1;		// ad banner align top.
	private static final int ADPOS_Y_BOTTOM = -2;	// ad banner align bottom.
	
	/**
	 * ADWH_AUTO is 0, so a requested width or height of 0 takes the ad size's own dp dimension
	 * converted to pixels.
	 */
	private static final int ADWH_FULLSCREEN = -1;	// ad banner fill parent (width or height)
	private static final int ADWH_AUTO = 0;			// ad banner default (width or height)
	
	/**
	 * Set by showAds(activityInterface) and cleared by hideAds; it tracks whether the view is
	 * attached and visible, not whether an ad loaded.
	 */
	public static boolean adIsShowing = false;
	/**
	 * Changed only by adListener: true when an ad arrives, false when a request fails.
	 */
	public static boolean adIsLoaded = false;
	
	/**
	 * Null until the first showAds call with a spec, and set back to null by removeAds.
	 */
	private static AdView adView = null;
	private static InterstitialAd interstitial = null;
	
	/**
	 * These callbacks only log; showInterstitialAd checks readiness through isReady() instead.
	 */
	private static AdListener interstitialAdListener = new AdListener() {

        @Override
        public void onDismissScreen(Ad arg0) {
            WJLog.LOGD("interstitialAd onDismissScreen.");
        }

        @Override
        public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
            WJLog.LOGD("failed to receive interstitialAd, errorcode:" + arg1);
        }

        @Override
        public void onLeaveApplication(Ad arg0) {
        	WJLog.LOGD("interstitialAd onLeaveApplication.");
        }

        @Override
        public void onPresentScreen(Ad arg0) {
        	WJLog.LOGD("interstitialAd onPresentScreen.");
        }

        @Override
        public void onReceiveAd(Ad arg0) {
        	WJLog.LOGD("did receive interstitialAd.");
        }
	};
	
	private static AdListener adListener = new AdListener() {

		@Override
		public void onDismissScreen(Ad arg0) {			
		}

		@Override
		public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
			adIsLoaded = false;
		}

		@Override
		public void onLeaveApplication(Ad arg0) {
		}

		@Override
		public void onPresentScreen(Ad arg0) {				
		}

		@Override
		public void onReceiveAd(Ad arg0) {
			adIsLoaded = true;
		}
	};
	
	/**
	 * Does nothing when an interstitial already exists or the id is null or empty, and in that
	 * case showInterstitialAd keeps returning false.
	 */
	public static void prepareInterstitialAd(WJUtilsInterface activityInterface, String publishId)
	{
		if(interstitial == null && publishId != null && publishId.length() != 0)
		{
			WJLog.LOGD("prepare interstitialAd.");
	        interstitial = new InterstitialAd(activityInterface.getActivity(), publishId);
	        interstitial.setAdListener(interstitialAdListener);
	        interstitial.loadAd(new AdRequest());
		}
	}
	
	/**
	 * Returns true only when a ready ad was shown. In both branches a new load is requested, so a
	 * later call has a chance to succeed.
	 */
	public static boolean showInterstitialAd()
	{
		boolean ret = false;
		if(interstitial != null)
		{
			if(!interstitial.isReady()) 
			{
				WJLog.LOGD("interstitialAd is not ready. request again.");
				interstitial.loadAd(new AdRequest());
			}
			else
			{
				WJLog.LOGD("show interstitialAd and request again.");
				interstitial.show();
				interstitial.loadAd(new AdRequest());
				ret = true;
			}			
		}
		return ret;
	}
	
	/**
	 * adsInfo is parsed only when no view exists; otherwise the spec is ignored and the existing
	 * view is shown again. It needs at least eight fields: size type, x, y, w, h, ad id, x offset
	 * and y offset.
	 */
	public static void showAds(final WJUtilsInterface activityInterface, final String adsInfo)
	{
		if(adView == null)
		{
			WJLog.LOGD("createAds view");
			
			// Example on a 720x1280 screen with "1,-2,-2,-1,100,id,0,5": w becomes 720, h stays
			// 100, x becomes (720-720)/2 = 0, y becomes 1280-100 = 1180, and after the offsets y
			// is 1185.
			String[] values = adsInfo.split(",");
			String sizeType = values[0];
			AdSize adsize = parseAdSizeString(activityInterface, sizeType);
			int x = Integer.parseInt(values[1]);
			int y = Integer.parseInt(values[2]);
			int w = Integer.parseInt(values[3]);
			int h = Integer.parseInt(values[4]);
			Point size = WJUtils.getScreenSize();
			
			if(w == ADWH_AUTO)
	    	{
	    		w = WJUtils.dip2px(activityInterface.getActivity(), adsize.getWidth());
	    	}
	    	else if(w == ADWH_FULLSCREEN)
	    	{
	    		w = size.x;
	    	}
	    	
	    	if(h == ADWH_AUTO)
	    	{
	    		h = WJUtils.dip2px(activityInterface.getActivity(), adsize.getHeight());
	    	}
	    	else if(h == ADWH_FULLSCREEN)
	    	{
	    		h = size.y;
	    	}
	    	
	    	// Width and height are resolved first because centring and bottom alignment use the
	    	// final w and h.
	    	if(x == ADPOS_X_CENTER)
	    	{
	    		x = (size.x - w) / 2;
	    	}
	    	else if(x == ADPOS_X_LEFT)
	    	{
	    		x = 0;
	    	}
	    	
	    	if(y == ADPOS_Y_TOP)
	    	{
	    		y = 0;
	    	}
	    	else if(y == ADPOS_Y_BOTTOM)
	    	{
	    		y = size.y - h;
	    	}
	    	
			String adsId = values[5];
			// The offsets are added after the sentinels are resolved, so they shift an aligned
			// position rather than replace it.
			x += Integer.parseInt(values[6]);
			y += Integer.parseInt(values[7]);
			
			adView = new AdView(activityInterface.getActivity(), adsize, adsId); 
			
			AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
	        		w, h, x, y);
			
			adView.setLayoutParams(layoutParams);
			adView.setAdListener(adListener);
			adView.loadAd(new AdRequest());
		}
		
		showAds(activityInterface);
	}
	
	/**
	 * Maps "1" to "4" to fixed sizes and "5" to the largest size that fits the screen; any other
	 * value, null included, falls back to BANNER.
	 */
	private static AdSize parseAdSizeString(final WJUtilsInterface activityInterface, String sizeType)
	{
		AdSize adsize = AdSize.BANNER;
		if("1".equals(sizeType))
		{
			adsize = AdSize.BANNER;
		}
		else if("2".equals(sizeType))
		{
			adsize = AdSize.IAB_MRECT;
		}
		else if("3".equals(sizeType))
		{
			adsize = AdSize.IAB_BANNER;
		}
		else if("4".equals(sizeType))
		{
			adsize = AdSize.IAB_LEADERBOARD;
		}
		else if("5".equals(sizeType)) // auto fit screen
		{
			int sw = WJUtils.getScreenSize().x;
			AdSize[] allAdSize = new AdSize[3];
			allAdSize[0] = AdSize.IAB_LEADERBOARD;
			allAdSize[1] = AdSize.IAB_BANNER;
			allAdSize[2] = AdSize.BANNER;
			// Tries the sizes from largest to smallest. Where one dp is one pixel on a
			// 700-pixel-wide screen, the 728-wide leaderboard is skipped and the 468-wide IAB
			// banner is chosen. If none fits, the loop ends on BANNER.
			for(int i=0; i<allAdSize.length; i++)
			{
				adsize = allAdSize[i];
				int w = WJUtils.dip2px(activityInterface.getActivity(), adsize.getWidth());
				if(w <= sw) // select the large ad size which fit screen.
				{
					break;
				}
			}
		}
		return adsize;
	}
	
	/**
	 * Does nothing before a view has been created. The view is added only when it has no parent,
	 * so repeated calls never add it twice.
	 */
	public static void showAds(final WJUtilsInterface activityInterface)
	{
		if(adView != null)
		{
			WJLog.LOGD("showAds");
			if(adView.getParent() == null)
			{
				activityInterface.getLayout().addView(adView);
			}
			adView.setVisibility(View.VISIBLE);
			
			adIsShowing = true;
		}
	}
	
	/**
	 * isOnPause only changes the log text. The view is kept, so showAds(activityInterface) can
	 * attach it again without a new request.
	 */
	public static void hideAds(final WJUtilsInterface activityInterface, boolean isOnPause)
	{
		if(adView != null)
		{
			if(isOnPause)
			{
				WJLog.LOGD("hideAds onPause");
			}
			else
			{
				WJLog.LOGD("hideAds");
			}
			
			adView.setVisibility(View.INVISIBLE);
			activityInterface.getLayout().removeView(adView);
			
			adIsShowing = false;
		}
	}
	
	public static void removeAds(final WJUtilsInterface activityInterface)
	{
		if(adView != null)
		{
			// Hiding first takes the view out of the layout before it is destroyed.
			hideAds(activityInterface, false);		
			// The old view is destroyed, and dropping the reference makes the next
			// showAds(activityInterface, adsInfo) build a new view from its arguments.
			adView.destroy();
			adView = null;
		}
	}

	/**
	 * Creates no view. It reports the pixel size a size type would give, for example "{320,50}"
	 * where one dp is one pixel.
	 */
	public static String getAdsSize(final WJUtilsInterface activityInterface, String sizeType) 
	{
		AdSize adsize = parseAdSizeString(activityInterface, sizeType);
		int w = WJUtils.dip2px(activityInterface.getActivity(), adsize.getWidth());
		int h = WJUtils.dip2px(activityInterface.getActivity(), adsize.getHeight());
		return "{" + w + "," + h + "}";
	}
}
