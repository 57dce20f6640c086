/*
 * Shows a titled, dimmed popup that lists strings as single-choice rows with an OK button, and it
 * keeps track of the chosen row. The constructor builds the whole layout and binds the list to an
 * inner adapter, which reads the dialog's mSelectPosition to mark one row. Tapping a row stores
 * its position and redraws the list. If setActivity() was given an activity that implements
 * RadioDialogEvent, that activity also receives the position and the constructor's type. Callers
 * read the final choice with getSelectPosition().
 */
package com.syvora.adq.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.syvora.adq.R;
import com.syvora.adq.utils.ADQConstants;

import java.util.ArrayList;

/**
 * List(Radio表示)型ダイアログ。
 * 
 * 
 */
@SuppressLint("ClickableViewAccessibility")
public class RadioListDialog extends Dialog {
    /** タイプ */
    private int mType;
    /** selectedのポジション */
    private int mSelectPosition;
    /** ListViewに表示する項目 */
    private ArrayList<String> mRadioArrayList;
    /** コンテキスト */
    private Context mContext;
    /** タイトル */
    private String mTitle;
    /** アクティビティ */
    private Activity mActivity;
    
    /** 確認ボタン */
    private Button mConfirmBtn;
    /** タイトル */
    private TextView mTitleTxt;
    
    /**
     * @param context コンテキスト
     * @param title タイトル
     * @param list 表示する項目
     * @param select_position セレクトのポジション
     * @param type タイプ
     */
    public RadioListDialog(Context context, String title, ArrayList<String> list , int select_position, int type) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        // The fields are assigned before setLayout() because the adapter and the title are built
        // from them there; the list is kept by reference, so the adapter shows the caller's own
        // list.
        mTitle = title;
        mContext = context;
        mRadioArrayList = list;
        mSelectPosition = select_position;
        mType = type;
        setLayout();
    }
    
    /**
     * アクティビティ
     * @param act RadioListDialogを起動したときのアクティビティ
     */
    public void setActivity(Activity act) {
        // This is optional: without it, row taps still change the selection but no one is
        // notified. The activity is cast to RadioDialogEvent only when a row is tapped.
        mActivity = act;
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
        
        WindowManager.LayoutParams lpWindow=new WindowManager.LayoutParams();
        lpWindow.gravity=Gravity.CENTER;                      /* 中央に配置 */
        lpWindow.flags=WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount=ADQConstants.DIALOG_DIM_VALUE;            /* 暗さ度合い 0.0f ~ 1.0f */
        lpWindow.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lpWindow.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (getWindow() != null) {
            getWindow().setAttributes(lpWindow);
        }
        
        setContentView(R.layout.lay_dialog_radio_list);
        
        mTitleTxt = (TextView) findViewById(R.id.radio_list_dialog_title_txt);
        mConfirmBtn = (Button) findViewById(R.id.radio_list_dialog_confirm_btn);
        /* 項目のListView表示 */
        ListView radioListView =  (ListView) findViewById(R.id.radio_list_dialog_list_view);
        // The adapter reads mSelectPosition from the dialog in every getView(), so the selection
        // lives in one field shared by the dialog and the adapter.
        final RadioListAdapter radioListAdapter = new RadioListAdapter(mRadioArrayList);
        radioListView.setAdapter(radioListAdapter);

        // Null installs a dismiss-only OK handler, so the button works even if the caller never
        // sets one.
        setConfirmBtnClickListener(null);
        setTitles(mTitle);
    }
    
    /**
     * タイトルを設定する。
     * 
     * @param titles タイトル 
     */
    private void setTitles(String titles) {
        // A null or empty title, or a missing title view, leaves whatever text the layout already
        // has.
        if (titles != null && !titles.isEmpty() && mTitleTxt != null)
            mTitleTxt.setText(titles);
    }
    
    /**
     * クリックリスナー。<br>
     * nullの場合はOKボタンでdismiss()する。
     * 
     * @param listener OnClickListener
     */
    public void setConfirmBtnClickListener(View.OnClickListener listener) {
        if (listener != null)
            mConfirmBtn.setOnClickListener(listener);
        else
            mConfirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
    }

    /**
     * 選択されたポジション値を返す。<br>
     * 
     * @return 選択されたポジション
     */
    public int getSelectPosition(){
        // This returns the last tapped row, or the constructor's select_position if no row was
        // tapped. For example, if the dialog opens with 2 and row 0 is tapped, this returns 0.
        return mSelectPosition;
    }

    @SuppressLint("InflateParams") private class RadioListAdapter extends BaseAdapter {

        class RadioViewHolder {
            TextView mRadioTxt;
            View mRadioIcon;
        }
        private ArrayList<String> mList = null;

        RadioListAdapter(ArrayList<String> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }
        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }
        @Override
        public long getItemId(int i) {
            return i;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            RadioViewHolder holder;
            View cellView = convertView;
            // Rows are recycled: a new row is inflated only when convertView is null, and its
            // views are cached in a RadioViewHolder tag so reused rows skip findViewById.
            if (cellView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                cellView = inflater.inflate(R.layout.lay_dialog_radio_list_item, null);

                holder = new RadioViewHolder();
                holder.mRadioTxt = (TextView) cellView.findViewById(R.id.radio_list_dialog_item_title_txt);
                holder.mRadioIcon = cellView.findViewById(R.id.radio_list_dialog_select_layout);
                cellView.setTag(holder);
            } else {
                holder = (RadioViewHolder) cellView.getTag();
            }

            /* テキストと選択状態の表示 */
            if (mList.get(position) != null && !mList.get(position).isEmpty())
                holder.mRadioTxt.setText(mList.get(position));
            // Only the row whose index equals mSelectPosition shows the icon and the selected text
            // color; if the position is outside 0 to count-1, no row is marked.
            if (mSelectPosition == position) {
                holder.mRadioIcon.setVisibility(View.VISIBLE);
                holder.mRadioTxt.setTextColor(mContext.getResources().getColor(R.color.common_dialog_text_color));
            }
            else {
                holder.mRadioIcon.setVisibility(View.GONE);
                holder.mRadioTxt.setTextColor(mContext.getResources().getColor(R.color.common_dialog_txt_color));
            }

            /* クリックリスナーの設定 */
            cellView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Storing the position and then calling notifyDataSetChanged() rebinds the
                    // visible rows. With row 2 chosen, tapping row 0 sets 0, and the redraw hides
                    // row 2's icon and shows row 0's.
                    mSelectPosition = position;
                    notifyDataSetChanged();
                    // If the activity does not implement RadioDialogEvent, the cast throws and the
                    // exception is caught, so the selection still changes but no callback runs.
                    try {
                        if (mActivity != null)
                            setItemChangedListener((RadioDialogEvent)mActivity, mSelectPosition, mType);
                    }
                    catch (Exception e) {}
                }
            });

            return cellView;
        }
    }
    
    /**
     * リスナーインターフェース
     */
    public interface RadioDialogEvent {
        /**
         * Methodは、mRadioListViewの選択Item変更時に通知する。
         * 
         * @param selectPosition 選択されたItemのポジション
         * @param type タイプ
         */
        void setItemChangedListener(int selectPosition, int type);
    }
    /**
     * 変更されたアイテムポジションを通知する。
     * @param obj RadioDialogEvent
     * @param position ポジション
     * @param type タイプ
     */
    private void setItemChangedListener(RadioDialogEvent obj, int position, int type) {
        // Forwards the tapped position together with the type given to the constructor.
        obj.setItemChangedListener(position, type);
    }
}
