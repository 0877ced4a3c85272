/*
 * Compound view that inflates an input field and a send button into itself from a layout resolved
 * by name. The constructors chain to the three-argument one, so initView runs once whichever
 * constructor Android or code uses. Callers read the code and wire the send action through the two
 * getters.
 */
package com.jalvator.sdk.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalvator.sdk.config.AppConfig;

public class VerifyCodeEditText extends LinearLayout {

    private EditText etInput;
    private Button btnSend;

    public VerifyCodeEditText(Context context) {
        this(context, null);
    }

    public VerifyCodeEditText(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated children to this LinearLayout, so the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "jm_verify_code_edittext", "layout"), this);
        etInput = findViewById(AppConfig.resourceId(context, "et_input_verify_code", "id"));
        btnSend = findViewById(AppConfig.resourceId(context, "btn_send", "id"));
    }

    public EditText getEditText() {
        return etInput;
    }

    public Button getButton() {
        return btnSend;
    }

}
