/*
 * Shows a progress dialog on a translucent, title-less theme and dims the screen behind it with
 * the shared dim constant; the constructor sets the layout, so the dialog can be shown as soon as
 * it is created.
 */
package com.syvora.adq.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.syvora.adq.R;
import com.syvora.adq.utils.ADQConstants;

/**
 * カスタムProgressバー。
 * 
 * 
 */
public class ProgressDialog extends Dialog {
	
	/**
	 * @param context Context
	 */
	public ProgressDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
        setLayout();
	}
	

	/* (非 Javadoc)
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
    
    /**
     * レイアウトを設定する
     */
    private void setLayout() {
        
        // Unlike the other dialogs, no gravity or size is set here, so those fields keep the
        // defaults of a fresh LayoutParams and only the dim flag and amount are applied.
        WindowManager.LayoutParams lpWindow=new WindowManager.LayoutParams();
        lpWindow.flags=WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount=ADQConstants.DIALOG_DIM_VALUE;            /* 暗さ度合い 0.0f ~ 1.0f */
    
        if (getWindow() != null) {
            getWindow().setAttributes(lpWindow);
        }
        setContentView(R.layout.lay_dialog_progress);
    }    
}
