/*
 * Runs the advanced browser settings screen: six checkboxes mirror flags of a settings object
 * loaded once through XAdsFunc, and every checkbox change writes the whole object back. Tapping a
 * row flips its checkbox, so row taps and direct checkbox taps both reach the same checked-change
 * listener that persists. Clear actions empty the cache at once, and history or cookies after a
 * confirm dialog. Ten consecutive taps on the version row reveal a sync row; confirming starts
 * ADQBaseRequestService and shows a progress dialog, and mStartPackageFlag lets onResume dismiss
 * that dialog later.
 */
package com.syvora.adq.browser.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syvora.adq.R;
import com.syvora.adq.base.ADQBaseRequestService;
import com.syvora.adq.dialog.ConfirmDialog;
import com.syvora.adq.dialog.ProgressDialog;
import com.syvora.adq.utils.XAdsCustomToast;
import com.syvora.adq.utils.XAdsFunc;

@SuppressLint("NewApi")
public class BrowserSettingAdvancedActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_browser_setting_advanced);
		
		setStatusBar();
		
		setTitle();
		// setLayout must run before initAdvancedSetting, because it looks up the checkboxes that
		// initAdvancedSetting fills.
		setLayout();
		
		// initPreferences must come before initAdvancedSetting, which reads mBrowSetObj. The
		// checked-change listeners are already attached here, so each setChecked that changes a
		// box from its layout default fires the listener and stores the same value back.
		initPreferences();
		initAdvancedSetting();
	}
    @Override
    protected void onResume() {
        super.onResume();
        // The dialog is dismissed only when a sync was started from this screen. Clearing the flag
        // makes later resumes leave the progress dialog alone.
        if (mProgressDialog != null && mProgressDialog.isShowing() && mStartPackageFlag) {
            hideProgressDialog();
            mStartPackageFlag = false;
        }
    }
    @Override
    protected void onDestroy() {
        // Both dialogs are closed before the activity is destroyed so neither outlives its window.
        if (mConfirmDialog != null) {
            if (mConfirmDialog.isShowing())
                mConfirmDialog.dismiss();
            mConfirmDialog = null;
        }
        hideProgressDialog();
        super.onDestroy();
    }

	/**
	 * set status bar
	 */
	private void setStatusBar() {
		Window window = this.getWindow();
        if (window != null) {
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	            // lollipop include status bar
	    		window.setStatusBarColor(getResources().getColor(R.color.xads_main_color));
	    	}
	        
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.white)); // set white and SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR(flag)
	            // This call sets only the light navigation bar flag, which gives dark icons on the
	            // white bar set just above.
	            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
	    	}
        }
	}
	
	private void setTitle() {
		TextView titleTxt = (TextView)findViewById(R.id.common_title_txt);
		titleTxt.setText(R.string.browser_setting_advanced);
		findViewById(R.id.common_title_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void setLayout() {
		// All rows share one click listener, which tells them apart by view id.
		findViewById(R.id.advanced_exit_delete_cache_layout).setOnClickListener(mAdvancedSettingClickListener);
		findViewById(R.id.advanced_exit_delete_history_layout).setOnClickListener(mAdvancedSettingClickListener);
		findViewById(R.id.advanced_exit_delete_cookies_layout).setOnClickListener(mAdvancedSettingClickListener);
		findViewById(R.id.advanced_block_images_layout).setOnClickListener(mAdvancedSettingClickListener);
		findViewById(R.id.advanced_allowed_cookies_layout).setOnClickListener(mAdvancedSettingClickListener);
		findViewById(R.id.advanced_restore_tab_layout).setOnClickListener(mAdvancedSettingClickListener);
		findViewById(R.id.advanced_clear_cache_layout).setOnClickListener(mAdvancedSettingClickListener);
		findViewById(R.id.advanced_clear_history_layout).setOnClickListener(mAdvancedSettingClickListener);
		findViewById(R.id.advanced_clear_cookies_layout).setOnClickListener(mAdvancedSettingClickListener);
		
		mExitClearCacheCheckBox = (CheckBox)findViewById(R.id.advanced_exit_delete_cache_checkbox);
		mExitClearHistoryCheckBox = (CheckBox)findViewById(R.id.advanced_exit_delete_history_checkbox);
		mExitClearCookiesCheckBox = (CheckBox)findViewById(R.id.advanced_exit_delete_cookies_checkbox);
		mImageBlockCheckBox = (CheckBox)findViewById(R.id.advanced_block_images_checkbox);
		mAllowedCookiesCheckBox = (CheckBox)findViewById(R.id.advanced_allowed_cookies_checkbox);
		mRestoredTabCheckBox = (CheckBox)findViewById(R.id.advanced_restore_tab_checkbox);
		
		// Every checkbox shares one checked-change listener, which maps the box's id to its
		// setting.
		mExitClearCacheCheckBox.setOnCheckedChangeListener(mCheckBoxCheckedListener);
		mExitClearHistoryCheckBox.setOnCheckedChangeListener(mCheckBoxCheckedListener);
		mExitClearCookiesCheckBox.setOnCheckedChangeListener(mCheckBoxCheckedListener);
		mImageBlockCheckBox.setOnCheckedChangeListener(mCheckBoxCheckedListener);
		mAllowedCookiesCheckBox.setOnCheckedChangeListener(mCheckBoxCheckedListener);
		mRestoredTabCheckBox.setOnCheckedChangeListener(mCheckBoxCheckedListener);

		mAppVersionLayout = (RelativeLayout) findViewById(R.id.advanced_app_version_layout);
		mAppVersionTxt = (TextView) findViewById(R.id.advanced_app_version_sub_txt);
		mAppSyncLayout = (RelativeLayout) findViewById(R.id.advanced_app_sync_layout);
        mAppVersionLayout.setOnClickListener(mAdvancedSettingClickListener);
		mAppSyncLayout.setOnClickListener(mAdvancedSettingClickListener);
	}
	
	/**
	 * Each checkbox matches one flag of mBrowSetObj, set in initAdvancedSetting and written in
	 * mCheckBoxCheckedListener.
	 */
	private CheckBox mExitClearCacheCheckBox;
	private CheckBox mExitClearHistoryCheckBox;
	private CheckBox mExitClearCookiesCheckBox;
	private CheckBox mImageBlockCheckBox;
	private CheckBox mAllowedCookiesCheckBox;
	private CheckBox mRestoredTabCheckBox;

	protected RelativeLayout mAppVersionLayout;
	private RelativeLayout mAppSyncLayout;
	private TextView mAppVersionTxt;

	/**
	 * The single in-memory settings copy, changed in place and saved in full after each checkbox
	 * change.
	 */
	private BrowserSettingObject mBrowSetObj;
	private void initPreferences() {
		mBrowSetObj = XAdsFunc.getBrowserSettingObject(getApplicationContext());
	}
	
	private void initAdvancedSetting() {
		mExitClearCacheCheckBox.setChecked(mBrowSetObj.isExitClearCache());
		mExitClearHistoryCheckBox.setChecked(mBrowSetObj.isExitClearHistory());
		mExitClearCookiesCheckBox.setChecked(mBrowSetObj.isExitClearCookies());
		mImageBlockCheckBox.setChecked(mBrowSetObj.isBlockImages());
		mAllowedCookiesCheckBox.setChecked(mBrowSetObj.isAllowedCookies());
		mRestoredTabCheckBox.setChecked(mBrowSetObj.isRestoredTab());

		initSettingLayout();
	}
	
	/**
	 * Counts consecutive taps on the version row. A tap on any other row resets it: nine version
	 * taps and then a cache tap bring it back to 0, so ten fresh taps are needed. It keeps growing
	 * after ten, so each later tap calls showSyncItem again.
	 */
	private int mClickCheckCount = 0;
	
	private View.OnClickListener mAdvancedSettingClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            if(v.getId() != R.id.advanced_app_version_layout){
                mClickCheckCount = 0;
            }
			if(v.getId() == R.id.advanced_exit_delete_cache_layout) {
				// The row handler never saves by itself; setChecked fires
				// mCheckBoxCheckedListener, which persists the new value.
				mExitClearCacheCheckBox.setChecked(!mExitClearCacheCheckBox.isChecked());
				
			} else if(v.getId() == R.id.advanced_exit_delete_history_layout) {
				mExitClearHistoryCheckBox.setChecked(!mExitClearHistoryCheckBox.isChecked());
				
			} else if(v.getId() == R.id.advanced_exit_delete_cookies_layout) {
				mExitClearCookiesCheckBox.setChecked(!mExitClearCookiesCheckBox.isChecked());
				
			} else if(v.getId() == R.id.advanced_block_images_layout) {
				mImageBlockCheckBox.setChecked(!mImageBlockCheckBox.isChecked());
				
			} else if(v.getId() == R.id.advanced_allowed_cookies_layout) {
				mAllowedCookiesCheckBox.setChecked(!mAllowedCookiesCheckBox.isChecked());
				
			} else if(v.getId() == R.id.advanced_clear_history_layout) {
				confirmClearHistory();
				
			} else if(v.getId() == R.id.advanced_restore_tab_layout) {
				mRestoredTabCheckBox.setChecked(!mRestoredTabCheckBox.isChecked());
				
			} else if(v.getId() == R.id.advanced_clear_cookies_layout) {
				confirmClearCookies();
				
			} else if(v.getId() == R.id.advanced_clear_cache_layout) {
				clearCache();
			} else if(v.getId() == R.id.advanced_app_version_layout) {
                // repeated taps on the version item reveal the sync item
                mClickCheckCount++;
                if(mClickCheckCount >=10) {
                    showSyncItem();
                }
            } else if(v.getId() == R.id.advanced_app_sync_layout) {
                // The message is a string resource id, so it reaches the Integer branch of
                // showSyncConfirmDialog. Cancel gets no listener.
                showSyncConfirmDialog(R.string.browser_setting_advanced_sync_confirm_msg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgressDialog();
                        Intent st_sync = new Intent(getApplicationContext(), ADQBaseRequestService.class);
                        // Tells the service which request to run; 501 is the value this screen
                        // sends for a sync.
                        st_sync.putExtra("extra_sync_type", 501);
                        startService(st_sync);
                        // Set after startService so that onResume knows the visible progress
                        // dialog belongs to this sync.
                        mStartPackageFlag = true;
                        hideConfirmDialog();
                        hideSyncItem();
                    }
                }, null);
            }
		}
	};
	
	private CompoundButton.OnCheckedChangeListener mCheckBoxCheckedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton v, boolean isChecked) {
			// An id that matches no branch changes nothing, but the object is still saved below.
			if(v.getId() == R.id.advanced_exit_delete_cache_checkbox) {
				mBrowSetObj.setExitClearCache(isChecked);
				
			} else if(v.getId() == R.id.advanced_exit_delete_history_checkbox) {
				mBrowSetObj.setExitClearHistory(isChecked);
				
			} else if(v.getId() == R.id.advanced_exit_delete_cookies_checkbox) {
				mBrowSetObj.setExitClearCookies(isChecked);
				
			} else if(v.getId() == R.id.advanced_block_images_checkbox) {
				mBrowSetObj.setBlockImages(isChecked);
				
			} else if(v.getId() == R.id.advanced_allowed_cookies_checkbox) {
				mBrowSetObj.setAllowedCookies(isChecked);
				
			} else if(v.getId() == R.id.advanced_restore_tab_checkbox) {
				mBrowSetObj.setRestoredTab(isChecked);
				
			}
			
			// The whole settings object is written on every single change, not just the flag that
			// changed.
			XAdsFunc.setBrowserSettingObject(mBrowSetObj, getApplicationContext());
		}
	};

	private void initSettingLayout() {
		String package_name;
		PackageManager packageManager = this.getPackageManager();
		try {
			// Any failure, including a label that is not a String and so fails the cast, falls
			// back to the raw package name.
			package_name = (String)packageManager.getApplicationLabel(packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES));
		} catch (Exception e) {
			package_name = getPackageName();
		}
		// With version name "1.2" and label "Browser", the text shown is an underlined
		// "1.2(Browser)".
		setHtmlUTag(mAppVersionTxt, XAdsFunc.getVersionname() + "(" + package_name + ")");
	}
	private void showSyncItem() {
	    // The cast assumes the version row's parent is a LinearLayout. Removing its bottom margin
	    // places the sync row directly beneath it.
	    LinearLayout.LayoutParams margins = (LinearLayout.LayoutParams)mAppVersionLayout.getLayoutParams();
	    margins.bottomMargin = 0;
	    mAppVersionLayout.setLayoutParams(margins);
	    mAppSyncLayout.setVisibility(View.VISIBLE);
    }
    private void hideSyncItem() {
	    LinearLayout.LayoutParams margins = (LinearLayout.LayoutParams)mAppVersionLayout.getLayoutParams();
	    // Puts back the 40dp gap that showSyncItem removed, as the sync row disappears.
	    margins.bottomMargin = dipsToPixels();
	    mAppVersionLayout.setLayoutParams(margins);
        mAppSyncLayout.setVisibility(View.GONE);
    }
	
	/**
	 * Clears the WebView temp files at once with no confirmation, and the toast is always shown.
	 */
	public void clearCache() {
		XAdsFunc.webViewTempFileClear(BrowserSettingAdvancedActivity.this);
		XAdsCustomToast.showToast(BrowserSettingAdvancedActivity.this, R.string.browser_advanced_clear_cache_msg);
	}
	
	private void confirmClearHistory() {
		// Each call builds a new dialog and replaces the reference, so onDestroy only sees the
		// latest one.
		mConfirmDialog = new ConfirmDialog(BrowserSettingAdvancedActivity.this, getResources().getString(R.string.browser_advanced_confirm_delete_history), new View.OnClickListener() {
			public void onClick(View v) {
                // The history toast appears only when clearHistory reports success. The dialog is
                // dismissed either way.
                if(XAdsFunc.clearHistory(getApplicationContext())) {
                    XAdsCustomToast.showToast(getApplicationContext(), R.string.browser_advanced_clear_history_msg);
                }
				mConfirmDialog.dismiss();
			}
		}, null);
		mConfirmDialog.show();
	}

	private void confirmClearCookies() {
		mConfirmDialog = new ConfirmDialog(BrowserSettingAdvancedActivity.this, getResources().getString(R.string.browser_advanced_confirm_delete_cookies), new View.OnClickListener() {
			public void onClick(View v) {
				// Unlike history, the cookie toast is shown regardless of the outcome, since
				// clearCookies returns nothing that is checked.
				XAdsFunc.clearCookies(getApplicationContext());
				XAdsCustomToast.showToast(getApplicationContext(), R.string.browser_advanced_clear_cookies_msg);
				mConfirmDialog.dismiss();
			}
		}, null);
		mConfirmDialog.show();
	}
    /**
     * Dismisses the dialog but keeps the reference, unlike onDestroy, which also nulls it.
     */
    private void hideConfirmDialog() {
        if (mConfirmDialog != null) {
            if (mConfirmDialog.isShowing())
                mConfirmDialog.dismiss();
        }
    }
	private void setHtmlUTag(TextView textView, String str) {
	    // FROM_HTML_MODE_COMPACT exists from API 24; older devices use the single-argument
	    // fromHtml. In both cases str is parsed as HTML inside the underline tags.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            textView.setText(Html.fromHtml("<u>" + str + "</u>", Html.FROM_HTML_MODE_COMPACT));
        else
            textView.setText(Html.fromHtml("<u>" + str + "</u>"));
    }

    /**
     * msg_obj may be a literal String or an Integer string resource id. Any other type builds no
     * new dialog.
     */
    public void showSyncConfirmDialog(Object msg_obj, View.OnClickListener confirm_listener, View.OnClickListener cancel_listener) {
        if(msg_obj instanceof String) {
            mConfirmDialog = new ConfirmDialog(BrowserSettingAdvancedActivity.this, (String)msg_obj, confirm_listener, cancel_listener);
        } else if(msg_obj instanceof Integer) {
            mConfirmDialog = new ConfirmDialog(BrowserSettingAdvancedActivity.this, ((Integer)msg_obj).intValue(), confirm_listener, cancel_listener);
        }
        if (mConfirmDialog != null)
            mConfirmDialog.show();
    }

    public ConfirmDialog mConfirmDialog;
    public boolean mStartPackageFlag = false;
    private ProgressDialog mProgressDialog;
    /**
     * The progress dialog is created lazily once and then reused by every later show and hide.
     */
    public void showProgressDialog() {
        if(mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.show();
    }
    public void hideProgressDialog() {
        if (mProgressDialog != null) {
            if(mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        }
    }
    /**
     * Converts 40dp to pixels, rounding to nearest by adding 0.5 before truncating: density 2.0
     * gives 80.5, so 80; density 1.5 gives 60.5, so 60.
     */
    private int dipsToPixels() {
        float scale = getResources().getDisplayMetrics().density;
        return (int)(40 * scale + 0.5f);
    }
}
