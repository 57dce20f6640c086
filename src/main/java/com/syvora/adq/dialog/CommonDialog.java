/*
 * Shows a full-screen dimmed message dialog with one confirm button that always dismisses it. The
 * text is set after construction through one of two setContent overloads. No method attaches
 * another action to the button.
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
public class CommonDialog extends Dialog {

    private TextView mContentView;
    private Button mConfirmBtn;

    public CommonDialog(@NonNull Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        setLayout();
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
        lpWindow.width = WindowManager.LayoutParams.MATCH_PARENT;
        lpWindow.height = WindowManager.LayoutParams.MATCH_PARENT;

        if (getWindow() != null) {
            getWindow().setAttributes(lpWindow);
        }

        setContentView(R.layout.lay_dialog_common);
        mContentView = findViewById(R.id.common_dialog_content_txt);
        mConfirmBtn = findViewById(R.id.common_dialog_btn);

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * A null string is ignored and leaves the previous text, so it cannot clear the content; an
     * empty string does clear it.
     */
    public void setContent(String contet) {
        if (mContentView != null && contet != null) {
            mContentView.setText(contet);
        }
    }

    /**
     * Takes a string resource id, which TextView resolves; an id that is not a string resource
     * throws Resources.NotFoundException.
     */
    public void setContent(int contet) {
        if (mContentView != null) {
            mContentView.setText(contet);
        }
    }
}
