/*
 * Shows browsing history grouped by day in an expandable list, with long-press options to open an
 * entry in a new tab, copy its URL or delete it, plus a delete-all action. onCreate builds the
 * views, and getHistoryData then reads the items returned by getLastHundredItems. It splits them
 * into mGroupList (day labels) and mChildList (the entries for each day). These two lists must
 * keep the same length and stay index-aligned, because the adapter and the long-press handlers
 * address entries by group and child position. Deletes go to HistoryDBManager first, and the lists
 * change only when it reports success.
 */
package com.syvora.adq.browser.history;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syvora.adq.R;
import com.syvora.adq.dialog.ConfirmDialog;
import com.syvora.adq.dialog.ListDialog;
import com.syvora.adq.utils.ADQConstants;
import com.syvora.adq.utils.XAdsCustomToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class BrowserHistoryActivity extends Activity {

    private RelativeLayout mHistoryEmptyLayout;
    private ExpandableListView mHistoryListView;

    private HistoryExpandableAdapter mHistoryAdapter;
    /**
     * One label per day, either the localized "today" string or a yyyy-MM-dd date.
     */
    private ArrayList<String> mGroupList;
    /**
     * Entry lists parallel to mGroupList; index i holds the entries for the label at index i.
     */
    private ArrayList<ArrayList<HistoryItemObject>> mChildList;

    private ConfirmDialog mConfirmDialog;
    private ListDialog mHistoryLongTabDialog;
    /**
     * Created in getHistoryData; until then hasHistory takes its null branch.
     */
    private HistoryDBManager mHistoryDBHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_browser_history);
        setLayout();

        getHistoryData();
    }

    @Override
    protected void onDestroy() {
        if(mConfirmDialog != null){
            if(mConfirmDialog.isShowing()){
                mConfirmDialog.dismiss();
            }
            mConfirmDialog = null;
        }
        if(mHistoryLongTabDialog != null){
            if(mHistoryLongTabDialog.isShowing()){
                mHistoryLongTabDialog.dismiss();
            }
            mHistoryLongTabDialog = null;
        }
        if(mHistoryDBHandler != null){
            mHistoryDBHandler = null;
        }
        if (mHistoryAdapter != null) {
            mHistoryAdapter.clearHistoryAdapter();
            mHistoryAdapter = null;
        }
        super.onDestroy();
    }

    private void setLayout() {
        setStatusBar();
        setTitle();

        mHistoryListView = (ExpandableListView) findViewById(R.id.history_expandable_list_view);

        mGroupList = new ArrayList<>();
        mChildList = new ArrayList<>();
        // The adapter gets the same two lists that getHistoryData fills, and updateAdapter is
        // called once they are built.
        mHistoryAdapter = new HistoryExpandableAdapter(this, mGroupList, mChildList);
        mHistoryListView.setAdapter(mHistoryAdapter);

        mHistoryEmptyLayout = (RelativeLayout) findViewById(R.id.history_empty_layout);
        TextView mHistoryEmptyTxt = (TextView) findViewById(R.id.lay_common_empty_txt);
        mHistoryEmptyTxt.setText(getResources().getString(R.string.history_empty_msg));
    }

    private void setStatusBar() {
        Window window = getWindow();
        if (window != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(getResources().getColor(R.color.xads_main_color));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                window.setNavigationBarColor(ContextCompat.getColor(this, R.color.white));
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }
    }

    private void setTitle() {
        findViewById(R.id.common_title_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView titleTxt = (TextView) findViewById(R.id.common_title_txt);
        titleTxt.setText(getResources().getString(R.string.browser_menu_history));

        RelativeLayout mDeleteBtn = (RelativeLayout) findViewById(R.id.common_title_delete_btn);
        mDeleteBtn.setVisibility(View.VISIBLE);
        mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRemoveAllEvent();
            }
        });
    }

    private void getHistoryData() {
        // Set here, so hasHistory and the delete-all dialog use this instance, while deleteHistory
        // creates its own.
        mHistoryDBHandler = new HistoryDBManager(this);

        List<HistoryItemObject> mHistoryArrayList = mHistoryDBHandler.getLastHundredItems();

        if(mHistoryArrayList != null && mHistoryArrayList.size() > 0) {
            // Only the day is formatted, so all visits on one calendar day produce the same key.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Today's date is read once before the loop, so every item is compared with the same
            // day.
            Calendar calendarInstance = Calendar.getInstance();
            // The empty string marks that no group is open yet, so the first item always starts a
            // group and no null list is pushed.
            String targetDate = "";
            ArrayList<HistoryItemObject> childListContent = null;
            String createDate;

            // For items on days A, A, B in that order, the result is groups [A, B] and children
            // [[a1, a2], [b1]]; a group's entries are pushed when the next day starts or after the
            // loop.
            for (int i = 0; i < mHistoryArrayList.size(); i++) {
                HistoryItemObject item = mHistoryArrayList.get(i);

                Calendar visitTimeCalendar = Calendar.getInstance();
                visitTimeCalendar.setTimeInMillis(item.getCreateDate());
                createDate = simpleDateFormat.format(visitTimeCalendar.getTime());

                // Only consecutive items on the same day are merged, so the input must be ordered
                // by date to get one group per day.
                if (!targetDate.equals(createDate)) {
                    if (!targetDate.equals("")) {
                        mChildList.add(childListContent);
                    }
                    try {
                        // A group for today is labelled with the localized "today" string instead
                        // of its date.
                        if (createDate.equals(simpleDateFormat.format(calendarInstance.getTime()))) {
                            mGroupList.add(getResources().getString(R.string.common_today));
                        } else {
                            mGroupList.add(createDate);
                        }
                    } catch (Exception ignored) {
                    }
                    childListContent = new ArrayList<>();
                    targetDate = createDate;
                }

                if (childListContent != null) {
                    childListContent.add(item);
                }
            }

            // The last open group is pushed here, because inside the loop a group is pushed only
            // when the day changes.
            mChildList.add(childListContent);
            mHistoryAdapter.updateAdapter(mGroupList, mChildList);
            // This branch runs only for a non-empty result, so group 0 always exists when it is
            // expanded.
            mHistoryListView.expandGroup(0);
            hideHistoryEmpty();
        } else {
            showHistoryEmpty();
        }
    }

    /**
     * Rechecks through the database rather than the in-memory lists.
     */
    public void checkEmpty() {
        if (!hasHistory()) {
            showHistoryEmpty();
        } else {
            hideHistoryEmpty();
        }
    }

    /**
     * Returns whatever isDeleteHistory reports; without a handler it returns true, so delete-all
     * still shows the confirm dialog.
     */
    private boolean hasHistory() {
        if(mHistoryDBHandler != null){
            return mHistoryDBHandler.isDeleteHistory();
        }
        return true;
    }

    public void showHistoryEmpty() {
        mHistoryEmptyLayout.setVisibility(View.VISIBLE);
        mHistoryListView.setVisibility(View.GONE);
    }

    public void hideHistoryEmpty() {
        mHistoryEmptyLayout.setVisibility(View.GONE);
        mHistoryListView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the URL and the new-tab flag to the calling activity through setResult, then closes
     * this screen.
     */
    public void startTab(String url, String newTab) {
        try {
            Intent reIntent = new Intent();
            reIntent.putExtra("url", url);
            reIntent.putExtra("newTab", newTab);
            setResult(RESULT_OK, reIntent);
            finish();
        } catch (Exception ignored) {
        }
    }

    public void showLongTabPopup(final int groupPosition, final int childPosition) {
        // The item is read now for the open and copy actions, while delete passes the same
        // positions to deleteHistory.
        final HistoryItemObject historyItem = mChildList.get(groupPosition).get(childPosition);

        // The dialog is built once and reused, so the listeners below are bound again on each
        // long-press.
        if(mHistoryLongTabDialog == null){
            mHistoryLongTabDialog = new ListDialog(BrowserHistoryActivity.this, ADQConstants.TYPE_HISTORY);
        }
        mHistoryLongTabDialog.setNewTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startTab(historyItem.getUrl(), "Y");
                mHistoryLongTabDialog.dismiss();
            }
        });
        mHistoryLongTabDialog.setDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteHistory(groupPosition, childPosition);
                mHistoryLongTabDialog.dismiss();
            }
        });

        mHistoryLongTabDialog.setCopyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the entry's URL to the clipboard as plain text; the toast appears only if
                // the clipboard service was found.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    ClipData clip = ClipData.newPlainText("label", historyItem.getUrl());
                    clipboard.setPrimaryClip(clip);
                    XAdsCustomToast.showToast(getApplicationContext(), R.string.common_copy_clip_board_msg);
                }
                mHistoryLongTabDialog.dismiss();
            }
        });

        if(mHistoryLongTabDialog != null) {
            mHistoryLongTabDialog.show();
        }
    }

    private void setRemoveAllEvent() {
        // With no history, a toast is shown instead of the confirm dialog.
        if (hasHistory()){
            if(mConfirmDialog == null){
                mConfirmDialog = new ConfirmDialog(BrowserHistoryActivity.this, getResources().getString(R.string.history_delete_msg));
            }
            mConfirmDialog.setPositiveOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both lists are cleared together, and only after the database reports
                    // success, which keeps them aligned with each other and with storage.
                    if(mHistoryDBHandler.deleteAllHistory()){
                        mGroupList.clear();
                        mChildList.clear();
                        mHistoryAdapter.updateAdapter(mGroupList, mChildList);
                        showHistoryEmpty();
                    }else{
                        XAdsCustomToast.showToast(getApplicationContext(), R.string.history_delete_fail_msg);
                    }

                    mConfirmDialog.dismiss();
                }
            });
            mConfirmDialog.show();
        }else{
            XAdsCustomToast.showToast(getApplicationContext(), R.string.history_not_found_msg);
        }
    }

    public void deleteHistory(int groupPosition, int childPosition) {
        // Uses a fresh manager for this call rather than mHistoryDBHandler.
        HistoryDBManager databaseHandler = new HistoryDBManager(this);
        if (databaseHandler.isDeleteHistoryItem(mChildList.get(groupPosition).get(childPosition).getUrl())) {
            // ArrayList.remove(int) removes by index, so childPosition must still point at the
            // long-pressed entry.
            mChildList.get(groupPosition).remove(childPosition);
            // When a day loses its last entry, its label and its list are removed at the same
            // index so the two lists stay aligned; deleting the only entry of group 1 leaves
            // groups [A, C] from [A, B, C].
            if (mChildList.get(groupPosition).size() <= 0) {
                mChildList.remove(groupPosition);
                mGroupList.remove(groupPosition);
            }
            mHistoryAdapter.notifyDataSetChanged();
        } else {
            XAdsCustomToast.showToast(this, R.string.history_delete_fail_msg);
        }
        // Runs after both outcomes, so the empty panel follows the database even when the delete
        // fails.
        checkEmpty();
    }
}
