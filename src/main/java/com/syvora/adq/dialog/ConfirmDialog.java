/*
 * Shows a centered, wrap-sized dimmed dialog with a message, a positive button and a negative
 * button. Each constructor builds the layout first, because the setters only act on views that
 * setLayout has found. It then applies any listeners and the message. Both buttons start with
 * dismiss-only listeners, so a dialog built without listeners still closes from either button.
 */
package com.syvora.adq.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syvora.adq.R;
import com.syvora.adq.utils.ADQConstants;

@SuppressLint("ClickableViewAccessibility")
public class ConfirmDialog extends Dialog {

    private TextView mContentView;
    private Button mPositiveBtn;
    private Button mNegativeBtn;

    public ConfirmDialog(@NonNull Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        setLayout();
    }

    public ConfirmDialog(@NonNull Context context, String contet) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        setLayout();
        // A null message leaves the layout's own text in place.
        setContent(contet);
    }

    public ConfirmDialog(@NonNull Context context, String contet, View.OnClickListener postive_listener, View.OnClickListener negative_listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        setLayout();
        // Null listeners here keep the dismiss-only defaults installed by setLayout.
        setPositiveOnClickListener(postive_listener);
        setNegativeOnClickListener(negative_listener);
        setContent(contet);
    }

    public ConfirmDialog(@NonNull Context context, int contet, View.OnClickListener postive_listener, View.OnClickListener negative_listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        setLayout();
        setPositiveOnClickListener(postive_listener);
        setNegativeOnClickListener(negative_listener);
        // Same as the string form, but with a string resource id, which must exist or setText
        // throws.
        setContent(contet);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
    }

    private void setLayout() {
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();

        lpWindow.gravity = Gravity.CENTER;
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = ADQConstants.DIALOG_DIM_VALUE;
        lpWindow.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lpWindow.height = WindowManager.LayoutParams.WRAP_CONTENT;

        if (getWindow() != null) {
            getWindow().setAttributes(lpWindow);
        }

        setContentView(R.layout.lay_dialog_confirm);
        mContentView = findViewById(R.id.dialog_confirm_content_txt);
        mPositiveBtn = findViewById(R.id.dialog_confirm_positive_btn);
        mNegativeBtn = findViewById(R.id.dialog_confirm_negative_btn);

        // Installing the defaults here means every constructor, including the plain one, yields
        // buttons that close the dialog.
        setPositiveOnClickListener(null);
        setNegativeOnClickListener(null);
    }

    /**
     * Null is ignored, so the text stays unchanged; an empty string clears it.
     */
    public void setContent(String contet) {
        if (mContentView != null && contet != null) {
            mContentView.setText(contet);
        }
    }

    public void setContent(int contet) {
        if (mContentView != null) {
            mContentView.setText(contet);
        }
    }

    /**
     * Null installs a dismiss-only listener, while a non-null one replaces it and does not
     * dismiss by itself.
     */
    public void setNegativeOnClickListener(View.OnClickListener negative_listener) {
        if (mNegativeBtn != null) {
            if (negative_listener == null) {
                mNegativeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            } else {
                mNegativeBtn.setOnClickListener(negative_listener);
            }
        }
    }

    /**
     * Works like the negative setter: a caller's listener runs instead of dismissing, so it must
     * call dismiss() itself to close the dialog.
     */
    public void setPositiveOnClickListener(View.OnClickListener postive_listener) {
        if (mPositiveBtn != null) {
            if (postive_listener == null) {
                mPositiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            } else {
                mPositiveBtn.setOnClickListener(postive_listener);
            }
        }
    }

    /**
     * The button is found in the constructor, so this can be called any time after construction; a
     * null text leaves the label empty.
     */
    public void setPositiveBtnText(String txt) {
        mPositiveBtn.setText(txt);
    }

    public void setNegativeBtnText(String txt) {
        mNegativeBtn.setText(txt);
    }
}
