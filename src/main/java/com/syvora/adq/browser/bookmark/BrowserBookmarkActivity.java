/*
 * Shows the saved bookmarks in a list and lets the user open one in a new tab, edit it, delete it,
 * or delete them all. onCreate lays out the title bar and list, then loads bookmarks from the
 * shared BookmarkManager into mBookMarkArrayList and the adapter, and shows either the list or an
 * empty-state panel. Each change goes to the manager first and only then reaches the local list
 * and the adapter. Opening a bookmark ends the activity with a RESULT_OK intent that carries the
 * URL and a new-tab flag. The three dialogs are kept in fields so they can be reused and dismissed
 * in onDestroy.
 */
package com.syvora.adq.browser.bookmark;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syvora.adq.R;
import com.syvora.adq.dialog.ConfirmDialog;
import com.syvora.adq.dialog.EditDialog;
import com.syvora.adq.dialog.ListDialog;
import com.syvora.adq.utils.ADQConstants;
import com.syvora.adq.utils.XAdsCustomToast;

import java.util.ArrayList;

public class BrowserBookmarkActivity extends Activity {

    private ListView mBookMarkListView;
    private RelativeLayout mBookMarkEmptyLayout;

    private BookMarkListAdapter mBookMarkAdapter;
    /**
     * Holds the list last read from the manager; getBookmarkData and removeBookmark replace it,
     * and editBookmark changes its items in place.
     */
    private ArrayList<BookMarkItemObject> mBookMarkArrayList;

    /**
     * Set in setListLayout, so every method that touches storage depends on setLayout having run
     * first.
     */
    private BookmarkManager mBookMarkManager;

    private ConfirmDialog mConfirmDialog;
    private ListDialog mBookMarkLongTabDialog;
    private EditDialog mBookMarkEditDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setLayout must come before getBookmarkData, which uses the manager and adapter that
        // setListLayout creates.
        setContentView(R.layout.lay_browser_bookmark);
        setLayout();

        getBookmarkData();
    }

    @Override
    protected void onDestroy() {
        if (mBookMarkManager != null){
            mBookMarkManager = null;
        }
        // A dialog still showing when the activity is destroyed leaks its window, so each one is
        // dismissed first.
        if(mConfirmDialog != null){
            if(mConfirmDialog.isShowing()){
                mConfirmDialog.dismiss();
            }
            mConfirmDialog = null;
        }
        if(mBookMarkLongTabDialog != null){
            if(mBookMarkLongTabDialog.isShowing()){
                mBookMarkLongTabDialog.dismiss();
            }
            mBookMarkLongTabDialog = null;
        }
        if(mBookMarkEditDialog != null){
            if(mBookMarkEditDialog.isShowing()){
                mBookMarkEditDialog.dismiss();
            }
            mBookMarkEditDialog = null;
        }
        // The adapter is cleared and dropped after the dialogs, which may still reference this
        // activity.
        if (mBookMarkAdapter != null) {
            mBookMarkAdapter.clearBookMarkAdapter();
            mBookMarkAdapter = null;
        }
        super.onDestroy();
    }

    private void setLayout() {
        setStatusBar();
        setTitle();

        setListLayout();
    }

    private void setStatusBar() {
        Window window = getWindow();
        if (window != null) {
            // The status bar colour call needs API 21, so older devices keep their default bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(getResources().getColor(R.color.xads_main_color));
            }
            // The light navigation bar flag needs API 26; it gives dark icons on the white bar set
            // just above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                window.setNavigationBarColor(ContextCompat.getColor(this, R.color.white));
                // setSystemUiVisibility replaces all visibility flags with this single one.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }
    }

    private void setTitle() {
        TextView titleTxt = (TextView) findViewById(R.id.common_title_txt);
        titleTxt.setText(R.string.browser_menu_bookmark);

        RelativeLayout mDeleteBtn = (RelativeLayout) findViewById(R.id.common_title_delete_btn);
        mDeleteBtn.setVisibility(View.VISIBLE);

        findViewById(R.id.common_title_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRemoveAllEvent();
            }
        });
    }

    private void setListLayout() {
        mBookMarkManager = BookmarkManager.getInstance(getApplicationContext());

        mBookMarkListView = (ListView) findViewById(R.id.bookmark_list_view);

        // The adapter starts on an empty list, and getBookmarkData supplies the stored bookmarks
        // afterwards.
        mBookMarkArrayList = new ArrayList<>();
        mBookMarkAdapter = new BookMarkListAdapter(this, mBookMarkArrayList);
        mBookMarkListView.setAdapter(mBookMarkAdapter);

        mBookMarkEmptyLayout = (RelativeLayout) findViewById(R.id.bookmark_empty_layout);
        TextView mBookMarkEmptyTxt = (TextView) findViewById(R.id.lay_common_empty_txt);
        mBookMarkEmptyTxt.setText(getResources().getString(R.string.bookmark_empty_msg));
    }

    private void getBookmarkData() {
        // The cast requires the manager to return an ArrayList; a null or empty result shows the
        // empty panel instead.
        mBookMarkArrayList = (ArrayList<BookMarkItemObject>) mBookMarkManager.getBookMarkArrayList();

        if (mBookMarkArrayList != null && mBookMarkArrayList.size() > 0) {
            mBookMarkAdapter.update(mBookMarkArrayList);
            hideBookMarkEmpty();
        } else {
            showBookMarkEmpty();
        }
    }

    public void removeBookmark(String url) {
        // The list is reloaded from the manager only when the delete reports success, so the
        // screen follows what is stored; on failure nothing changes except the toast.
        if (mBookMarkManager.deleteBookmark(url)) {
            mBookMarkArrayList = (ArrayList<BookMarkItemObject>) mBookMarkManager.getBookMarkArrayList();
            mBookMarkAdapter.update(mBookMarkArrayList);
            XAdsCustomToast.showToast(getApplicationContext(), R.string.bookmark_unregister_success);
            // setCheckEmpty asks the manager rather than the local list whether anything is left.
            setCheckEmpty();
        } else {
            XAdsCustomToast.showToast(getApplicationContext(), R.string.bookmark_unregister_failed);
        }
    }

    private void setRemoveAllEvent() {
        // With nothing stored, no dialog is shown and a toast is shown instead.
        if(!mBookMarkManager.isEmpty()) {
            // The dialog is built once and reused, but its positive listener is set again on every
            // call.
            if(mConfirmDialog == null){
                mConfirmDialog = new ConfirmDialog(BrowserBookmarkActivity.this, getResources().getString(R.string.bookmark_delete_msg));
            }
            mConfirmDialog.setPositiveOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The local list is cleared only when the manager reports that everything was
                    // deleted.
                    if(mBookMarkManager.deleteAllBookMark()){
                        mBookMarkArrayList.clear();
                        mBookMarkAdapter.update(mBookMarkArrayList);
                        showBookMarkEmpty();
                    }else{
                        XAdsCustomToast.showToast(getApplicationContext(), R.string.bookmark_delete_failed);
                    }
                    // Closed whether the delete worked or not.
                    mConfirmDialog.dismiss();
                }
            });
            mConfirmDialog.show();
        }else{
            XAdsCustomToast.showToast(getApplicationContext(), R.string.bookmark_delete_not_found_msg);
        }
    }

    public void setCheckEmpty() {
        if (mBookMarkManager.isEmpty()) {
            showBookMarkEmpty();
        } else {
            hideBookMarkEmpty();
        }
    }

    public void showBookMarkEmpty() {
        mBookMarkEmptyLayout.setVisibility(View.VISIBLE);
        mBookMarkListView.setVisibility(View.GONE);
    }

    public void hideBookMarkEmpty() {
        mBookMarkEmptyLayout.setVisibility(View.GONE);
        mBookMarkListView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the URL and the new-tab flag to the calling activity through setResult, then closes
     * this screen.
     */
    public void startTab(String url, String newTab) {
        Intent reIntent = new Intent();
        reIntent.putExtra("url", url);
        reIntent.putExtra("newTab", newTab);
        setResult(RESULT_OK, reIntent);
        finish();
    }

    /**
     * The dialog is reused, so all three listeners are bound again on each call to capture the
     * item that was just long-pressed.
     */
    public void showLongTabPopup(final BookMarkItemObject bookMarkItemObj) {
        if (mBookMarkLongTabDialog == null) {
            mBookMarkLongTabDialog = new ListDialog(BrowserBookmarkActivity.this, ADQConstants.TYPE_BOOKMARK);
        }

        mBookMarkLongTabDialog.setNewTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "Y" is the newTab value sent back through startTab.
                startTab(bookMarkItemObj.getBookmarkUrl(), "Y");
                mBookMarkLongTabDialog.dismiss();
            }
        });
        mBookMarkLongTabDialog.setDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeBookmark(bookMarkItemObj.getBookmarkUrl());
                mBookMarkLongTabDialog.dismiss();
            }
        });
        mBookMarkLongTabDialog.setModifyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editBookmark(bookMarkItemObj);
                mBookMarkLongTabDialog.dismiss();
            }
        });

        mBookMarkLongTabDialog.show();
    }

    public void editBookmark(final BookMarkItemObject item) {
        // Built for each edit, so it shows this item's title and URL.
        mBookMarkEditDialog =  new EditDialog(BrowserBookmarkActivity.this,
                        getResources().getString(R.string.bookmark_edit),
                        item.getBookmarkTitle(),
                        item.getBookmarkUrl(),
                        ADQConstants.TYPE_EDIT_2);

        mBookMarkEditDialog.setPositiveOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // An empty title or URL leaves the dialog open with a toast, and the return
                    // comes before any change is made.
                    if (mBookMarkEditDialog.getEditTxtMsg1().isEmpty()) {
                        XAdsCustomToast.showToast(getApplicationContext(), R.string.bookmark_edit_title_empty);
                        return;
                    }
                    if (mBookMarkEditDialog.getEditTxtMsg2().isEmpty()) {
                        XAdsCustomToast.showToast(getApplicationContext(), R.string.bookmark_edit_url_empty);
                        return;
                    }

                    // The item's position is found with indexOf in the current list. It is updated
                    // in place, the whole list is written back through overwriteBookmarks, and
                    // then the adapter is told to redraw.
                    int position = mBookMarkArrayList.indexOf(item);
                    mBookMarkArrayList.get(position).setBookmarkTitle(mBookMarkEditDialog.getEditTxtMsg1());
                    mBookMarkArrayList.get(position).setBookmarkUrl(mBookMarkEditDialog.getEditTxtMsg2());

                    mBookMarkManager.overwriteBookmarks(mBookMarkArrayList);
                    mBookMarkAdapter.notifyDataSetChanged();

                    mBookMarkEditDialog.dismiss();
            }
        });
        mBookMarkEditDialog.show();
    }
}
