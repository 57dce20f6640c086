/*
 * Shows and edits browser settings: quick bar on or off, display mode, download folder and search
 * engine, plus a link to advanced settings. onCreate looks up the views, then initData loads one
 * settings object from XAdsFunc and writes each value into its label. Each row opens a shared
 * RadioListDialog whose confirm button changes the in-memory object, passes it to
 * XAdsFunc.setBrowserSettingObject and refreshes that label; radio choices are stored as list
 * index plus one. Choosing the custom download entry launches a path-picking activity through
 * mDownloadPathLauncher, whose result either stores the returned path or reloads the settings.
 */
package com.syvora.adq.browser.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.syvora.adq.R;
import com.syvora.adq.dialog.EditDialog;
import com.syvora.adq.dialog.RadioListDialog;
import com.syvora.adq.main.ADQManager;
import com.syvora.adq.utils.ADQConstants;
import com.syvora.adq.utils.XAdsFunc;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class BrowserSettingActivity extends AppCompatActivity implements RadioListDialog.RadioDialogEvent {
    /**
     * Last display-mode value read from the settings object; refreshed by initDisplayMode and
     * again before the display-mode dialog opens.
     */
    private int mAgentChoice;
    /**
     * Cached download path, re-read from mBrowSetObj by initDownload and
     * showSettingDownPathDialog.
     */
    private String mDownloadLocation;

    private TextView mDisplayModeTxt;
    private TextView mDownLoadPathTxt;
    private TextView mSearchEngineTxt;

    private TextView mQuickBarTxt;

    private CheckBox mQuickBarBtn;
    /**
     * One field serves the display-mode, download-path and search-engine dialogs; each confirm
     * listener reads mDialog when clicked, so it acts on whichever dialog was built last.
     */
    private RadioListDialog mDialog;
    private EditDialog mEditDialog;
    public final static int REQUEST_DOWN_PATH = 100;

    /**
     * Working copy of the settings; a change reaches XAdsFunc only when passed to
     * setBrowserSettingObject, and the download-path callback may replace this with a freshly
     * loaded object.
     */
    private BrowserSettingObject mBrowSetObj;

    /**
     * Set true once the picker result has stored a path; downloadPathPicker clears it before each
     * launch so an earlier success cannot skip the reload in the result callback.
     */
    private boolean mDownPathState = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.lay_browser_settings);

            // setLayout must run before initData, because the init methods write into the views it
            // looks up.
            setStatusBar();
            setTitle();
            setLayout();
            initData();

        } catch (Exception e) {
        }
    }

    /**
     * Registered as a field initializer so registration happens while the activity is being
     * created, before it starts, which the Activity Result API requires.
     */
    ActivityResultLauncher<Intent> mDownloadPathLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // A path is taken only from an OK result carrying the "extra_key_down_location" extra;
            // the open radio dialog is then closed because the choice is already settled.
            if (result.getResultCode() == RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    String path = data.getStringExtra("extra_key_down_location");
                    if (path != null) {
                        if (mDialog != null && mDialog.isShowing())
                            mDialog.dismiss();
                        mBrowSetObj.setDownloadPath(path);
                        XAdsFunc.setBrowserSettingObject(mBrowSetObj, getApplicationContext());
                        initDownload();

                        mDownPathState = true;
                    }
                }
            }

            // On cancel or a missing path the settings are reloaded and the label redrawn, so it
            // shows the stored path again rather than anything left in memory.
            if(!mDownPathState) {
                mBrowSetObj = XAdsFunc.getBrowserSettingObject(getApplicationContext());
                initDownload();
            }
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setStatusBar() {
        Window window = getWindow();
        if (window != null) {
            window.setStatusBarColor(getResources().getColor(R.color.xads_main_color));
            // The light-navigation-bar flag needs API 26, so the white navigation bar and its dark
            // icons are applied only from Android O on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                window.setNavigationBarColor(ContextCompat.getColor(this, R.color.white));
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }
    }

    private void setTitle() {
        ((TextView)findViewById(R.id.common_title_txt)).setText(R.string.browser_menu_settings);
        findViewById(R.id.common_title_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Looks up the labels and checkbox and routes every row click to mSettingEventListener.
     */
    private void setLayout() {
        mQuickBarTxt = (TextView) findViewById(R.id.settings_quick_bar_txt);

        mDisplayModeTxt = (TextView) findViewById(R.id.browser_setting_display_mode_sub_txt);
        mDownLoadPathTxt = (TextView) findViewById(R.id.browser_setting_down_path_sub_txt);
        mSearchEngineTxt = (TextView) findViewById(R.id.setting_browser_search_engine_sub_txt);

        mQuickBarBtn = (CheckBox) findViewById(R.id.settings_quick_bar_toggle_btn);

        findViewById(R.id.setting_quick_bar_layout).setOnClickListener(mSettingEventListener);
        findViewById(R.id.browser_setting_display_mode_layout).setOnClickListener(mSettingEventListener);
        findViewById(R.id.browser_setting_down_path_layout).setOnClickListener(mSettingEventListener);
        findViewById(R.id.browser_setting_search_engine_layout).setOnClickListener(mSettingEventListener);
        findViewById(R.id.setting_browser_advanced_layout).setOnClickListener(mSettingEventListener);

    }

    private void  initData() {
        mBrowSetObj = XAdsFunc.getBrowserSettingObject(getApplicationContext());
        initQuickBar();
        initDisplayMode();
        initDownload();
        initSearchEngine();
    }

    private void initQuickBar() {
        if(ADQManager.isQuickBar(this.getApplicationContext())) {
            mQuickBarTxt.setText(getResources().getString(R.string.quick_bar_on_msg));
            mQuickBarBtn.setChecked(true);
        } else {
            mQuickBarTxt.setText(getResources().getString(R.string.quick_bar_off_msg));
            mQuickBarBtn.setChecked(false);
        }
        // The listener is attached after setChecked, so showing the current state does not call
        // startQuickBar or clearQuickBar.
        mQuickBarBtn.setOnCheckedChangeListener(mCheckBoxCheckedListener);
    }

    private void initDisplayMode() {
        mAgentChoice = mBrowSetObj.getDisplayMode();
        switch (mAgentChoice) {
            case ADQConstants.USER_AGENT_MOBILE: setHtmlUTag(mDisplayModeTxt, getString(R.string.browser_setting_display_mode_mobile)); break;
            case ADQConstants.USER_AGENT_DESKTOP: setHtmlUTag(mDisplayModeTxt, getString(R.string.browser_setting_display_mode_desktop)); break;
            // An unknown stored mode is shown as mobile and reset to USER_AGENT_MOBILE in memory
            // only; it reaches XAdsFunc only when a later step passes mBrowSetObj on.
            default: setHtmlUTag(mDisplayModeTxt, getString(R.string.browser_setting_display_mode_mobile));
                mBrowSetObj.setDisplayMode(ADQConstants.USER_AGENT_MOBILE); break;
        }
    }

    private void initDownload() {
        mDownloadLocation = mBrowSetObj.getDownloadPath();

        // The label joins ADQConstants.EXTERNAL_STORAGE and the stored folder with a slash, so a
        // stored "Download" appears as that prefix followed by "/Download".
        setHtmlUTag(mDownLoadPathTxt, ADQConstants.EXTERNAL_STORAGE + '/' + mDownloadLocation);
    }

    private void initSearchEngine() {
        // A value matching none of the four constants leaves the label unchanged.
        switch (mBrowSetObj.getSearchEngine()) {
            case ADQConstants.SEARCH_GOOGLE: {
                setHtmlUTag(mSearchEngineTxt, getString(R.string.browser_setting_search_engine_google));
            }
            break;
            case ADQConstants.SEARCH_YAHOO: {
                setHtmlUTag(mSearchEngineTxt, getString(R.string.browser_setting_search_engine_yahoo));
            }
            break;
            case ADQConstants.SEARCH_NAVER: {
                setHtmlUTag(mSearchEngineTxt, getString(R.string.browser_setting_search_engine_naver));
            }
            break;
            case ADQConstants.SEARCH_BAIDU: {
                setHtmlUTag(mSearchEngineTxt, getString(R.string.browser_setting_search_engine_baidu));
            }
            break;
        }
    }


    private View.OnClickListener mSettingEventListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.setting_quick_bar_layout) {
                // Flipping the checkbox fires mCheckBoxCheckedListener, so tapping the row and
                // tapping the box take the same path.
                mQuickBarBtn.setChecked(!mQuickBarBtn.isChecked());

            } else if (view.getId() == R.id.browser_setting_display_mode_layout) {
                showSettingDisplayModeDialog();

            } else if (view.getId() == R.id.browser_setting_down_path_layout) {
                showSettingDownPathDialog();

            } else if (view.getId() == R.id.browser_setting_search_engine_layout) {
                showSettingSearchEngineDialog();

            } else if (view.getId() == R.id.setting_browser_advanced_layout) {
                showSettingAdvancedDialog();
            }
        }
    };

    // TextView Underline
    private void setHtmlUTag(TextView txt, String txtStr) {
        // FROM_HTML_MODE_COMPACT exists only from Android N, so older versions use the
        // one-argument fromHtml; txtStr goes between the tags as-is, so characters such as < are
        // read as markup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txt.setText(Html.fromHtml("<u>" + txtStr + "</u>", Html.FROM_HTML_MODE_COMPACT));

        } else {
            txt.setText(Html.fromHtml("<u>" + txtStr + "</u>"));
        }
    }

    // Display Mode
    private void showSettingDisplayModeDialog() {
        mAgentChoice = mBrowSetObj.getDisplayMode();
        // The stored 1-based mode becomes a 0-based list index; the type tags this dialog for
        // setItemChangedListener.
        mDialog = new RadioListDialog(this, getResources().getString(R.string.browser_setting_display_mode_title)
                , getBrowserArray(), mAgentChoice - 1, ADQConstants.TYPE_SETTING_DISPLAY_MODE);

        mDialog.setActivity(this);

        mDialog.setConfirmBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the 0-based selection back to the stored 1-based value, e.g. the second
                // entry (index 1) is saved as 2, then saves, relabels and closes the dialog.
                mBrowSetObj.setDisplayMode(mDialog.getSelectPosition() + 1);
                XAdsFunc.setBrowserSettingObject(mBrowSetObj, getApplicationContext());
                initDisplayMode();
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }
    /**
     * Entry order defines the stored values: index 0 is saved as 1 and index 1 as 2 after the +1
     * in the confirm listener.
     */
    private ArrayList<String> getBrowserArray() {
        ArrayList<String> temp_list = new ArrayList<String>();
        temp_list.add(getResources().getString(R.string.browser_setting_display_mode_mobile));
        temp_list.add(getResources().getString(R.string.browser_setting_display_mode_desktop));

        return temp_list;
    }

    // User Custom Display Mode
    private void displayModePicker() {
        // Opens an empty single-field edit dialog; on the positive button the typed text is stored
        // as the display-mode string and saved, while the label shows the generic custom caption
        // rather than the typed text.
        mEditDialog = new EditDialog(this, getResources().getString(R.string.browser_setting_display_mode_user_custom), "", ADQConstants.TYPE_EDIT_1);

        mEditDialog.setPositiveOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = mEditDialog.getEditTxtMsg1();
                mBrowSetObj.setDisplayModeString(text);
                XAdsFunc.setBrowserSettingObject(mBrowSetObj, getApplicationContext());
                setHtmlUTag(mDisplayModeTxt, getResources().getString(R.string.browser_setting_display_mode_user_custom));
            }
        });
        mEditDialog.show();
    }

    // DownLoad Path
    private void showSettingDownPathDialog() {
        mDownloadLocation = mBrowSetObj.getDownloadPath();
        // Preselects the first entry only when the stored path equals
        // Environment.DIRECTORY_DOWNLOADS; any other path keeps sel_position 2, which becomes
        // index 1, the custom entry.
        int sel_position = 2;
        if (mDownloadLocation.equals(Environment.DIRECTORY_DOWNLOADS))
            sel_position = 1;
        mDialog = new RadioListDialog(this, getResources().getString(R.string.browser_setting_down_load_path)
                , getDownArray(), sel_position - 1, ADQConstants.TYPE_SETTING_DOWNLOAD_PATH);

        mDialog.setActivity(this);

        mDialog.setConfirmBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the default entry is stored here; a custom path is stored by the launcher
                // callback after setItemChangedListener starts the picker, so index 1 just
                // refreshes the label.
                if(mDialog.getSelectPosition() == 0) {
                    mBrowSetObj.setDownloadPath(Environment.DIRECTORY_DOWNLOADS);
                    XAdsFunc.setBrowserSettingObject(mBrowSetObj, getApplicationContext());
                }

                initDownload();

                mDialog.dismiss();
            }
        });

        mDialog.show();
    }
    private ArrayList<String> getDownArray() {
        ArrayList<String> temp_list = new ArrayList<String>();
        temp_list.add(getResources().getString(R.string.browser_setting_down_load_default));
        temp_list.add(getResources().getString(R.string.browser_setting_down_load_custom));

        return temp_list;
    }

    public void downloadPathPicker() {
        try {
            mDownPathState = false;
            Intent st_setting_down = new Intent(getApplicationContext(), BrowserSettingDownloadPathActivity.class);
            // Passes the current path under the same extra key that the result callback reads
            // back.
            st_setting_down.putExtra("extra_key_down_location", mBrowSetObj.getDownloadPath());
            if (mDownloadPathLauncher != null)
                mDownloadPathLauncher.launch(st_setting_down);

        } catch (Exception e) {
        }
    }

    /**
     * Results from the path picker arrive through mDownloadPathLauncher, so nothing is handled
     * here beyond the superclass call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    // Search Engine
    private void showSettingSearchEngineDialog() {
        // The stored engine value is treated as 1-based, so it minus one must be a valid index
        // into getSearchArray.
        int sel_position = mBrowSetObj.getSearchEngine();
        mDialog = new RadioListDialog(this, getResources().getString(R.string.browser_setting_search_engine)
                , getSearchArray(), sel_position - 1, ADQConstants.TYPE_SETTING_SEARCH_ENGINE);

        mDialog.setActivity(this);

        mDialog.setConfirmBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBrowSetObj.setSearchEngine(mDialog.getSelectPosition() + 1);
                XAdsFunc.setBrowserSettingObject(mBrowSetObj, getApplicationContext());
                initSearchEngine();
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }
    /**
     * Order must stay in step with the confirm listener, which stores index plus one, e.g. the
     * third entry as 3.
     */
    private ArrayList<String> getSearchArray() {
        ArrayList<String> temp_list = new ArrayList<String>();
        temp_list.add(getResources().getString(R.string.browser_setting_search_engine_google));
        temp_list.add(getResources().getString(R.string.browser_setting_search_engine_yahoo));
        temp_list.add(getResources().getString(R.string.browser_setting_search_engine_naver));
        temp_list.add(getResources().getString(R.string.browser_setting_search_engine_baidu));

        return temp_list;
    }

    /**
     * Receives a 0-based position and the type given to the dialog's constructor; for the
     * download-path dialog, selecting the second entry (position 1) launches the folder picker
     * through downloadPathPicker.
     */
    @Override
    public void setItemChangedListener(int position, int type) {
        if (type == ADQConstants.TYPE_SETTING_DISPLAY_MODE) {
            if (position + 1 == 4) {
                displayModePicker();
            }

        } else if (type == ADQConstants.TYPE_SETTING_DOWNLOAD_PATH) {
            if (position + 1 == 2) {
                downloadPathPicker();
            }
        }
    }

    // Setting Advanced Setting
    private void showSettingAdvancedDialog() {
        // Starts the advanced-settings activity without waiting for a result.
        Intent st_setting_adv = new Intent(getApplicationContext(), BrowserSettingAdvancedActivity.class);
        startActivity(st_setting_adv);
    }


    private CheckBox.OnCheckedChangeListener mCheckBoxCheckedListener = new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton view, boolean isChecked) {
            // The id check limits this to the quick-bar checkbox; the checked state decides
            // whether ADQManager starts or clears the quick bar, and the caption follows it.
            if (view.getId() == R.id.settings_quick_bar_toggle_btn) {
                if(isChecked) {
                    ADQManager.startQuickBar(BrowserSettingActivity.this.getApplicationContext());
                    mQuickBarTxt.setText(getResources().getString(R.string.quick_bar_on_msg));
                } else {
                    ADQManager.clearQuickBar(BrowserSettingActivity.this.getApplicationContext());
                    mQuickBarTxt.setText(getResources().getString(R.string.quick_bar_off_msg));
                }
            }
        }
    };
}
