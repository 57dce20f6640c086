/*
 * Grid adapter that shows each launcher app with its icon, its label and a marker when the app is
 * already placed in the quick bar. Icons load off the main thread through ImageTask and are cached
 * by package name, with a placeholder shown until a load finishes. Selection state lives in
 * QuickBarSettingActivity. Each row asks it whether its package is selected, and a tap adds the
 * app to a freed slot, shows the not-empty toast, or removes the app's slot. The activity notifies
 * the adapter after each change so the markers are redrawn.
 */
package com.syvora.adq.quickbar;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvora.adq.R;
import com.syvora.adq.utils.XAdsCustomToast;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint({"StaticFieldLeak", "InflateParams"})
public class QuickBarSettingAdapter extends BaseAdapter {

    // Icon cache keyed by package name. ImageTask fills it and it is never cleared, so each
    // package is loaded once unless several rows request it before the first load ends.
    private HashMap<String, Drawable> mImageMap;
    private ArrayList<ResolveInfo> mInstallAppArrayList;
    private QuickBarSettingActivity mActivity;

    QuickBarSettingAdapter(QuickBarSettingActivity activity, ArrayList<ResolveInfo> list) {
        mActivity = activity;
        mInstallAppArrayList = list;
        mImageMap = new HashMap<>();
    }

    // Swaps in the new list reference, which may be null, and redraws; getCount treats null as
    // empty.
    public void update(ArrayList<ResolveInfo> list) {
        mInstallAppArrayList = list;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        if (mInstallAppArrayList != null) {
            return mInstallAppArrayList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {

        if (mInstallAppArrayList != null) {
            return mInstallAppArrayList.get(i);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        if (mInstallAppArrayList != null && mInstallAppArrayList.get(position) != null) {

            InstallAppViewHolder viewHolder;

            // Recycled rows reuse the holder stored in the view's tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                viewHolder = new InstallAppViewHolder();
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.lay_quickbar_setting_item, null);

                viewHolder.appIcon = convertView.findViewById(R.id.quick_bar_setting_item_icon);
                viewHolder.appText = convertView.findViewById(R.id.quick_bar_setting_item_txt);
                viewHolder.appSelected = convertView.findViewById(R.id.quick_bar_setting_item_selected_icon);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (InstallAppViewHolder) convertView.getTag();
            }

            try {

                ResolveInfo obj = mInstallAppArrayList.get(position);
                final String pkgNm = obj.activityInfo.packageName;
                final String appNm = obj.loadLabel(mActivity.getPackageManager()).toString();

                if (pkgNm == null || pkgNm.isEmpty()) {
                    return null;
                }

                /* Icon */
                // The row's icon view is tagged with its current package, so a task that finishes
                // after the row was bound to another app leaves the icon alone.
                viewHolder.appIcon.setTag(pkgNm);
                // A cache hit draws the icon at once; a miss shows the loading placeholder and
                // starts a task for this row's icon view.
                if (mImageMap.containsKey(pkgNm)) {

                    viewHolder.appIcon.setImageDrawable(mImageMap.get(pkgNm));

                } else {

                    viewHolder.appIcon.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_loading));
                    ImageTask img_task = new ImageTask(pkgNm, viewHolder.appIcon);
                    // execute() uses AsyncTask's default serial executor, so icon loads run one
                    // after another.
                    img_task.execute();

                }

                /* Text */
                if (!appNm.isEmpty()) {
                    viewHolder.appText.setText(appNm);
                }

                /* Selected flag */
                if (mActivity.isAlreadySelectedItem(pkgNm)) {
                    viewHolder.appSelected.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.appSelected.setVisibility(View.GONE);
                }

                // The listener is replaced on every bind and checks selection again at click time.
                // An unselected app is added only while isQuickBarEmptyItem reports a free slot;
                // otherwise the not-empty toast is shown. A selected app has its slot removed when
                // that slot number is positive.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (!mActivity.isAlreadySelectedItem(pkgNm)) {

                            if (mActivity.isQuickBarEmptyItem()) {

                                mActivity.addQuickBar(pkgNm, appNm);

                            } else {

                                XAdsCustomToast.showToast(mActivity, R.string.quick_bar_setting_not_empty_msg);

                            }

                        } else {

                            int itemNumber = mActivity.getCurrentItemNumber(pkgNm);
                            if (itemNumber > 0) {
                                mActivity.removeQuickBar(itemNumber);
                            }

                        }


                    }

                });

            } catch (Exception e1) {
                // ignore
                return null;
            }

            return convertView;
        }
        return null;
    }

    private class ImageTask extends AsyncTask<Void, Void, Drawable> {
        String mPackName;
        ImageView mPackIcon;

        ImageTask(String pack_name, ImageView pack_icon) {
            mPackName = pack_name;
            mPackIcon = pack_icon;
        }

        @Override
        protected Drawable doInBackground(Void... params) {

            Drawable temp_drawable = null;

            try {

                // A package that is no longer installed yields the default icon instead, so that
                // case still produces a drawable.
                temp_drawable = mActivity.getPackageManager().getApplicationIcon(mPackName);

            } catch (PackageManager.NameNotFoundException e) {
                // fall back to default icon
                temp_drawable = mActivity.getResources().getDrawable(R.drawable.quick_bar_default_icon);
            }

            return temp_drawable;
        }

        @Override
        protected void onPostExecute(Drawable drawable) {

            if (drawable != null) {
                // The icon is cached even when the row has moved on to another package, so later
                // binds of this package hit mImageMap.
                if (mPackName.equals(mPackIcon.getTag())) {
                    mPackIcon.setImageDrawable(drawable);
                }
                mImageMap.put(mPackName, drawable);
            }

            super.onPostExecute(drawable);

        }
    }

    private class InstallAppViewHolder {
        ImageView appIcon;
        TextView appText;
        View appSelected;
    }

}
