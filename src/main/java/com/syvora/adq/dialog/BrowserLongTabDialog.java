/*
 * Shows a full-screen dimmed menu for a long press in the browser. It has a title, open and
 * new-tab entries, and one extra entry chosen by the type: copy link or download images. The
 * constructor stores the type first, then builds the layout, which reads that type, and sets the
 * title last because it needs the title view. Every entry starts with a dismiss-only listener that
 * callers replace through the four setters.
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

public class BrowserLongTabDialog extends Dialog {

    /**
     * Read by setLayout to pick the extra entry, so it must be assigned before setLayout runs.
     */
    private int CURRENT_TYPE;

    private TextView mTitleView;
    private TextView mOpenTabView;
    private TextView mCopyTabView;
    private TextView mDownloadTabView;
    private TextView mNewTabView;

    public BrowserLongTabDialog(@NonNull Context context, int type, String title) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        CURRENT_TYPE = type;
        setLayout();
        setTitles(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setCanceledOnTouchOutside(true);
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

        setContentView(R.layout.lay_dialog_longtab);

        mTitleView = findViewById(R.id.long_tab_dialog_title_txt);
        mOpenTabView = findViewById(R.id.long_tab_dialog_open_tab);
        mCopyTabView = findViewById(R.id.long_tab_dialog_copy_link);
        mDownloadTabView = findViewById(R.id.long_tab_dialog_download_images);
        mNewTabView = findViewById(R.id.long_tab_dialog_new_tab);

        // The defaults go in before any caller code runs, so every entry closes the menu even when
        // the caller sets no listener.
        setOpenTabClickListener(null);
        setCopyClickListener(null);
        setDownloadClickListener(null);
        setNewTabClickListener(null);

        // type 1 shows the copy-link entry, type 2 the image download entry
        if (CURRENT_TYPE == ADQConstants.BROWSER_LONG_TAB_TYPE_LINK) {
            mCopyTabView.setVisibility(View.VISIBLE);
        } else if (CURRENT_TYPE == ADQConstants.BROWSER_LONG_TAB_TYPE_IMAGE) {
            mDownloadTabView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null title keeps whatever text the layout provides; an empty string still replaces it.
     */
    private void setTitles(String title) {
        if (title != null) {
            mTitleView.setText(title);
        }
    }

    /**
     * A non-null listener replaces the default and must dismiss the dialog itself if needed, while
     * null restores dismiss-only. The other three setters follow the same rule.
     */
    public void setOpenTabClickListener(final View.OnClickListener openTab) {
        if (openTab != null) {
            mOpenTabView.setOnClickListener(openTab);
        } else {
            mOpenTabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
    }

    public void setCopyClickListener(final View.OnClickListener copyTab) {
        if (copyTab != null) {
            mCopyTabView.setOnClickListener(copyTab);
        } else {
            mCopyTabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
    }

    public void setDownloadClickListener(final View.OnClickListener downloadTab) {
        if (downloadTab != null) {
            mDownloadTabView.setOnClickListener(downloadTab);
        } else {
            mDownloadTabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
    }

    public void setNewTabClickListener(final View.OnClickListener newTab) {
        if (newTab != null) {
            mNewTabView.setOnClickListener(newTab);
        } else {
            mNewTabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
    }
}
