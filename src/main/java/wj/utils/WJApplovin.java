/*
 * Wraps the AppLovin rewarded interstitial for the app's native layer through shared static state.
 * startApplovin initializes the SDK once on WJUtils.activityObj, creates the ad object and starts
 * a preload. playVideo shows a ready ad. Otherwise it asks for another preload. During a show, the
 * reward listener records the verified amount. When the ad is hidden, that amount and a close
 * notice go back to native code through WJUtils.call_cpp_back, and a new ad is cached.
 * startApplovin must run first: the other methods do nothing until it has.
 */
package wj.utils;

import android.os.Handler;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Map;

abstract public class WJApplovin {
    /**
     * Set once by startApplovin and never cleared. cacheVideo and playVideo check it before
     * touching myIncentInter, which is still null until startApplovin creates it.
     */
    public static boolean isApplovinStarted = false;
    /**
     * Cleared when a preload is requested and set only when that preload delivers an ad, so a
     * failed load leaves it false.
     */
    public static boolean isApplovinCached = false;
    static Handler handler = null;


    public static void startApplovin() {
        // A second call is a no-op, so the SDK and the ad object are created only once.
        if (!isApplovinStarted) {
            isApplovinStarted = true;
            WJLog.LOGD("Applovin start.");
            handler = new Handler();
            AppLovinSdk.initializeSdk(WJUtils.activityObj);

            // Must be assigned before cacheVideo runs, because cacheVideo calls methods on it.
            myIncentInter = AppLovinIncentivizedInterstitial.create(WJUtils.activityObj);
            cacheVideo();
        }
    }

    static void cacheVideo() {
        if (isApplovinStarted) {
            // An ad that is already loaded is not requested again.
            if (myIncentInter.isAdReadyToDisplay()) {
                WJLog.LOGD("Applovin video is ready.");
            } else {
                WJLog.LOGD("Applovin request cache.");
                isApplovinCached = false;
                myIncentInter.preload(new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd ad) {
                        WJLog.LOGD("Applovin video cached.");
                        isApplovinCached = true;
                    }

                    @Override
                    public void failedToReceiveAd(int errorCode) {
                        WJLog.LOGD("Applovin cache failed: " + errorCode);
                    }
                });
            }
        }
    }

    private static AppLovinIncentivizedInterstitial myIncentInter = null;
    /**
     * Written by the reward listener and read when the ad is hidden, so the reward is paid out
     * only after the ad closes.
     */
    private static int rewardedAmountGiven = 0;

    public static void playVideo() {
        if (isApplovinStarted) {
            if (myIncentInter.isAdReadyToDisplay()) {
                // Reset before each show so that a reward from an earlier ad cannot be granted
                // again.
                rewardedAmountGiven = 0;
                myIncentInter.show(WJUtils.activityObj, new AppLovinAdRewardListener() {
                    @Override
                    public void userRewardVerified(AppLovinAd ad, Map response) {
                        // AppLovin servers validated the reward; the response carries the currency name and amount.
                        String currencyName = (String) response.get("currency");
                        String amountGiven = (String) response.get("amount");
                        // Fall back to a single reward when the amount is missing or not a number.
                        int amount = 1;
                        // Integer.parseInt also throws NumberFormatException on null, so a missing
                        // amount falls back to 1 as well. For example, "5" gives 5, while "2.5" or
                        // an absent value gives 1.
                        try {
                            amount = Integer.parseInt(amountGiven);
                        } catch (NumberFormatException e) {
                            amount = 1;
                        }
                        // A later validationRequestFailed in the same show overwrites this with 0,
                        // which suppresses the reward callback.
                        rewardedAmountGiven = amount;
                        WJLog.LOGD("Applovin rewardVerified: " + currencyName + " " + amountGiven);
                    }

                    @Override
                    public void userOverQuota(AppLovinAd ad, Map response) {
                        WJLog.LOGD("Applovin userOverQuota.");
                    }

                    @Override
                    public void userRewardRejected(AppLovinAd ad, Map response) {
                        WJLog.LOGD("Applovin userRewardRejected.");
                    }

                    // The reward could not be validated, so nothing is granted.
                    @Override
                    public void validationRequestFailed(AppLovinAd ad, int errorCode) {
                        rewardedAmountGiven = 0;
                        if (errorCode == -500) {
                            WJLog.LOGD("Applovin validationRequestFailed INCENTIVIZED_SERVER_TIMEOUT, set amountGiven 0");
                        } else if (errorCode == -600) {
                            WJLog.LOGD("Applovin validationRequestFailed INCENTIVIZED_USER_CLOSED_VIDEO, set amountGiven 0");
                        } else {
                            WJLog.LOGD("Applovin validationRequestFailed else, set amountGiven 0");
                        }
                    }

                    // User clicked the close button before the reward playable was watched to completion (no reward granted)
                    @Override
                    public void userDeclinedToViewAd(AppLovinAd ad) {
                        WJLog.LOGD("Applovin userDeclinedToViewAd.");
                    }
                }, new AppLovinAdVideoPlaybackListener() {
                    @Override
                    public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
                        // Video ended.
                        WJLog.LOGD("Applovin videoPlaybackEnded");
                    }

                    @Override
                    public void videoPlaybackBegan(AppLovinAd ad) {
                        WJLog.LOGD("Applovin videoPlaybackBegan");
                    }
                }, new AppLovinAdDisplayListener() {
                    @Override
                    public void adDisplayed(AppLovinAd appLovinAd) {
                        WJLog.LOGD("Applovin adDisplayed");
                        WJUtils.call_cpp_back(0, "", 54);
                    }

                    @Override
                    public void adHidden(AppLovinAd appLovinAd) {
                        // Only a positive amount is reported. For example, a verified amount of 5
                        // leads to call_cpp_back(5, "", 53) and then call_cpp_back(0, "", 55). A
                        // rejected, failed or declined view leaves 0 and yields only the second
                        // call.
                        if (rewardedAmountGiven > 0) {
                            WJLog.LOGD("Applovin adHidden, rewarded " + rewardedAmountGiven + ", callback.");
                            WJUtils.call_cpp_back(rewardedAmountGiven, "", 53);
                        } else {
                            WJLog.LOGD("Applovin adHidden, don't callback.");
                        }
                        // Sent on every hide, rewarded or not, so native code always learns that
                        // the ad closed.
                        WJUtils.call_cpp_back(0, "", 55);
                        // Preloads the next ad straight away so that a later playVideo finds one
                        // ready.
                        cacheVideo();
                    }
                }, new AppLovinAdClickListener() {
                    @Override
                    public void adClicked(AppLovinAd appLovinAd) {
                        WJLog.LOGD("Applovin adClicked");
                    }
                });
            } else {
                // The else branch triggers a preload, so a retry after the load finishes can show
                // the ad.
                WJLog.LOGD("Applovin video is not ready.");
                cacheVideo(); //request check ready again.
            }
        }
    }

}
