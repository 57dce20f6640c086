/*
 * Shows a full-screen dimmed dialog with two choices: capture the current view or capture
 * everything. Each choice dismisses the dialog by default. A caller replaces that behavior by
 * passing its own listener to the matching setter.
 */
package com.syvora.adq.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syvora.adq.R;
import com.syvora.adq.utils.ADQConstants;

public class BrowserCaptureDialog extends Dialog {

    private TextView mCurrentCaptureView;
    private TextView mAllCaptureView;

    public BrowserCaptureDialog(@NonNull Context context) {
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
        // Width and height match the parent, so the dialog window spans the screen, and the layout
        // decides where the two entries sit within it.
        lpWindow.width = WindowManager.LayoutParams.MATCH_PARENT;
        lpWindow.height = WindowManager.LayoutParams.MATCH_PARENT;

        if (getWindow() != null) {
            getWindow().setAttributes(lpWindow);
        }

        setContentView(R.layout.lay_dialog_capture);

        mCurrentCaptureView = findViewById(R.id.capture_dialog_current_txt);
        mAllCaptureView = findViewById(R.id.capture_dialog_all_txt);

        // Installs the dismiss-only defaults, so both entries close the dialog even if the caller
        // never sets a listener.
        setCurrentCaptureClickListener(null);
        setAllCaptureClickListener(null);
    }

    /**
     * A non-null listener replaces the default and does not dismiss by itself; passing null puts
     * the dismiss-only listener back.
     */
    public void setCurrentCaptureClickListener(final View.OnClickListener listener) {
        if (listener != null) {
            mCurrentCaptureView.setOnClickListener(listener);
        } else {
            mCurrentCaptureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Same rule as the current-capture setter, applied to the all-capture entry.
     */
    public void setAllCaptureClickListener(final View.OnClickListener listener) {
        if (listener != null) {
            mAllCaptureView.setOnClickListener(listener);
        } else {
            mAllCaptureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
    }
}
