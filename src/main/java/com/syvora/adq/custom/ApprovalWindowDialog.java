/*
 * Builds a centered approval popup with a banner image that depends on the device language, plus a
 * positive and a negative button. The whole layout is built in the constructor, so both buttons
 * exist before any caller attaches click listeners through the two setters. Each button also gets
 * a touch listener that only recolors its text while it is pressed. Click handling is left to
 * whatever listener the caller supplies.
 */
package com.syvora.adq.custom;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.syvora.adq.R;
import com.syvora.adq.utils.ADQConstants;

import java.util.Locale;

/**
 * Approval Window Dialog
 *
 */
@SuppressLint("ClickableViewAccessibility")
public class ApprovalWindowDialog extends Dialog {

    /**
     * Kept from the constructor so the banner drawable can be loaded from its resources.
     */
    private Context mContext;

    private Button mPositiveBtn;
    private Button mNegativeBtn;

    public ApprovalWindowDialog(@NonNull Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mContext = context;
        setLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A tap outside the popup cancels the dialog; the buttons themselves have no default
        // dismiss action.
        setCanceledOnTouchOutside(true);
    }

    private void setLayout() {
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();

        lpWindow.gravity = Gravity.CENTER;
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = ADQConstants.DIALOG_DIM_VALUE;
        // The window wraps its content, so the popup is only as large as its layout.
        lpWindow.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lpWindow.height = WindowManager.LayoutParams.WRAP_CONTENT;

        if (getWindow() != null) {
            getWindow().setAttributes(lpWindow);
        }

        setContentView(R.layout.lay_dialog_approved_window);

        ImageView mApprovedImage = findViewById(R.id.approved_img);
        Drawable imgDrawable;
        String curLang = Locale.getDefault().getLanguage();
        // Only the exact language code "ko" picks the Korean image; every other locale gets the
        // English one.
        if ("ko".equals(curLang)) {
            imgDrawable = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.icon_approved_bg_ko, null);
        } else {
            imgDrawable = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.icon_approved_bg_en, null);
        }
        mApprovedImage.setImageDrawable(imgDrawable);

        mPositiveBtn = findViewById(R.id.approved_positive_btn);
        mNegativeBtn = findViewById(R.id.approved_negative_btn);

        // The listener returns false, so the event still reaches the button's normal handling and
        // its click listener fires on release. ACTION_UP, CANCEL and OUTSIDE all restore the
        // normal text color, so a drag off the button does not leave the text white.
        mPositiveBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mPositiveBtn.setTextColor(getContext().getResources().getColor(R.color.white));
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_UP:
                        mPositiveBtn.setTextColor(getContext().getResources().getColor(R.color.dialog_txt_color));
                        break;
                }
                return false;
            }
        });

        mNegativeBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mNegativeBtn.setTextColor(getContext().getResources().getColor(R.color.white));
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_UP:
                        mNegativeBtn.setTextColor(getContext().getResources().getColor(R.color.dialog_txt_color));
                        break;
                }
                return false;
            }
        });
    }

    /**
     * A null listener or a missing button is ignored, so the previous listener stays. No listener
     * is installed by default, so a button does nothing on click until this is called.
     */
    public void setPositiveOnClickListener(final View.OnClickListener postive_listener) {
        if (mPositiveBtn != null && (postive_listener != null)) {
            mPositiveBtn.setOnClickListener(postive_listener);
        }
    }

    public void setNegativeOnClickListener(final View.OnClickListener negative_listener) {
        if (mNegativeBtn != null && (negative_listener != null)) {
            mNegativeBtn.setOnClickListener(negative_listener);
        }
    }
}
