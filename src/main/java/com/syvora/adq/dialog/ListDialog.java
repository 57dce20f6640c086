/*
 * Shows a centered, dimmed popup of up to four text actions (new tab, modify, copy link, delete),
 * and which of them appear depends on the type given to the constructor. The constructor builds
 * the layout and finds all four views, so callers can attach listeners right after creating the
 * dialog. Each action starts with a listener that only dismisses the dialog, and a non-null
 * listener passed to the matching setter replaces it.
 */
package com.syvora.adq.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.syvora.adq.R;
import com.syvora.adq.utils.ADQConstants;

/**
 * リスト表示ダイアログ。
 * 
 * 
 */
public class ListDialog extends Dialog {
    /** 新しいタブ */
    private TextView mNewTabView;
    /** 編集 */
    private TextView mModifyTabView;
    /** リンクをコピー */
    private TextView mCopyTabView;
    /** 削除 */
    private TextView mDeleteView;

    /** タイプ */
    private int CURRENT_TYPE = 0;


    
    /**
     * @param context Context
     * @param type タイプ
     */
    public ListDialog(Context context, int type) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        // The type must be stored before setLayout(), because setLayout() reads it to choose which
        // actions to show; in the other order it would always see the default 0.
        CURRENT_TYPE = type;
        setLayout();
    }

    /* (非 Javadoc)
     * @see android.app.Dialog#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // ダイアログの外側をタップしたときにCancelする
        this.setCanceledOnTouchOutside(true);
    }
    
    /**
     * レイアウトを設定する
     */
    private void setLayout() {
        
        // A fresh LayoutParams replaces the window attributes as a whole, so the centering,
        // dimming and wrap-content size set here are the entire window setup. The dim level is the
        // same shared constant the other dialogs use.
        WindowManager.LayoutParams lpWindow=new WindowManager.LayoutParams();
        lpWindow.gravity=Gravity.CENTER;                      /* 中央に配置 */
        lpWindow.flags=WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount=ADQConstants.DIALOG_DIM_VALUE;            /* 暗さ度合い 0.0f ~ 1.0f */
        lpWindow.width = WindowManager.LayoutParams.WRAP_CONTENT;     /* 幅 */
        lpWindow.height = WindowManager.LayoutParams.WRAP_CONTENT;    /* 高さ */
        if (getWindow() != null) {
            getWindow().setAttributes(lpWindow);
        }
        setContentView(R.layout.lay_dialog_list);
            
        /* 新しいタブ */
        mNewTabView = (TextView) findViewById(R.id.list_dialog_new_tab);
        /* 編集 */
        mModifyTabView = (TextView) findViewById(R.id.list_dialog_modify_tab);
        /* リンクをコピー */
        mCopyTabView = (TextView) findViewById(R.id.list_dialog_copy_link_tab);
        /* 削除 */
        mDeleteView = (TextView) findViewById(R.id.list_dialog_delete_tab);

        // Null installs the dismiss-only defaults, so tapping any action closes the dialog even if
        // the caller never sets a listener.
        setNewTabClickListener(null);
        setModifyClickListener(null);
        setCopyClickListener(null);
        setDeleteClickListener(null);

        // タイプ 1: コピーを表示, 2: 編集を表示, 3: 新しいタブを隠して編集を表示
        if (CURRENT_TYPE == ADQConstants.TYPE_HISTORY) {
            mCopyTabView.setVisibility(View.VISIBLE);
        }
        else if (CURRENT_TYPE == ADQConstants.TYPE_BOOKMARK) {
            mModifyTabView.setVisibility(View.VISIBLE);
        }
        else if (CURRENT_TYPE == ADQConstants.TYPE_DOWNLOAD) {
            mNewTabView.setVisibility(View.GONE);
            mModifyTabView.setVisibility(View.VISIBLE);
        }
    }
    
    
    /**
     * A non-null listener fully replaces the default, so it does not close the dialog unless it
     * calls dismiss() itself; null puts the dismiss-only listener back.
     */
    public void setNewTabClickListener(View.OnClickListener listener) {
        if (listener != null)
            mNewTabView.setOnClickListener(listener);
        else
            mNewTabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
    }
    
    public void setModifyClickListener(View.OnClickListener listener) {
        if (listener != null)
            mModifyTabView.setOnClickListener(listener);
        else
            mModifyTabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
    }
    
    public void setCopyClickListener(View.OnClickListener listener) {
        if (listener != null)
            mCopyTabView.setOnClickListener(listener);
        else
            mCopyTabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
    }
    
    /**
     * Same rule for the delete action: null means a tap only dismisses.
     */
    public void setDeleteClickListener(View.OnClickListener listener) {
        if (listener != null)
            mDeleteView.setOnClickListener(listener);
        else
            mDeleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
    }
}
