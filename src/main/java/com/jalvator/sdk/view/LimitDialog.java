/*
 * Shows a modal, untitled dialog with a text area and two buttons, all resolved by resource name
 * at runtime through AppConfig.resourceId instead of compiled R constants. The constructor sets up
 * the window and then inflates the layout. Callers fill the text with setContent and attach click
 * handling through the two button getters.
 */
package com.jalvator.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jalvator.sdk.config.AppConfig;

public class LimitDialog extends Dialog {

    private TextView tvContent;
    private Button btnLeft;
    private Button btnRight;

    public LimitDialog(@NonNull Context context, boolean isCancelable) {
        super(context);
        setCanceledOnTouchOutside(false);
        setCancelable(isCancelable);
        // A transparent window background lets the inflated layout's own shape show without the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Must run before setContentView in initView, since Android rejects window feature
        // requests once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "jm_limit_dialog", "layout"), null);
        setContentView(view);
        tvContent = view.findViewById(AppConfig.resourceId(context, "qs_core_tv_title", "id"));
        btnLeft = view.findViewById(AppConfig.resourceId(context, "jm_limit_btn_left", "id"));
        btnRight = view.findViewById(AppConfig.resourceId(context, "jm_limit_btn_right", "id"));
    }

    public Button getLeftButton() {
        return btnLeft;
    }

    public Button getRightButtoin() {
        return btnRight;
    }

    /**
     * Needs initView to have found the text view; a failed id lookup leaves tvContent null here.
     */
    public void setContent(String content) {
        tvContent.setText(content);
    }
}
