package wj.utils;

import android.app.Activity;
import android.net.Uri;
import android.os.Message;
import android.widget.AbsoluteLayout;

/**
 * What the activity that hosts the game offers the wj.utils helpers.
 */
public interface WJUtilsInterface {
    /**
     * WJUtils.getActivity(), and through it every static helper, calls this on each use.
     */
    Activity getActivity();

    /** the helper's layout that lies over the game */
    AbsoluteLayout getLayout();

    /**
     * Sees each command of the game before the helper does.
     *
     * @return true when the command was handled here, so the helper does not get it
     */
    boolean onBeforeHandleMessage(Message msg);

    void iapSuccess(String sku);

    void moregameDialogOpened();

    void moregameAppClicked(String mgid);

    boolean isUnity();

    boolean onBeforeShowARDialogPrompt(String msg);

    boolean onShowARCameraDialog(Uri pictureUri, String msg);

    /**
     * Carries a tag, a text and a status back to a Unity host.
     */
    void unityCallback(int tag, String paramString, int status);
}
