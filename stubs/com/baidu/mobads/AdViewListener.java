package com.baidu.mobads;

import org.json.JSONObject;

/**
 * Stand-in for the Baidu ad service's banner listener.
 */
public interface AdViewListener {
    void onAdReady(AdView adView);

    void onAdShow(JSONObject info);

    void onAdFailed(String reason);

    void onAdSwitch();

    void onAdClick(JSONObject info);
}
