/*
 * Shows a new guest's name and password from its arguments. Its button reports the login to the
 * game, opens the after-login page and closes the login activity.
 */
package com.jalvator.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvator.sdk.config.AppConfig;

/**
 * Shows a new guest's name and password; its button ends the login.
 */
public class JmSetUserFragment extends JmBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppConfig.resourceId(getActivity(), "jm_set_user", "layout"), container, false);
        // Takes every touch, so a click does not fall through to a screen beneath when this one is
        // added over it.
        view.setClickable(true);
        // The arguments are required, since null here throws. They come from
        // FragmentUtils.getJmSetUserFragment, and a missing key shows as the text "null".
        final Bundle args = getArguments();
        ((TextView) view.findViewById(AppConfig.resourceId(getActivity(), "tv_username", "id")))
                .setText("账号：" + args.getString("username"));
        ((TextView) view.findViewById(AppConfig.resourceId(getActivity(), "tv_password", "id")))
                .setText("密码：" + args.getString("upass"));
        view.findViewById(AppConfig.resourceId(getActivity(), "btn_enter", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports success with the reply values kept in the arguments. Only the
                // after-login page is opened, not a popup.
                wrapLoginInfo("success", args.getString("msg"), args.getString("username"),
                        args.getString("openid"), args.getString("gametoken"));
                turnToNotice(args.getString("url"));
                getActivity().finish();
            }
        });
        return view;
    }
}
