/*
 * Settings screen where the user picks apps for the numbered quick bar slots 1 to 4 and saves
 * them. onCreate loads the stored items into mQuickBarArrayList and draws their icons. A
 * background task then lists launcher apps, newest install first, and hands them to
 * QuickBarSettingAdapter, whose grid rows call back into the public methods here to test, add and
 * remove selections. Removing an item records its slot number in mRemoveItemArrayList, and adding
 * fills the lowest recorded slot. Saving is allowed only when at least four items are placed; a
 * successful save stores the list through QuickBarItemManager and sends an update intent to
 * QuickBarService.
 */
package com.syvora.adq.quickbar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.syvora.adq.R;
import com.syvora.adq.ad.AdView;
import com.syvora.adq.quickbar.service.QuickBarService;
import com.syvora.adq.utils.ADQConstants;
import com.syvora.adq.utils.XAdsCustomToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class QuickBarSettingActivity extends Activity {

    /**
     * Launcher activities shown in the grid. The background task replaces this reference as a
     * whole, so the adapter sees the new list only when onPostExecute passes it to update.
     */
    private ArrayList<ResolveInfo> mInstallAppArrayList;
    /**
     * Items currently placed in the slots, each carrying its slot number. The adapter reads this
     * list through isAlreadySelectedItem and getCurrentItemNumber, so every change is followed by
     * notifyDataSetChanged to redraw the selected markers.
     */
    private final ArrayList<QuickBarItemObject> mQuickBarArrayList = new ArrayList<>();
    /**
     * Slot numbers freed by removeQuickBar while this screen is open; addQuickBar takes the lowest
     * one. Numbers enter only through removal, and reset clears the list.
     */
    private final ArrayList<Integer> mRemoveItemArrayList = new ArrayList<>();

    /**
     * Arguments to changeLayout: TYPE_PROGRESS shows the spinner layout, while TYPE_NORMAL and any
     * other value show the app grid.
     */
    private final int TYPE_PROGRESS = 0;
    private final int TYPE_NORMAL = 1;

    private GridView mInstallAppGridView;
    private QuickBarSettingAdapter mInstallAdapter;
    private RelativeLayout mProgressLayout;

    private ReqInstallAppTask mReqInstallAppTask;

    /**
     * Icon views for slots 1 to 4. Item numbers are mapped to them by value in
     * setQuickBarDefaultIcon, updateRemoveItem and updateAddItem.
     */
    private ImageView mQuickBarItem_01;
    private ImageView mQuickBarItem_02;
    private ImageView mQuickBarItem_03;
    private ImageView mQuickBarItem_04;

    /**
     * Per-slot remove markers, hidden when a slot is emptied and shown again when it is filled.
     */
    private View mQuickBarRemoveIcon_01;
    private View mQuickBarRemoveIcon_02;
    private View mQuickBarRemoveIcon_03;
    private View mQuickBarRemoveIcon_04;

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the helpers below run. setLayout must precede
        // getQuickBarList, which draws into the slot views and notifies the adapter. It must also
        // precede getInstallAppData, whose task toggles the progress and grid views.
        setContentView(R.layout.lay_quickbar_setting);

        // set status bar
        setStatusBar();

        // set banner ad
        setAd();

        // Set layout.
        setLayout();

        // Get quick bar list.
        getQuickBarList();

        // Get install app list.
        getInstallAppData();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The banner is resumed after super.onResume and paused before super.onPause, so it is
        // active only while the screen is in the foreground.
        if (mAdView != null) {
            mAdView.resume();
        }

    }

    @Override
    protected void onPause() {

        if (mAdView != null) {
            mAdView.pause();
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {

        if (mAdView != null) {
            mAdView.destroy();
        }

        // cancel(true) interrupts the loading thread if it is running, and AsyncTask then skips
        // onPostExecute, so the grid is not touched after destruction.
        if (mReqInstallAppTask != null) {
            mReqInstallAppTask.cancel(true);
            mReqInstallAppTask = null;
        }

        QuickBarItemManager.getInstance(this).cleearReferences();

        super.onDestroy();
    }

    private void setStatusBar() {
        Window window = this.getWindow();
        if (window != null) {
            window.setStatusBarColor(getResources().getColor(R.color.xads_main_color));
            // SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR needs API 26, so the white navigation bar with
            // dark icons is applied only on Android O and later; older versions get only the
            // status bar color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                window.setNavigationBarColor(ContextCompat.getColor(this, R.color.white));
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }

    }

    private void setAd() {

        // The banner view comes from the inflated layout, so this must run after setContentView.
        mAdView = findViewById(R.id.XAds_AD_Banner);
        mAdView.requestAdView();

    }

    /**
     * Layout set.
     */
    private void setLayout() {

        // set grid view
        mInstallAppGridView = findViewById(R.id.quick_bar_install_app_list_view);
        mProgressLayout = findViewById(R.id.quick_bar_progress_layout);

        // Starts empty so the grid shows nothing until ReqInstallAppTask delivers the real list.
        mInstallAppArrayList = new ArrayList<>();

        mInstallAdapter = new QuickBarSettingAdapter(this, mInstallAppArrayList);
        mInstallAppGridView.setAdapter(mInstallAdapter);

        // set quick bar item
        mQuickBarItem_01 = findViewById(R.id.quick_bar_settings_icon_1);
        mQuickBarItem_02 = findViewById(R.id.quick_bar_settings_icon_2);
        mQuickBarItem_03 = findViewById(R.id.quick_bar_settings_icon_3);
        mQuickBarItem_04 = findViewById(R.id.quick_bar_settings_icon_4);

        // set quick bar remove icon
        mQuickBarRemoveIcon_01 = findViewById(R.id.quick_bar_settings_remove_icon_1);
        mQuickBarRemoveIcon_02 = findViewById(R.id.quick_bar_settings_remove_icon_2);
        mQuickBarRemoveIcon_03 = findViewById(R.id.quick_bar_settings_remove_icon_3);
        mQuickBarRemoveIcon_04 = findViewById(R.id.quick_bar_settings_remove_icon_4);

        // Set Event Listener.
        // remove item listener
        findViewById(R.id.quick_bar_setting_item_layout_1).setOnClickListener(mQuickBarRemoveItemListener);
        findViewById(R.id.quick_bar_setting_item_layout_2).setOnClickListener(mQuickBarRemoveItemListener);
        findViewById(R.id.quick_bar_setting_item_layout_3).setOnClickListener(mQuickBarRemoveItemListener);
        findViewById(R.id.quick_bar_setting_item_layout_4).setOnClickListener(mQuickBarRemoveItemListener);

        // save, reset listener
        findViewById(R.id.quick_bar_setting_save_btn_layout).setOnClickListener(mQuickBarEventListener);
        findViewById(R.id.quick_bar_setting_reset_btn_layout).setOnClickListener(mQuickBarEventListener);

    }

    /**
     * Field initializers run when the activity is constructed, so this listener exists before
     * setLayout attaches it. The view id picks the slot number; tapping an empty slot changes
     * nothing, because removeQuickBar finds no item with that number.
     */
    private final View.OnClickListener mQuickBarRemoveItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.quick_bar_setting_item_layout_1) {

                removeQuickBar(1);

            } else if (v.getId() == R.id.quick_bar_setting_item_layout_2) {

                removeQuickBar(2);

            } else if (v.getId() == R.id.quick_bar_setting_item_layout_3) {

                removeQuickBar(3);

            } else if (v.getId() == R.id.quick_bar_setting_item_layout_4) {

                removeQuickBar(4);

            }

        }
    };

    private final View.OnClickListener mQuickBarEventListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.quick_bar_setting_reset_btn_layout) {

                // Reset drops the current picks and the freed slot numbers, then refills the list
                // from the manager's default set and redraws the slots.
                mQuickBarArrayList.clear();
                mRemoveItemArrayList.clear();
                mQuickBarArrayList.addAll(QuickBarItemManager.getInstance(getApplicationContext()).initDefaultQuickBar());
                setQuickBarDefaultIcon();

            } else if (v.getId() == R.id.quick_bar_setting_save_btn_layout) {

                // With three or fewer items isQuickBarEmptyItem is true, so only the empty-slot
                // toast is shown and nothing is saved.
                if (!isQuickBarEmptyItem()) {

                    boolean saveResult =
                            QuickBarItemManager.getInstance(getApplicationContext())
                                    .setQuickBarList(new QuickBarListObject(mQuickBarArrayList));

                    if (saveResult) {

                        XAdsCustomToast.showToast(getApplicationContext(), R.string.quick_bar_setting_save_success_msg);

                        // Redraws the grid rows so their selected markers match the saved list.
                        mInstallAdapter.notifyDataSetChanged();

                        // Notify quick bar service
                        Intent myIntent = new Intent(getApplicationContext(), QuickBarService.class);
                        // The service receives the update value of the quick bar status extra, and
                        // only after the save succeeded.
                        myIntent.putExtra(ADQConstants.EXTRA_QUICK_BAR_STATUS, ADQConstants.EXTRA_QUICK_BAR_UPDATE);
                        getApplicationContext().startService(myIntent);

                    } else {

                        XAdsCustomToast.showToast(getApplicationContext(), R.string.quick_bar_setting_save_fail_msg);

                    }

                } else {

                    XAdsCustomToast.showToast(getApplicationContext(), R.string.quick_bar_setting_empty_msg);

                }

            }
        }
    };

    /**
     * Change layout by visibility.
     */
    private void changeLayout(int type) {

        // Both views are hidden first so exactly one is visible afterwards.
        mProgressLayout.setVisibility(View.GONE);
        mInstallAppGridView.setVisibility(View.GONE);

        switch (type) {
            case TYPE_PROGRESS:
                mProgressLayout.setVisibility(View.VISIBLE);
                break;
            case TYPE_NORMAL:
            default:
                mInstallAppGridView.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Get Quick Bar Items.
     */
    private void getQuickBarList() {

        // addAll appends, so this relies on running once against the empty list, as it does from
        // onCreate. Any exception from loading or from drawing icons is swallowed so the screen
        // still opens.
        try {

            mQuickBarArrayList.addAll(QuickBarItemManager.getInstance(this).getQuickBarArrayList());

            setQuickBarDefaultIcon();

        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * set Icon in quick bar.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void setQuickBarDefaultIcon() {

        Drawable itemIcon;
        for (QuickBarItemObject item : mQuickBarArrayList) {
            // Reset for each item so the previous item's icon cannot carry over into this slot.
            itemIcon = null;

            // package name is null or empty
            if (item.getPackageName() == null || item.getPackageName().isEmpty()) {

                // get keyword drawable
                String keyword = item.getKeyword();
                // Items without a package are built-in shortcuts identified by keyword. A keyword
                // outside these four leaves itemIcon null, which clears that slot's image. A null
                // keyword makes the String switch throw NullPointerException.
                switch (keyword) {

                    case "calendar":
                        itemIcon = getResources().getDrawable(R.drawable.quick_bar_icon_2);
                        break;
                    case "calculator":
                        itemIcon = getResources().getDrawable(R.drawable.quick_bar_icon_3);
                        break;
                    case "alarm":
                        itemIcon = getResources().getDrawable(R.drawable.quick_bar_icon_4);
                        break;
                    case "camera":
                        itemIcon = getResources().getDrawable(R.drawable.quick_bar_icon_5);
                        break;

                }

            } else {

                // get app icon drawable
                try {
                    // getApplicationIcon throws for a package that is not installed; that case
                    // falls through to the default icon below.
                    itemIcon = getPackageManager().getApplicationIcon(item.getPackageName());
                } catch (Exception e) {
                    // ignore
                }

                if (itemIcon == null) {
                    itemIcon = getResources().getDrawable(R.drawable.quick_bar_default_icon);
                }

            }

            // set ui
            if (item.getItemNumber() == 1) {
                // Item numbers outside 1 to 4 are drawn in no slot.
                mQuickBarItem_01.setImageDrawable(itemIcon);
            } else if (item.getItemNumber() == 2) {
                mQuickBarItem_02.setImageDrawable(itemIcon);
            } else if (item.getItemNumber() == 3) {
                mQuickBarItem_03.setImageDrawable(itemIcon);
            } else if (item.getItemNumber() == 4) {
                mQuickBarItem_04.setImageDrawable(itemIcon);
            }

        }

        // All four remove markers are shown on each redraw; updateRemoveItem hides them again one
        // slot at a time.
        mQuickBarRemoveIcon_01.setVisibility(View.VISIBLE);
        mQuickBarRemoveIcon_02.setVisibility(View.VISIBLE);
        mQuickBarRemoveIcon_03.setVisibility(View.VISIBLE);
        mQuickBarRemoveIcon_04.setVisibility(View.VISIBLE);

        // The grid's selected markers depend on mQuickBarArrayList, so they are rebuilt after the
        // list changes.
        mInstallAdapter.notifyDataSetChanged();

    }

    /**
     * Get install app data.
     */
    private void getInstallAppData() {

        // Any running load is cancelled first so that only one task writes mInstallAppArrayList.
        if (mReqInstallAppTask != null) {
            mReqInstallAppTask.cancel(true);
            mReqInstallAppTask = null;
        }

        mReqInstallAppTask = new ReqInstallAppTask();
        // THREAD_POOL_EXECUTOR runs the load in parallel instead of queuing it on AsyncTask's
        // default serial executor behind tasks such as the adapter's icon loads.
        mReqInstallAppTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Install App list request task.
     */
    @SuppressLint("StaticFieldLeak")
    private class ReqInstallAppTask extends AsyncTask<Void, Void, Void> {

        /**
         * onPreExecute and onPostExecute run on the main thread and switch between spinner and
         * grid; doInBackground runs the package query off the main thread.
         */
        @Override
        protected void onPreExecute() {

            // change layout
            changeLayout(TYPE_PROGRESS);

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // May be null if the query or sort failed.
            mInstallAppArrayList = getLauncherAppList();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // A null list gives an empty grid, since the adapter counts null as zero items.
            mInstallAdapter.update(mInstallAppArrayList);

            // change layout
            changeLayout(TYPE_NORMAL);
        }
    }

    /**
     * Get launcher app list.
     */
    private ArrayList<ResolveInfo> getLauncherAppList() {

        // Stays null if the query, cast or sort throws, and the null is handed on to the adapter.
        ArrayList<ResolveInfo> resolveInfos = null;

        try {

            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            PackageManager manager = getPackageManager();

            // ACTION_MAIN with CATEGORY_LAUNCHER matches activities that appear in a launcher, so
            // apps without one are not listed. The cast expects the returned List to be an
            // ArrayList; otherwise the ClassCastException is caught and null is returned.
            resolveInfos = (ArrayList<ResolveInfo>) manager.queryIntentActivities(mainIntent, 0);

            Collections.sort(resolveInfos, new DescAppInsTimeComparator(this));

        } catch (Exception e) {
            // ignore
        }

        return resolveInfos;

    }

    /**
     * Application install time desc.
     */
    private static class DescAppInsTimeComparator implements Comparator<ResolveInfo> {

        private final Context context;

        DescAppInsTimeComparator(Context context) {
            this.context = context;
        }

        /**
         * Looks up both packages' firstInstallTime on every comparison and compares them in
         * reverse, so newer installs sort first. For example, lhs installed at 100 and rhs at 200
         * gives Long.compare(200, 100) = 1, which places lhs after rhs. A package that cannot be
         * found makes the pair compare as equal.
         */
        @Override
        public int compare(ResolveInfo lhs, ResolveInfo rhs) {
            long lhsInstallTime;
            long rhsInstallTime;
            try {
                lhsInstallTime = context.getPackageManager().getPackageInfo(lhs.activityInfo.applicationInfo.packageName, 0).firstInstallTime;
                rhsInstallTime = context.getPackageManager().getPackageInfo(rhs.activityInfo.applicationInfo.packageName, 0).firstInstallTime;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return 0;
            }
            return Long.compare(rhsInstallTime, lhsInstallTime);
        }
    }

    /**
     * @return quick bar item has empty item.
     */
    public boolean isQuickBarEmptyItem() {
        // True while fewer than four items are placed. With 3 items it returns true, so a grid tap
        // may add an app; with 4 it returns false, which lets save proceed.
        return mQuickBarArrayList.size() <= 3;
    }

    /**
     * @param pkgNm package name.
     * @return If quick bar already select.
     */
    public boolean isAlreadySelectedItem(String pkgNm) {

        // Null package names, used by keyword shortcuts, never match.
        for (QuickBarItemObject item : mQuickBarArrayList) {
            if (item.getPackageName() != null && item.getPackageName().equals(pkgNm)) {
                return true;
            }
        }

        return false;
    }

    /**
     * @return lowest empty item number, or -1 if there is none.
     */
    public int getQuickBarEmptyItemNumber() {
        // Sorting in place keeps the list ascending, so the lowest freed slot is filled first:
        // freed [3, 1] becomes [1, 3] and 1 is returned. -1 means no slot was freed while the
        // screen was open.
        if (mRemoveItemArrayList.size() > 0) {

            Collections.sort(mRemoveItemArrayList);
            return mRemoveItemArrayList.get(0);

        } else {

            return -1;

        }
    }

    /**
     * @param pkgNm package name
     * @return item number
     */
    public int getCurrentItemNumber(String pkgNm) {

        // Returns the slot of the first item with this package, or -1 when none matches; the
        // adapter removes a slot only when the result is positive.
        for (QuickBarItemObject item : mQuickBarArrayList) {
            if (item.getPackageName() != null && item.getPackageName().equals(pkgNm)) {
                return item.getItemNumber();
            }
        }

        return -1;
    }

    /**
     * @param quickBarNumber remove item number
     */
    public void removeQuickBar(int quickBarNumber) {
        // Only the first item with this number is removed; a number with no item changes nothing.
        for (QuickBarItemObject item : mQuickBarArrayList) {
            if (item.getItemNumber() == quickBarNumber) {

                // remove item
                mQuickBarArrayList.remove(item);

                // add remove item list
                mRemoveItemArrayList.add(quickBarNumber);

                // update ui
                updateRemoveItem(quickBarNumber);

                // Breaking right after remove means the for-each iterator is never advanced past a
                // structural change, which would otherwise throw ConcurrentModificationException.
                break;
            }

        }

    }

    /**
     * @param quickBarNumber remove item number
     */
    private void updateRemoveItem(int quickBarNumber) {

        // Clears the slot's icon and hides its remove marker. Numbers outside 1 to 4 change no
        // view but still refresh the grid so the removed app loses its selected marker.
        switch (quickBarNumber) {
            case 1:

                mQuickBarItem_01.setImageDrawable(null);
                mQuickBarRemoveIcon_01.setVisibility(View.GONE);
                break;
            case 2:

                mQuickBarItem_02.setImageDrawable(null);
                mQuickBarRemoveIcon_02.setVisibility(View.GONE);
                break;
            case 3:

                mQuickBarItem_03.setImageDrawable(null);
                mQuickBarRemoveIcon_03.setVisibility(View.GONE);
                break;
            case 4:

                mQuickBarItem_04.setImageDrawable(null);
                mQuickBarRemoveIcon_04.setVisibility(View.GONE);
                break;
        }

        mInstallAdapter.notifyDataSetChanged();

    }

    /**
     * @param pkgName package name
     * @param appName Application name
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public void addQuickBar(String pkgName, String appName) {

        // Get Empty Item Number
        int itemNumber = getQuickBarEmptyItemNumber();
        // -1 from getQuickBarEmptyItemNumber means no freed slot, so the tap adds nothing.
        if (itemNumber <= 0) {
            return;
        }

        // add application item
        QuickBarItemObject obj = new QuickBarItemObject(itemNumber, pkgName, appName);
        // The new item takes the freed slot number; for example, removing slot 2 and then tapping
        // an app puts that app in slot 2. The boxed Integer below makes remove drop that value
        // rather than the element at that index.
        mQuickBarArrayList.add(obj);

        // remove item
        mRemoveItemArrayList.remove(Integer.valueOf(itemNumber));

        // update ui
        Drawable itemIcon = null;
        try {
            itemIcon = getPackageManager().getApplicationIcon(pkgName);
        } catch (Exception e) {
            // ignore
        }

        // Falls back to the default icon when the package icon cannot be loaded, as
        // setQuickBarDefaultIcon does.
        if (itemIcon == null) {
            itemIcon = getResources().getDrawable(R.drawable.quick_bar_default_icon);
        }

        // Shows the icon and remove marker for the slot; the adapter is notified afterwards so the
        // tapped row shows its selected marker.
        updateAddItem(itemNumber, itemIcon);

        // notify data change
        mInstallAdapter.notifyDataSetChanged();

    }

    /**
     * @param quickBarNumber QuickBar number
     * @param drawable       icon drawable
     */
    private void updateAddItem(int quickBarNumber, Drawable drawable) {

        // Counterpart of updateRemoveItem. It does not notify the adapter itself, so addQuickBar
        // does that after calling it.
        switch (quickBarNumber) {
            case 1:

                mQuickBarItem_01.setImageDrawable(drawable);
                mQuickBarRemoveIcon_01.setVisibility(View.VISIBLE);
                break;
            case 2:

                mQuickBarItem_02.setImageDrawable(drawable);
                mQuickBarRemoveIcon_02.setVisibility(View.VISIBLE);
                break;
            case 3:

                mQuickBarItem_03.setImageDrawable(drawable);
                mQuickBarRemoveIcon_03.setVisibility(View.VISIBLE);
                break;
            case 4:

                mQuickBarItem_04.setImageDrawable(drawable);
                mQuickBarRemoveIcon_04.setVisibility(View.VISIBLE);
                break;
        }

    }

}
