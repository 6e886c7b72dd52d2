package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the Baidu ad service's splash ad, which can't be had here: it puts a plain view in
 * the container it is given, reports it presented, and reports it dismissed after a few seconds.
 */
public class SplashAd {
    private static final long SHOW_MILLIS = 3000;

    public enum SplashType {
        REAL_TIME
    }

    /**
     * Place id ignored: nothing is fetched, so onAdFailed never fires.
     */
    public SplashAd(Context context, ViewGroup container, final SplashAdListener listener, String adPlaceId, boolean canClick, SplashType type) {
        View ad = new View(context);
        ad.setBackgroundColor(0xFF4CAF50);
        container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdPresent();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onAdDismissed();
            }
        }, SHOW_MILLIS);
    }
}
