package com.baidu.mobads;

import android.content.Context;
import android.view.View;

import org.json.JSONObject;

/**
 * Stand-in for the Baidu ad service's banner, which can't be had here: a plain view of banner size
 * (320x50 dip) that reports its ad ready and shown once it has been laid out.
 */
public class AdView extends View {
    private static final int WIDTH_DIP = 320;
    private static final int HEIGHT_DIP = 50;

    private AdViewListener listener;
    private boolean shown = false;

    /**
     * Place id ignored: nothing is fetched, so onAdFailed never fires.
     */
    public AdView(Context context, String adPlaceId) {
        super(context);
        setBackgroundColor(0xFFFF9800);
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (WIDTH_DIP * density + 0.5f), (int) (HEIGHT_DIP * density + 0.5f));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (!shown && listener != null) {
            shown = true;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdReady(AdView.this);
                    listener.onAdShow(new JSONObject());
                }
            });
        }
    }
}
