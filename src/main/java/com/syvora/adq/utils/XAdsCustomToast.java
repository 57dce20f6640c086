/*
 * Shows a short toast at the bottom of the screen using a custom inflated layout. Each showToast
 * call inflates the layout, builds a new Toast, sets the text and shows it; clearToast then nulls
 * both static fields, so no Toast or view is reused between calls. Exceptions while setting text
 * or showing are swallowed.
 */
package com.syvora.adq.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syvora.adq.R;

@SuppressLint("StaticFieldLeak")
public class XAdsCustomToast {

    private static Toast mToast = null;
    private static TextView mToastTxt = null;



    /**
     * 커스텀 토스트 사용을 위한 기본 초기화
     *
     * @param context Application Context
     */
    @SuppressLint("InflateParams")
    private static boolean initEadCustomToast(Context context) {
        final LayoutInflater inflater = (LayoutInflater) (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

        if (inflater != null) {
            final View mToastView = inflater.inflate(R.layout.lay_common_custom_toast, null);
            mToastTxt = mToastView.findViewById(R.id.ead_toast_txt);

            mToast = new Toast(context);

            // Bottom gravity with a 150-pixel upward offset.
            mToast.setGravity(Gravity.BOTTOM, 0, 150);
            mToast.setDuration(Toast.LENGTH_SHORT);

            mToast.setView(mToastView);
            // Returns false on success; true means no inflater was available, and the caller
            // returns before showing anything.
            return false;

        }
        return true;
    }



    /**
     * 커스텀 토스트 메시지 보여주기
     *
     * @param context Application Context
     * @param msg     출력할 메시지
     */
    public static void showToast(Context context, String msg) {
        try {
            if (mToast == null) {

                if (initEadCustomToast(context)) return;
            }
            mToastTxt.setText(msg);
            mToast.show();
        } catch (Exception e) {
        }

        // Runs after a successful show and after a caught exception, but not after the early
        // return, when the fields were never set.
        clearToast();
    }

    /**
     * 커스텀 토스트 메시지 보여주기
     *
     * @param context   Application Context
     * @param msgResour 출력할 메시지
     */
    public static void showToast(Context context, int msgResour) {
        try {
            if (mToast == null) {
                if (initEadCustomToast(context)) return;
            }

            mToastTxt.setText(context.getResources().getString(msgResour));
            mToast.show();

        } catch (Exception e) {
        }
        clearToast();
    }

    private static void clearToast(){
        mToast = null;
        mToastTxt = null;
    }
}
