/*
 * Supplies the child folder list of BrowserSettingDownloadPathActivity to its ListView, one row
 * per DirObject, showing only the folder name. The activity swaps in a new list through
 * updateDirAdapter after each folder change. Rows are recycled through a holder kept as the view's
 * tag.
 */
package com.syvora.adq.browser.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvora.adq.R;
import com.syvora.adq.browser.download.DirObject;

import java.util.ArrayList;

public class BrowserSettingDownloadPathAdapter extends BaseAdapter {
    private BrowserSettingDownloadPathActivity mContext;
    private ArrayList<DirObject> mDirList;

    public BrowserSettingDownloadPathAdapter(BrowserSettingDownloadPathActivity context, ArrayList<DirObject> dirList){
        this.mContext = context;
        this.mDirList = dirList;
    }

    /**
     * Keeps the passed list by reference and redraws. The caller must look items up in this same
     * list for positions to match.
     */
    public void updateDirAdapter(ArrayList<DirObject> mUpdDirList){
        this.mDirList = mUpdDirList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDirList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDirList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names a different folder after the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // dir view holder
        DirViewHolder holder;

        // A new row is inflated only when the ListView has none to recycle. The holder stored as
        // the tag saves the findViewById on reuse.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lay_browser_setting_dir_list_item, null);

            holder = new DirViewHolder();
            holder.dirName = convertView.findViewById(R.id.dir_name);

            convertView.setTag(holder);
        } else{
            holder = (DirViewHolder)convertView.getTag();
        }

        // dir data settings
        String strDirName = mDirList.get(position).getDirName();
        // A null or empty name shows as a blank row, which also clears text left over from a
        // recycled view.
        if ((strDirName != null) && !strDirName.isEmpty()) {
            holder.dirName.setText(strDirName);
        } else {
            holder.dirName.setText("");
        }

        return convertView;
    }

    private class DirViewHolder{
        private TextView dirName;
    }
}
