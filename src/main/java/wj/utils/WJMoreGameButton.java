/*
 * Shows a single shared "more games" button over the activity layout; it cycles through app icons
 * every five seconds and opens either a dialog or a default URL when tapped. The static show, hide
 * and resume methods manage that one instance and whether it should be on screen. The reader's
 * completion callback and a Timer both post messages to a Handler, which loads the new data and
 * advances the icon on the handler's thread. Data may come from the cache when the button is built
 * or from the reader when it finishes loading.
 */
package wj.utils;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The layout is built in the constructor, but it only goes on screen through the static showButton
 * methods.
 */
public class WJMoreGameButton extends AbsoluteLayout implements View.OnTouchListener, View.OnClickListener, WJMoreGameReader.MoreGameUpdateCallback, Handler.Callback {

    public static final int BUTTON_LAYOUT_ID = 1523;

    private static final int HANDLER_MSG_LOAD_MOREGAME_DATA = 1;
    private static final int HANDLER_MSG_SHOW_NEXT_APP = 2;

    /**
     * Only one button exists at a time; the first showButton call with coordinates creates it and
     * later calls reuse it.
     */
    private static WJMoreGameButton sharedMGButton = null;
    /**
     * Records whether the button should be visible, so that a pause-time hide can be undone by
     * resumeButton.
     */
    private static boolean sharedMGButtonShowing = false;
    private static int moreGameDefaultButtonResourceId = R.drawable.moregame_defaultbutton;
    /**
     * A value of -1 means the default rule in isMoregameEnabled applies, 1 forces the button on,
     * and any other value turns it off.
     */
    public static int moregameEnabled = -1;

    /**
     * Starts at -1, so the first icon advance moves to index 0.
     */
    private int currentIdx = -1;
    private Handler handler;
    private Timer timer;
    private WJUtilsInterface wjutilsInterface;

    private String thisAppId;
    private String defUrl;

    private View buttonLayout;
    private ImageButton button;
    private WJMoreGameReader.MoreGameData moreGameData;

    public WJMoreGameButton(WJUtilsInterface activityIf, String thisAppId, String defUrl,int x, int y, int w, int h, char color) {
        super(activityIf.getActivity());
        wjutilsInterface = activityIf;
        this.thisAppId = thisAppId;
        this.defUrl = defUrl;
        buttonLayout = inflate(getContext(), R.layout.wjmoregame_button_layout_kf, null);
        buttonLayout.setId(BUTTON_LAYOUT_ID);
        // When the feature is off, only the inner layout is hidden, and onClick ignores taps on
        // it.
        if (!isMoregameEnabled())
            buttonLayout.setVisibility(INVISIBLE);
        addView(buttonLayout);
        button = (ImageButton) findViewById(R.id.moregame_button);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        button.setLayoutParams(layoutParams);
        button.setOnClickListener(this);
        button.setOnTouchListener(this);
        button.setImageResource(moreGameDefaultButtonResourceId);
        ImageButton button_text = (ImageButton) findViewById(R.id.moregame_buttontext);

        // A color of '0' hides the text image, '2' swaps in the black text image, and any other
        // value keeps the image from the layout.
        if(color=='0')
            button_text.setVisibility(INVISIBLE);
        else if(color=='2')
            button_text.setImageResource(R.drawable.moregame_defaultbutton_text_black);

        LinearLayout.LayoutParams layoutParams1=(LinearLayout.LayoutParams) button_text.getLayoutParams();
        layoutParams1.width=w;
        layoutParams1.height=h;
        button_text.setLayoutParams(layoutParams1);

        // The Handler is bound to the looper of the constructing thread, so timer ticks and reader
        // callbacks are all applied there.
        handler = new Handler(this);
        WJMoreGameReader.addUpdateCallback(this);
        // While a download is in progress, the cached data is not read; onComplete supplies the
        // data instead.
        if (!WJMoreGameReader.isLoadingFromInternet()) {
            loadMoreGameData(null);
        }
    }


    /**
     * Passing -1 for x or y places the button at the right or bottom edge.
     */
    public static void showButton(WJUtilsInterface activityIf,int x, int y, int w, int h, String thisAppId, String defUrl, char color) {
        WJLog.LOGD("show MoreGame Button");
        if (sharedMGButton == null) {
            WJLog.LOGD("create new MoreGame Button");
            Point size = WJUtils.getScreenSize();
            int dxy = WJUtils.dip2px(activityIf.getActivity(), 5);
            // For example, with a screen 1080 wide, w 150 and a 5 dip margin of 10 px, x becomes
            // 1080 - 150 - 10 = 920.
            if(x==-1)
                x = size.x - w - dxy;
            if(y==-1) {
                y = size.y - h - dxy;
                // When the text image is visible, the button is raised another 13 dip, presumably
                // to leave room for the text.
                if(color!='0')
                    y -= WJUtils.dip2px(activityIf.getActivity(),13);
            }
            sharedMGButton = new WJMoreGameButton(activityIf, thisAppId, defUrl,x, y, w, h, color);
            AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, y);
            sharedMGButton.setLayoutParams(layoutParams);
        }
        showButton(activityIf);
    }



    public static void showButton(WJUtilsInterface activityIf) {
        if (sharedMGButton != null) {
            sharedMGButtonShowing = true;
            // The button is added to the layout only if it has no parent, so repeated show calls
            // do not add it twice.
            if (sharedMGButton.getParent() == null) {
                activityIf.getLayout().addView(sharedMGButton);
            }
            sharedMGButton.showInAni();
        }
    }

    public static void resumeButton(WJUtilsInterface activityIf) {
        WJLog.LOGD("resume showMoreGameButton");
        if (sharedMGButtonShowing) {
            showButton(activityIf);
        }
    }

    public static boolean isMoregameEnabled() {
        if (moregameEnabled == -1) {
            // This is the rule for the default state -1: the button is enabled unless the platform
            // store name equals "360".
            return !WJUtils.getPlatformStoreName().equals("360");
        } else if (moregameEnabled == 1) {
            return true;
        }
        return false;
    }

    public static void hideButton(WJUtilsInterface activityIf, boolean isOnPause) {
        if (isOnPause) {
            WJLog.LOGD("hide MoreGame Button onPause");
        } else {
            WJLog.LOGD("hide MoreGame Button");
        }
        if (sharedMGButton != null) {
            if (sharedMGButtonShowing) {
                sharedMGButton.hide();
                activityIf.getLayout().removeView(sharedMGButton);
            }
            // A pause-time hide keeps the showing flag set, so resumeButton puts the button back
            // afterwards.
            if (!isOnPause) {
                sharedMGButtonShowing = false;
            }
        }
    }

    public static boolean isShowing() {
        return sharedMGButton != null && sharedMGButtonShowing;
    }

    public static WJMoreGameButton getInstance() {
        return sharedMGButton;
    }

    public static void setMoreGameDefaultButtonResourceId(int id) {
        moreGameDefaultButtonResourceId = id;
    }

    public void freeData(boolean loadDefaultIcon) {
        if (moreGameData != null) {
            WJLog.LOGD("free MoreGame Button data");
            // The bitmap is detached from the button before the data is released; loadDefaultIcon
            // chooses whether the default image replaces it.
            button.setImageBitmap(null);
            if (loadDefaultIcon)
                button.setImageResource(moreGameDefaultButtonResourceId);
            moreGameData.clearAndRelease();
            moreGameData = null;
        }
    }

    public void hide() {
        WJLog.LOGD("hideMoreGameButton clearAnimation and invisible");
        clearAnimation();
        setVisibility(INVISIBLE);
    }

    public void showInAni() {
        WJLog.LOGD("showMoreGameButton showInAni");
        setVisibility(VISIBLE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            button.setAlpha(255);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            button.setAlpha(180);
        }
        // Returning false lets the touch continue to onClick; this method only dims the button
        // while it is pressed.
        return false;
    }

    @Override
    public void onClick(View v) {
        if(buttonLayout.getVisibility()==INVISIBLE)
            return;
        // With no data or an empty app list, the tap opens defUrl instead of the dialog.
        if (moreGameData == null || moreGameData.getAppInfoList().size() == 0) {
            WJUtils.openURL(defUrl);
        } else {
            WJMoreGameDialog.show(wjutilsInterface, thisAppId, defUrl);
        }
    }

    @Override
    public void onBegin() {

    }

    @Override
    public void onComplete(boolean success, WJMoreGameReader.MoreGameData newMoreGameData) {
        // The new data, possibly null, is passed through the handler so that loadMoreGameData runs
        // on the handler's thread.
        Message msg = new Message();
        msg.what = HANDLER_MSG_LOAD_MOREGAME_DATA;
        msg.obj = newMoreGameData;
        handler.sendMessage(msg);
    }

    private void loadMoreGameData(WJMoreGameReader.MoreGameData data) {
        WJLog.LOGD("load MoreGameData to display");
        // If data is null and data is already held, nothing is done; otherwise the current data is
        // read from the reader's store.
        if (data == null) {
            if (moreGameData != null)
                return;
            data = WJMoreGameReader.readCurrentMoreGameData(getContext(), thisAppId);
        }
        data.exceptButtonNotDisplay();
        data.readAppInfoListIconBitmap(getContext());

        if (isMoregameEnabled()) {
            buttonLayout.setVisibility(VISIBLE);
        } else {
            buttonLayout.setVisibility(INVISIBLE);
        }

        final int count = data.getAppInfoList().size();
        // A shorter new list could leave the index out of range, so it is reset to 0.
        if (currentIdx >= count) currentIdx = 0;
        // The old data is released without the default icon, because the next icon or the default
        // image is set just below.
        freeData(false);
        moreGameData = data;
        if (count == 0) {
            button.setImageResource(moreGameDefaultButtonResourceId);
        } else if (timer == null){
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handleShowNextApp();
                }
            }, 0, 5000);
        } else {
            handleShowNextApp();
        }
    }

    private void handleShowNextApp() {
        Message msg = new Message();
        msg.what = HANDLER_MSG_SHOW_NEXT_APP;
        handler.sendMessage(msg);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case HANDLER_MSG_LOAD_MOREGAME_DATA:
                loadMoreGameData((WJMoreGameReader.MoreGameData) msg.obj);
                break;
            case HANDLER_MSG_SHOW_NEXT_APP: {
                // Ticks are skipped while the button is not visible, so the index does not move
                // while it is hidden.
                if (moreGameData != null && getVisibility() == VISIBLE) {
                    final int count = moreGameData.getAppInfoList().size();
                    if (count != 0) {
                        // The index wraps around: with 3 apps it goes -1, 0, 1, 2, then back to 0.
                        currentIdx ++;
                        if (currentIdx >= count) currentIdx = 0;
                        button.setImageBitmap(moreGameData.getAppInfoList().get(currentIdx).getIconBitmap());
                    }
                }
                break;
            }
        }
        return true;
    }
}
