/*
 * Gives every login screen the same tools: the saved account, toasts, fragment changes in the
 * activity's container, page openings, and the hand-off of a login's outcome to the game through
 * JiMiSDK. toAutologin ends a registration by running JmAutoLoginActivity's token login without a
 * screen, so that login changes no page.
 */
package com.jalvator.sdk.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.jalvator.sdk.activity.JmAutoLoginActivity;
import com.jalvator.sdk.common.JiMiSDK;
import com.jalvator.sdk.model.Registermsg;
import com.jalvator.sdk.utils.Seference;
import com.jalvator.sdk.utils.Utils;

/**
 * Base of the login screens: the saved account, messages, screen changes, pages and the login
 * outcome for the game.
 */
public class JmBaseFragment extends Fragment {
    /**
     * Set in onCreate, so it is null before that and ready by onCreateView.
     */
    protected Seference mSeference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSeference = new Seference(getActivity());
    }

    public void showMsg(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showUserMsg(String uname) {
        showMsg("欢迎，" + uname);
    }

    public void sendData(int what, Object obj, Handler handler) {
        // Lets a request's worker thread hand its result, as message what with obj, to the thread
        // of the given handler, for example the main thread.
        handler.sendMessage(handler.obtainMessage(what, obj));
    }

    public void replaceFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        // replace removes the screen now in frameId; addFragmentToActivity stacks the new screen
        // over it instead.
        fragmentManager.beginTransaction().replace(frameId, fragment).commit();
    }

    public void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        fragmentManager.beginTransaction().add(frameId, fragment).commit();
    }

    public void turnToIntent(String url) {
        Utils.openUrl(getActivity(), url);
    }

    public void turnToNotice(String url) {
        turnToNotice(url, "");
    }

    /**
     * Opens the after-login notice, then the popup notice; an empty one is skipped.
     */
    public void turnToNotice(String url, String popUrl) {
        // openUrl skips an empty URL, so the one-argument form opens only the first page.
        Utils.openUrl(getActivity(), url);
        Utils.openUrl(getActivity(), popUrl);
    }

    public void wrapLoginInfo(String status, String msg, String uname, String openid, String gametoken) {
        JiMiSDK.loginResult(status, msg, uname, openid, gametoken);
    }

    /**
     * Logs the new account in with its auto-login token. The caller may finish its activity
     * right after, so the login ends on the application context.
     */
    public void toAutologin(Registermsg registermsg) {
        // The returned task is not kept, so leaving the screen does not cancel the login; its
        // outcome reaches the game later through JiMiSDK.
        JmAutoLoginActivity.tokenLogin(getActivity().getApplicationContext(), registermsg.getAuto_login_token(), null);
    }
}
