/*
 * Shows the open ADQWebView tabs as a reversed stack of cards and lets the user pick, remove or
 * add tabs. onCreate builds the title bar, panels and list in order, then switches among empty,
 * progress and content panels. Picking a tab records its index in ADQWebViewManager and closes the
 * screen. Removing one or all tabs edits the list shared with the adapter, pushes it back with
 * setWebViews and adjusts the shown index. A new-tab request returns RESULT_OK with an extra, and
 * only while the tab count is below BROWSER_TAB_MAX_CNT; otherwise a toast shows.
 */
package com.syvora.adq.browser.tab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvora.adq.R;
import com.syvora.adq.browser.ADQWebView;
import com.syvora.adq.browser.utils.ADQWebViewManager;
import com.syvora.adq.dialog.ConfirmDialog;
import com.syvora.adq.utils.ADQConstants;
import com.syvora.adq.utils.XAdsCustomToast;

import java.util.ArrayList;

@SuppressLint({"InflateParams", "StaticFieldLeak"})
public class BrowserTabManagerActivity extends Activity {

	// Layout type
	private final int LAYOUT_TYPE_EMPTY		= 1;
	private final int LAYOUT_TYPE_PROGRESS 	= 2;
	private final int LAYOUT_TYPE_NORMAL 	= 3;

	// Exactly one of these three panels is visible after any changeLayout call with a known type.
	private RelativeLayout mTabContentLayout;
	private RelativeLayout mTabEmptyLayout;
	private RelativeLayout mTabProgressLayout;
	private ConfirmDialog mConfirmDialog;
	private TextView mTabCount;

	// The same list object is handed to the adapter, so every edit here changes what the adapter
	// reads.
	private ArrayList<ADQWebView> mBrowserWebViewList;
	private BrowserTabAdapter mBrowserTabAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_browser_tab_manager);
		setLayout();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/*
	 * Set layout.
	 */
	private void setLayout() {
		// Order matters: setTitle assigns mTabCount and setCommonLayout finds the panels before
		// setListLayout uses both; swapping them would throw a NullPointerException.
		setStatusBar();
		setTitle();
		setCommonLayout();
		setListLayout();
	}

	/*
	 * set status bar
	 */
	private void setStatusBar() {
		Window window = getWindow();
		if (window != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// Set status bar color
				getWindow().setStatusBarColor(getResources().getColor(R.color.xads_main_color));
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// navi bar's background color & icon's style (if white color, it should be value is 16. else 0)
				window.setNavigationBarColor(ContextCompat.getColor(this, R.color.white));
				// SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR needs API 26. Setting it replaces any other
				// visibility flags.
				window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
			}
		}
	}

	/*
	 * Set Title
	 */
	private void setTitle() {
		// set Title
		TextView mTitleTxt = findViewById(R.id.common_title_txt);
		mTitleTxt.setText(R.string.browser_menu_tab);

		findViewById(R.id.common_title_back_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});

		// set tab count bg
		findViewById(R.id.common_title_tab_count).setVisibility(View.VISIBLE);
		// Kept as a field because setTabCount updates it after every removal.
		mTabCount = findViewById(R.id.common_title_tab_count_txt);

		// set delete btn
		findViewById(R.id.common_title_delete_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.common_title_delete_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				removeAllTab();
			}
		});
	}

	/*
	 * Setting commonLayout
	 */
	private void setCommonLayout() {
		mTabContentLayout = findViewById(R.id.tab_manager_content_layout);
		mTabEmptyLayout = findViewById(R.id.tab_manager_empty_layout);
		mTabProgressLayout = findViewById(R.id.tab_manager_progress_layout);

		// Set add button
		findViewById(R.id.tab_manager_remove_new_tab_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				setNewTab();
			}
		});
		findViewById(R.id.tab_manager_empty_add_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				setNewTab();
			}
		});
	}

	/*
	 * Setting ListLayout
	 */
	private void setListLayout() {
		// The progress panel is replaced before this method returns, since the list is read on the
		// same thread.
		changeLayout(LAYOUT_TYPE_PROGRESS);

		RecyclerView mBrowserTabListView = findViewById(R.id.tab_manager_list_view);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		// Reverse layout puts item 0 at the bottom of the list.
		layoutManager.setReverseLayout(true);
		layoutManager.setStackFromEnd(true);
		mBrowserTabListView.setLayoutManager(layoutManager);

		// The cast assumes the manager returns an ArrayList; later edits are pushed back through
		// setWebViews.
		mBrowserWebViewList = (ArrayList<ADQWebView>) ADQWebViewManager.getInstance().getWebViews();
		mBrowserTabAdapter = new BrowserTabAdapter(this, mBrowserWebViewList);

		mBrowserTabListView.addItemDecoration(new BrowserTabDecoration());
		mBrowserTabListView.setAdapter(mBrowserTabAdapter);

		// Check list status
		if (isEmptyList()) {
			changeLayout(LAYOUT_TYPE_EMPTY);
		} else {
			changeLayout(LAYOUT_TYPE_NORMAL);
		}

		setTabCount(mBrowserWebViewList.size());
	}

	/*
	 * Change layout
	 */
	private void changeLayout(int type) {
		// Hides all panels first, so an unknown type leaves none visible.
		mTabContentLayout.setVisibility(View.GONE);
		mTabEmptyLayout.setVisibility(View.GONE);
		mTabProgressLayout.setVisibility(View.GONE);

		switch (type) {
			case LAYOUT_TYPE_EMPTY:
				mTabEmptyLayout.setVisibility(View.VISIBLE);
				break;
			case LAYOUT_TYPE_PROGRESS:
				mTabProgressLayout.setVisibility(View.VISIBLE);
				break;
			case LAYOUT_TYPE_NORMAL:
				mTabContentLayout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Passing 0 for both animations closes the screen without a transition.
		overridePendingTransition(0, 0);
	}

	/**
	 * Check tab list is empty
	 */
	@SuppressWarnings("WeakerAccess")
	private boolean isEmptyList() {
		return mBrowserWebViewList == null || mBrowserWebViewList.size() <= 0;
	}

	@SuppressWarnings("SameReturnValue")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item closes the screen.
		finish();
		return true;
	}

	/**
	 * Set New tab
	 */
	@SuppressWarnings("WeakerAccess")
	private void setNewTab() {
		// When the list size equals BROWSER_TAB_MAX_CNT, the toast shows and the screen stays
		// open; no tab is created here either way.
		if (mBrowserWebViewList.size() < ADQConstants.BROWSER_TAB_MAX_CNT) {
			Intent intent = new Intent();
			// The result intent carrying this extra is the only signal sent to the caller.
			intent.putExtra(ADQConstants.EXTRA_TAB_MANAGER_NEW_TAB, "newTab");
			setResult(RESULT_OK, intent);
			finish();
		} else {
			XAdsCustomToast.showToast(
					getApplicationContext(),
					String.format(getResources().getString(R.string.tab_max_count_msg), ADQConstants.BROWSER_TAB_MAX_CNT));
		}
	}

	/**
	 * Show existent tab
	 *
	 * position : ADQ WebView's position
	 */
	public void showTabs(int position) {
		// Records the index in the manager and closes; nothing here switches the visible WebView.
		ADQWebViewManager.getInstance().setShowPosition(position);
		finish();
	}

	/**
	 * Remove webView item
	 *
	 * position : ADQ WebView's position
	 */
	public void removeItem(int position) {
		try {
			// An out-of-range index throws and is caught, which skips the manager update but still
			// refreshes the panels and count below.
			mBrowserWebViewList.remove(position);
			ADQWebViewManager.getInstance().setWebViews(mBrowserWebViewList);

			// If the shown tab was removed, the last remaining tab becomes shown. For example,
			// with 3 tabs showing index 1, removing index 1 sets the shown index to 1 (new size 2,
			// minus 1). Removing a tab before the shown one moves the shown index down by one, so
			// the same tab stays shown.
			int showPosition = ADQWebViewManager.getInstance().getShowPosition();
			if (showPosition == position && mBrowserWebViewList != null && mBrowserWebViewList.size() > 0) {
				ADQWebViewManager.getInstance().setShowPosition(mBrowserWebViewList.size() - 1);
			} else if (position < showPosition) {
				ADQWebViewManager.getInstance().setShowPosition(showPosition - 1);
			}
		} catch (Exception e) {
		}

		// When the list is empty, the adapter is not rebound, because the empty panel hides the
		// list.
		if (isEmptyList()) {
			changeLayout(LAYOUT_TYPE_EMPTY);
		} else {
			mBrowserTabAdapter.update(mBrowserWebViewList);
		}

		// Counted after the removal, so 3 tabs become 2.
		setTabCount(mBrowserWebViewList.size());
	}

	/**
	 * Remove all webView item and set empty layout
	 */
	@SuppressWarnings("WeakerAccess")
	private void removeAllTab() {
		// Asks for confirmation only when tabs exist; with none, a toast shows instead.
		if (!isEmptyList()) {
			showConfirmDialog(R.string.tab_manager_remove_all_msg, new View.OnClickListener() {
				public void onClick(View view) {
					hideConfirmDialog();

					mBrowserWebViewList.clear();
					ADQWebViewManager.getInstance().setWebViews(mBrowserWebViewList);
					// With no tabs left, the shown index resets to 0.
					ADQWebViewManager.getInstance().setShowPosition(0);

					changeLayout(LAYOUT_TYPE_EMPTY);
					setTabCount(0);
				}
			}, null);
		} else {
			XAdsCustomToast.showToast(this, R.string.tab_manager_not_found_msg);
		}
	}

	/*
	 * Show confirm dialog
	 */
	public void showConfirmDialog(Object content, View.OnClickListener positive_listener, View.OnClickListener negative_listener) {
		// The dialog is created once and reused, and each call replaces its content and both
		// listeners.
		if (mConfirmDialog == null) {
			mConfirmDialog = new ConfirmDialog(this);
		}

		// Content must be a String or an Integer resource id; any other type leaves the previous
		// text in place.
		if (content instanceof String) {
			mConfirmDialog.setContent((String) content);
		} else if (content instanceof Integer) {
			mConfirmDialog.setContent((int) content);
		}

		mConfirmDialog.setPositiveOnClickListener(positive_listener);
		mConfirmDialog.setNegativeOnClickListener(negative_listener);
		// Make the dialog visible
		if (mConfirmDialog != null) {
			mConfirmDialog.show();
		}
	}

	/*
	 * Hide confirm dialog
	 */
	public void hideConfirmDialog() {
		if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
			mConfirmDialog.dismiss();
		}
	}

	/*
	 * Set tab count
	 */
	public void setTabCount(int count) {
		// String.valueOf is needed because setText(int) would treat the number as a resource id.
		mTabCount.setText(String.valueOf(count));
	}
}
