/*
 * Connects the game engine to an ad SDK for banner, interstitial and splash ads, while the
 * purchase, notification and lifecycle hooks inherited from WJUtils are left empty or return fixed
 * values. startBanner restores a cached banner size in dp from shared preferences. If none is
 * cached, it shows an invisible measuring banner at the top, and that banner's shown ad records
 * and stores the real size, then hides it. The engine drives ads through numeric commands in
 * onHandleMessage and queries state through onHandleRetStringMessage. The banner lives in a
 * RelativeLayout container that is placed with AbsoluteLayout parameters and detached from its
 * parent when hidden.
 */
package wj.utils;

import android.content.Intent;
import android.graphics.Point;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;

import org.json.JSONObject;

public class WJUtilsBaiduMSSP extends WJUtils {
    /**
     * Heights in dp: the default applies when the stored height is below 10, and the taller
     * maximum is used while the real size is still unknown.
     */
    private static final int BANNER_HEIGHT_DEFAULT  = 65;
    private static final int BANNER_HEIGHT_MAX      = 100;
    /**
     * Sentinels in showBanner's width and height fields: -1 fills the screen, 0 uses the banner
     * size.
     */
    private static final int ADWH_FULLSCREEN        = -1;
    private static final int ADWH_AUTO              = 0;

    /**
     * Sentinels in the x and y fields; any other value is taken as a pixel coordinate.
     */
    private static final int ADPOS_X_LEFT   = -1;
    private static final int ADPOS_X_CENTER = -2;
    private static final int ADPOS_Y_TOP    = -1;
    private static final int ADPOS_Y_BOTTOM = -2;

    private boolean bannerSizeLoaded = false;
    /**
     * Set while the invisible measuring banner is pending; the first ad result or an engine show
     * command clears it.
     */
    private boolean autoGettingAdSize = false;
    /**
     * Both in dp, converted to px in showBanner and for size query 102.
     */
    private int bannerWidth = ADWH_AUTO;
    private int bannerHeight = BANNER_HEIGHT_DEFAULT;

    private String bannerAdId;
    private AdView bannerAd = null;
    /**
     * Set by onAdShow; reset only by removeBanner.
     */
    private boolean bannerLoaded = false;
    private RelativeLayout bannerAdContainer = null;

    private String interstitialAdId;
    private InterstitialAd interstitialAd = null;

    private RelativeLayout splashAdContainer = null;

    public WJUtilsBaiduMSSP() {
        WJLog.LOGD("-- for baidu-mssp --");

        // 设置敏感话题
        AdSettings.setKey(new String[] {"儿童", "游戏"});
    }

    public void startBanner() {
        // Widths under 10 count as not stored, which covers the ADWH_AUTO default of 0, and fall
        // back to the screen width in dp.
        bannerWidth = readSharedPreferencesInt("bannerWidth", ADWH_AUTO);
        if (bannerWidth < 10) {
            Point size = WJUtils.getScreenSize(); // no stored banner size, use screen width
            bannerWidth = px2dip(getActivity(), size.x);
        } else {
            // stored banner size available
            bannerSizeLoaded = true;
        }
        bannerHeight = readSharedPreferencesInt("bannerHeight", BANNER_HEIGHT_DEFAULT);

        bannerAdId = blankToNull(WJUtils.getMetaDataIntString("BaiduMobAd_BANNER_ID"));

        // Without a cached size, a top banner is shown invisibly only to learn the ad's real size.
        if (!this.bannerSizeLoaded) {
            autoGettingAdSize = true;
            this.showBannerTop();
        }

        // The splash ad starts from here rather than from startSplash, which does nothing.
        _startSplash();
    }

    public void startInterstitial() {
        interstitialAdId = blankToNull(WJUtils.getMetaDataIntString("BaiduMobAd_INTERSTITIAL_ID"));
        initInterstitial();
    }

    public void startSplash() {
    }

    private void _startSplash() {
        String splashAdId = blankToNull(WJUtils.getMetaDataIntString("BaiduMobAd_SPLASH_ID"));
        if (splashAdId != null) {
            showSplashAd();
        }
    }

    /**
     * handle command, affect on UI
     *
     * @param msg
     *            Message.what is command
     * @return isHandled
     */
    @Override
    protected boolean onHandleMessage(Message msg) {
        int action = msg.what;
        String param = msg.getData().getString("param");

        switch (action) {
        case 12: // show banner
            // Clearing the flag first keeps a pending measurement callback from hiding the banner
            // the engine asked for, and makes a newly built container visible.
            autoGettingAdSize = false;
            showBanner(param);
            break;
        case 13: // hide banner
            hideBanner();
            break;
        case 31: // show interstitial
            showInterstitial();
            break;
        case 35: // remove banner
            removeBanner();
            break;
        case 41:
        case 42:
            // accepted without action
            break;
        default:
            // Unknown commands return false to report them as not handled.
            return false;
        }
        return true;
    }

    // return string to engine
    @Override
    protected String onHandleRetStringMessage(final int actiontype, String param) {
        String ret = null;
        // Unknown action types return null.
        switch (actiontype) {
        case 36: // is banner visible
            ret = (bannerAdContainer != null && bannerAdContainer.getVisibility() == View.VISIBLE) ? "Y" : "N";
            break;
        case 57: // is banner loaded
            // Y only after an ad has been shown and while the container is visible.
            ret = (bannerLoaded && bannerAdContainer != null && bannerAdContainer.getVisibility() == View.VISIBLE) ? "Y" : "N";
            break;
        case 102: // banner size in px
            {
                // Converts the dp size to px and reports it as "{w,h}", whether or not it has been
                // measured yet.
                int w = WJUtils.dip2px(activityInterface.getActivity(), bannerWidth);
                int h = WJUtils.dip2px(activityInterface.getActivity(), bannerHeight);
                ret = "{" + w + "," + h + "}";
            }
            break;
        }

        return ret;
    }

    public void showBannerTop() {
        // Field 0 is empty and ignored: centred, top, automatic width and height, no offsets.
        this.showBanner(",-2,-1,0,0,0,0,0");
    }

    public void showBannerBottom() {
        this.showBanner(",-2,-2,0,0,0,0,0");
    }

    private void refreshAdSize(boolean force) {
        // Runs only after an ad has shown, and stores a size only when the measured height is
        // nonzero, so an unmeasured view leaves the old size in place.
        if (bannerLoaded && (!bannerSizeLoaded || force)) {
            WJLog.LOGD("banner size: " + bannerAd.getMeasuredWidth() + "," + bannerAd.getMeasuredHeight()
                    + "  " + bannerAd.getWidth() + "," + bannerAd.getHeight());
            if (bannerAd.getMeasuredHeight() != 0) {
                bannerWidth = px2dip(getActivity(), bannerAd.getMeasuredWidth());
                bannerHeight = px2dip(getActivity(), bannerAd.getMeasuredHeight());
                WJUtils.writeSharedPreferencesInt("bannerWidth", bannerWidth);
                WJUtils.writeSharedPreferencesInt("bannerHeight", bannerHeight);
                bannerSizeLoaded = true;
            }
        }
    }

    // show banner ad, param fields: [1..4] x,y,w,h, [6..7] x,y offsets
    public void showBanner(String param) {
        if (bannerAdId != null) {
            // Fields 0 and 5 are not read, and fewer than eight fields makes the indexing throw.
            String[] values = param.split(",");
            int adWidth = bannerWidth;
            int adHeight;
            // Before the size is known, the container gets the taller maximum height so the
            // measuring ad has room to lay out at its natural size.
            if (bannerSizeLoaded) {
                adHeight = (bannerHeight < 10 ? BANNER_HEIGHT_DEFAULT : bannerHeight);
            } else {
                adHeight = BANNER_HEIGHT_MAX;
            }

            int x, y, w, h;
            x = Integer.parseInt(values[1]);
            y = Integer.parseInt(values[2]);
            w = Integer.parseInt(values[3]);
            h = Integer.parseInt(values[4]);

            // request size
            Point size = WJUtils.getScreenSize();
            // Trace for showBannerTop with a 1080x1920 px screen and a banner width that converts
            // to 1080 px: w stays 1080, x = (1080 - 1080) / 2 = 0, y = 0 from the top sentinel,
            // then both offsets add 0.
            w = (w == ADWH_AUTO ? WJUtils.dip2px(activityInterface.getActivity(), adWidth) : (w == ADWH_FULLSCREEN ? size.x : w));
            h = (h == ADWH_AUTO ? WJUtils.dip2px(activityInterface.getActivity(), adHeight) : (h == ADWH_FULLSCREEN ? size.y : h));
            x = (x == ADPOS_X_CENTER ? (size.x - w) / 2 : (x == ADPOS_X_LEFT ? 0 : x));
            y = (y == ADPOS_Y_TOP ? 0 : (y == ADPOS_Y_BOTTOM ? (size.y - h) : y));
            x += Integer.parseInt(values[6]);
            y += Integer.parseInt(values[7]);

            // first create or setLayout
            if (bannerAd == null) {
                bannerAdContainer = new RelativeLayout(getActivity());

                bannerAdContainer.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, x, y));
                // The measuring banner stays invisible. The listener hides it only if the game has
                // not shown the banner meanwhile, which clears autoGettingAdSize.
                if (autoGettingAdSize) {
                    bannerAdContainer.setVisibility(View.INVISIBLE);
                }
                getAbsLayout().addView(bannerAdContainer); // first set to absolutelayout

                bannerAd = new AdView(getActivity(), bannerAdId);
                RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Uses y after offsets: exactly 0 pins the ad to the container top, and any other
                // value pins it to the bottom.
                if (y == 0)
                    rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                else
                    rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                bannerAdContainer.addView(bannerAd, rllp);

                bannerAd.setListener(new AdViewListener() {
                    @Override
                    public void onAdFailed(String reason) {
                        WJLog.LOGD("baidu-mssp " + "onAdFailed" + reason);
                        // A failed measurement hides the banner without recording a size.
                        if (autoGettingAdSize) {
                            autoGettingAdSize = false;
                            hideBanner();
                        }
                    }

                    @Override
                    public void onAdReady(AdView adView) {
                        WJLog.LOGD("baidu-mssp " + "onAdReady");
                    }
                    @Override
                    public void onAdShow(JSONObject info) {
                        bannerLoaded = true;
                        // Measures and stores the size on every shown ad, not only the first.
                        refreshAdSize(true);
                        if (autoGettingAdSize) {
                            autoGettingAdSize = false;
                            hideBanner();
                        }
                    }
                    @Override
                    public void onAdSwitch() {
                    }
                    @Override
                    public void onAdClick(JSONObject info) {
                    }
                    public void onVideoStart() { }
                    public void onVideoFinish() { }
                });

            } else {
                AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(w, h, x, y);
                bannerAdContainer.setLayoutParams(layoutParams);
                if (bannerAdContainer.getParent() == null) // banner was removed from its parent, setVisibility alone has no effect
                    activityInterface.getLayout().addView(bannerAdContainer);

                bannerAdContainer.setVisibility(View.VISIBLE);
            }

            WJLog.LOGD("baidu-mssp show banner:{" + x + "," + y + "}{" + w + "," + h + "}");
        }
    }

    public void hideBanner() {
        if (bannerAdContainer != null) {
            WJLog.LOGD("baidu-mssp " + "hide banner");
            bannerAdContainer.setVisibility(View.INVISIBLE);
            // Because the container is detached as well as hidden, showBanner checks getParent
            // before making it visible again.
            getAbsLayout().removeView(bannerAdContainer);
        }
    }

    public void removeBanner() {
        if (bannerAdContainer != null) {
            WJLog.LOGD("baidu-mssp " + "remove banner");
            this.hideBanner();
            // Dropping both views makes the next showBanner build a new container and ad view and
            // wait for a new onAdShow.
            bannerAdContainer = null;
            bannerAd = null;
            bannerLoaded = false;
        }
    }

    /**
     * Creates the interstitial without loading it; the first showInterstitial call starts the
     * load.
     */
    protected void initInterstitial() {
        if (interstitialAdId != null) {
            interstitialAd = new InterstitialAd(getActivity(), interstitialAdId);
            interstitialAd.setListener(new InterstitialAdListener() {
                @Override
                public void onAdReady() {
                    WJLog.LOGD("baidu-mssp " + "onAdReady");
                }
                @Override
                public void onAdPresent() {
                }
                @Override
                public void onAdFailed(String reason) {
                    WJLog.LOGD("baidu-mssp " + "onAdFailed");
                }
                @Override
                public void onAdDismissed() {
                    // Loads the next ad once one is closed, so a later showInterstitial can find
                    // it ready.
                    interstitialAd.loadAd();
                }
                @Override
                public void onAdClick(InterstitialAd ad) {
                }
            });
        }
    }

    public void showInterstitial() {
        if (interstitialAd != null) {
            if (interstitialAd.isAdReady()) {
                interstitialAd.showAd(getActivity());
            } else {
                WJLog.LOGD("baidu Interstitial" + " is not ready, try again.");
                interstitialAd.loadAd();
            }
        }
    }

    protected String blankToNull(String value) {
        // Turns missing or empty metadata ids into null, which turns off the matching ad type.
        return (value == null || value.equals("") ? null : value);
    }

    @Override
    public void registerIap() {
    }

    @Override
    protected void requestIap(String productid) {
    }

    @Override
    public void unRegisterIap() {
    }

    @Override
    public void registerNotification() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected String getPlatformMoreGameUrl() {
        return "http://www.moregames.example/MoreGame/get.jsp?devicetype=GooglePlay";
    }

    @Override
    public String getStoreName() {
        return "google";
    }

    @Override
    public String getPlatformName() {
        return "googleplay";
    }

    @Override
    public void extractObbFile() {
    }

    /**
     * The lifecycle hooks do nothing for these ads.
     */
    @Override
    protected void onActivityCreate() {
    }
    @Override
    protected void onActivityStart() {
    }

    @Override
    protected void onActivityStop() {
    }

    @Override
    protected void onActivityPause() {
    }

    @Override
    protected void onActivityResume() {

    }

    private void showSplashAd() {
        WJLog.LOGD("baidu-mssp show splash ad");
        // Read again here; _startSplash has already checked that it is not blank.
        String splashAdId = blankToNull(WJUtils.getMetaDataIntString("BaiduMobAd_SPLASH_ID"));

        // 创建开屏展示事件的回调函数
        SplashAdListener listener = new SplashAdListener() {
            @Override
            public void onAdDismissed() {
                WJLog.LOGD("baidu-mssp splash onAdDismissed");
                closeSplashAd();
            }

            @Override
            public void onAdFailed(String reason) {
                WJLog.LOGD("baidu-mssp splash onAdFailed");
                closeSplashAd();
            }

            @Override
            public void onAdPresent() {
                WJLog.LOGD("baidu-mssp splash onAdPresent");
            }

            @Override
            public void onAdClick() {
                WJLog.LOGD("baidu-mssp splash onAdClick");
            }
        };

        // 获取当前的根元素
        FrameLayout rootView = (FrameLayout) ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);

        // 创建 splashAdContainer 容器，并添加为根元素的子元素
        splashAdContainer = new RelativeLayout(getActivity());
        // Fills the root so the splash covers the game view until it is closed.
        splashAdContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.addView(splashAdContainer);

        // 创建开屏容器
        new SplashAd(getActivity(), splashAdContainer, listener, splashAdId, true, SplashAd.SplashType.REAL_TIME);
    }

    private void closeSplashAd() {
        // The null check lets both dismiss and fail call this without removing the container
        // twice.
        if (splashAdContainer != null) {
            WJLog.LOGD("baidu-mssp close splash ad");
            // Clears the ad's views before detaching the container from the root; the field is
            // then reset so a later call does nothing.
            splashAdContainer.removeAllViews();
            ((ViewGroup) splashAdContainer.getParent()).removeView(splashAdContainer);
            splashAdContainer = null;
        }
    }
}
