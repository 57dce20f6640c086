/*
 * Shows the regular files in the browser's download folder on external storage as an expandable
 * list, grouped into files modified today, within the last month, and older. A long press on a row
 * enters edit mode, where taps toggle check flags and a bottom menu offers select-all, clear-all
 * and share. The title delete button asks for confirmation, then deletes the checked files in edit
 * mode or every listed file otherwise, and rescans the folder. The activity owns the group titles
 * and the parallel child lists, and the inner adapter holds references to the same lists.
 * setParentUpdateList keeps the two sides pointing at the same lists and redraws the view. In
 * onCreate, setLayout must run before initDownLoadData, because the scan clears the lists it
 * creates and uses the adapter and buttons it finds.
 */
package com.syvora.adq.browser.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.syvora.adq.R;
import com.syvora.adq.dialog.ConfirmDialog;
import com.syvora.adq.utils.XAdsCustomToast;
import com.syvora.adq.utils.XAdsFunc;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Lint is silenced for three things: date formats built without an explicit locale, child rows
 * inflated without a parent, and text built by string concatenation for the count and size labels.
 */
@SuppressLint({"SimpleDateFormat","InflateParams","SetTextI18n"})
public class BrowserDownloadActivity extends Activity {

    private RelativeLayout mDownloadContentLayout;
    private RelativeLayout mDownloadEmptyLayout;
    private RelativeLayout mBottomOptionMenuLayout;
    private ExpandableListView mDownloadExpandableListView;
    private BaseExpandableAdapter mDownloadAdapter;
    // Group titles in display order. Entry i names the child list at index i of
    // mDownloadGroupChildList, so both lists must keep the same length.
    private ArrayList<String> mDownloadGroupArrayList;
    // One list of items per group. Each item also records its own group and child indexes, which
    // initDownLoadData sets.
    private ArrayList<ArrayList<DownloadItemObject>> mDownloadGroupChildList;
    // The two values below are the only types that changeLayout switches on.
    private final int TYPE_NORMAL = 100;
    private final int TYPE_EMPTY = 200;
    private Button mOptionMenuSelectAllBtn;
    private TextView mOptionMenuSelectCntTxt;
    // While true, rows show checkboxes and a tap toggles selection instead of opening the file.
    // getChildView reads this flag on every bind, so a redraw is enough to switch row behavior.
    private boolean mEditMode = false;
    private ConfirmDialog mConfirmDialog;
    // State of the select-all button: true after "select all" was pressed, so the next press
    // clears. changeEditMode(false) resets it. Toggling single rows does not change it.
    private boolean mSelectState=false;

    // setLayout creates the lists and the adapter before initDownLoadData fills them.
    // initDownLoadData ends with changeEditMode(false), which touches the adapter and the
    // bottom-menu views found in setLayout.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_browser_download);

        setStatusBar();
        setTitle();
        setLayout();
        initDownLoadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // A dialog that is still showing is dismissed before the activity is destroyed, so its window
    // is not left attached to a dead activity.
    @Override
    protected void onDestroy() {
        if(mConfirmDialog!=null){
            if(mConfirmDialog.isShowing()){
                mConfirmDialog.dismiss();
            }
            mConfirmDialog=null;
        }
        super.onDestroy();
    }

    // In edit mode, Back only leaves edit mode, which clears every check. A second Back then
    // closes the screen.
    @Override
    public void onBackPressed() {
        if(mEditMode){
            changeEditMode(false);
        }else{
            super.onBackPressed();
        }
    }

    // The status bar color is set on API 21 and later. On API 26 and later the navigation bar
    // turns white, and the light-navigation flag makes its icons draw dark. That call sets this
    // flag alone and replaces any other system UI flags on the decor view.
    private void setStatusBar(){
        Window window = getWindow();
        if(window!=null){

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // change the color
                window.setStatusBarColor(getResources().getColor(R.color.xads_main_color));
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                window.setNavigationBarColor(ContextCompat.getColor(this, R.color.white));
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }
    }


    // The title back button finishes the activity even in edit mode, unlike the system Back key.
    // The delete button is made visible here and depends on the current mode.
    private void setTitle(){
        TextView mTitleTxt=findViewById(R.id.common_title_txt);
        mTitleTxt.setText(R.string.browser_menu_download);
        findViewById(R.id.common_title_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.common_title_delete_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.common_title_delete_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When nothing is listed, no dialog is shown, only a toast.
                if(!isEmptyDownload()){
                    String msg;
                    if(mEditMode){
                        msg=getResources().getString(R.string.browser_download_delete_confirm_msg);
                    }else{
                        msg=getResources().getString(R.string.browser_download_delete_all_msg);
                    }
                    // The message is chosen when the button is tapped. The positive listener
                    // checks mEditMode again when the user confirms, so it picks between deleting
                    // the checked files and deleting all files at that moment.
                    showConfirmDialog(msg, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(mEditMode){
                                mDownloadAdapter.fileDelete();
                            }else{
                                mDownloadAdapter.fileDeleteAll();
                            }
                            hideConfirmDialog();
                        }
                    });
                }else{
                    XAdsCustomToast.showToast(getApplicationContext(), R.string.history_not_found_msg);
                }

            }
        });
    }

    // The adapter is first bound to the empty lists created here. Later scans either fill these
    // same lists or replace them through setParentUpdateList.
    private void setLayout(){
        mDownloadContentLayout=findViewById(R.id.browser_download_list_layout);
        mDownloadEmptyLayout=findViewById(R.id.browser_download_empty_layout);
        mDownloadExpandableListView=findViewById(R.id.browser_download_expandable_list_view);
        mBottomOptionMenuLayout=findViewById(R.id.browser_download_bottom_option_menu);
        mOptionMenuSelectAllBtn=findViewById(R.id.browser_download_bottom_option_menu_select_all_btn);
        mOptionMenuSelectCntTxt=findViewById(R.id.browser_download_bottom_option_menu_select_cnt_txt);
        mDownloadGroupArrayList = new ArrayList<>();
        mDownloadGroupChildList = new ArrayList<>();

        mDownloadAdapter = new BaseExpandableAdapter(this,mDownloadGroupArrayList, mDownloadGroupChildList);
        mDownloadExpandableListView.setAdapter(mDownloadAdapter);

        // The button alternates between checking and clearing every item, and its label switches
        // to name the next action.
        mOptionMenuSelectAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mDownloadAdapter!=null){
                    if(!mSelectState){
                        mOptionMenuSelectAllBtn.setText(getResources().getString(R.string.common_select_clear_all));
                        mDownloadAdapter.selectAll();
                        mSelectState=true;
                    }else{
                        mOptionMenuSelectAllBtn.setText(getResources().getString(R.string.common_select_all));
                        mDownloadAdapter.clearAll();
                        mSelectState=false;
                    }

                }
            }
        });

        // Sharing is handled by the adapter, which builds the intent from whatever items are
        // currently checked.
        findViewById(R.id.browser_download_bottom_option_menu_share_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mDownloadAdapter!=null){
                    mDownloadAdapter.setShareItem();
                }
            }
        });
    }


    // Rescans the folder and rebuilds the groups from scratch. A file modified earlier today goes
    // to the today group. One modified 20 days ago goes to the recent group. One modified 40 days
    // ago goes to the month-ago group.
    private void initDownLoadData(){
        mDownloadGroupArrayList.clear();
        mDownloadGroupChildList.clear();

        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
        Calendar today=Calendar.getInstance();
        // This is now minus one calendar month, keeping the current time of day. It is the cutoff
        // between the recent group and the older group.
        Calendar month=Calendar.getInstance();
        month.add(Calendar.MONTH, -1);

        ArrayList<DownloadItemObject> mTodayList=new ArrayList<>();
        ArrayList<DownloadItemObject> mMonthBeforeList=new ArrayList<>();
        ArrayList<DownloadItemObject> mMonthAfterList=new ArrayList<>();

        // The folder is the external storage root joined with the download path from the browser
        // settings. listFiles returns null when the folder is missing or cannot be read, and the
        // null check below handles that.
        File selectDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + XAdsFunc.getBrowserSettingObject(getApplicationContext()).getDownloadPath());
        File[] fileList = selectDir.listFiles();

        if (fileList!=null&&fileList.length > 0) {
            for (File file : fileList) {
                // Subdirectories are skipped. Only regular files are listed.
                if (file.isFile()) {
                    DownloadItemObject item=new DownloadItemObject();
                    item.setFileName(file.getName());
                    item.setFilePath(file.getPath());
                    // The size is stored already formatted, for example "1.0KB", and the rows
                    // display it without further work.
                    item.setFileSize(getFileSize(file.length()));
                    item.setCreateDate(file.lastModified());
                    item.setCheckFlag(false);

                    Calendar cal=Calendar.getInstance();
                    cal.setTimeInMillis(file.lastModified());
                    String createDate=sdfDate.format(cal.getTime());
                    // Comparing yyyy-MM-dd strings makes "today" mean the same calendar day in the
                    // default time zone, not the last 24 hours.
                    if(createDate.equals(sdfDate.format(today.getTime()))){
                        mTodayList.add(item);
                    }else if(file.lastModified()>=month.getTimeInMillis()){
                        mMonthBeforeList.add(item);
                    }else{
                        mMonthAfterList.add(item);
                    }
                }
            }
        }

        // Counts only the groups actually added, so group positions stay contiguous. If no file is
        // from today, the recent group gets position 0.
        int groupCnt=0;

        // Groups are added in a fixed order (today, recent, month ago), and any empty bucket is
        // left out.
        if(mTodayList.size()>0){
            mDownloadGroupArrayList.add(getResources().getString(R.string.common_today));
            for(int i=0; i<mTodayList.size(); i++){
                mTodayList.get(i).setGroupPosition(groupCnt);
                mTodayList.get(i).setChildPosition(i);
            }
            mDownloadGroupChildList.add(mTodayList);
            groupCnt++;
        }

        if(mMonthBeforeList.size()>0){
            mDownloadGroupArrayList.add(getResources().getString(R.string.common_recently_msg));
            for(int i=0; i<mMonthBeforeList.size(); i++){
                mMonthBeforeList.get(i).setGroupPosition(groupCnt);
                mMonthBeforeList.get(i).setChildPosition(i);
            }
            mDownloadGroupChildList.add(mMonthBeforeList);
            groupCnt++;
        }

        if(mMonthAfterList.size()>0){
            mDownloadGroupArrayList.add(getResources().getString(R.string.common_month_ago_msg));
            for(int i=0; i<mMonthAfterList.size(); i++){
                mMonthAfterList.get(i).setGroupPosition(groupCnt);
                mMonthAfterList.get(i).setChildPosition(i);
            }
            mDownloadGroupChildList.add(mMonthAfterList);
            groupCnt++;
        }

        // When nothing was found, fresh empty lists are handed to the adapter so it shows no rows.
        if(isEmptyDownload()){
            changeLayout(TYPE_EMPTY);
            setParentUpdateList(new ArrayList<String>(),new ArrayList<ArrayList<DownloadItemObject>>());
        }else{
            changeLayout(TYPE_NORMAL);
            setParentUpdateList(mDownloadGroupArrayList,mDownloadGroupChildList);
            // Only the first group is expanded, whichever bucket that turns out to be.
            mDownloadExpandableListView.expandGroup(0);
        }

        // Every rescan, including the one after a delete, ends outside edit mode with every check
        // cleared.
        changeEditMode(false);
    }

    // Points both the activity fields and the adapter at the given lists, then triggers a redraw.
    // The adapter also calls this with its own lists after changing check flags, only to redraw.
    public void setParentUpdateList(ArrayList<String> groupList, ArrayList<ArrayList<DownloadItemObject>> childList) {
        mDownloadGroupArrayList=groupList;
        mDownloadGroupChildList=childList;
        mDownloadAdapter.setUpdateList(mDownloadGroupArrayList,mDownloadGroupChildList);
    }

    // Returns true only when both lists are null or empty. Titles and child lists are always added
    // in pairs, so the two checks agree.
    private boolean isEmptyDownload(){
        return (mDownloadGroupArrayList == null || mDownloadGroupArrayList.size()<=0) && (mDownloadGroupChildList == null || mDownloadGroupChildList.size()<=0);
    }

    // Hides both layouts first, then shows the one for the type. A type not handled by the switch
    // leaves both hidden.
    private void changeLayout(int type){
        mDownloadContentLayout.setVisibility(View.GONE);
        mDownloadEmptyLayout.setVisibility(View.GONE);

        switch (type){
            case TYPE_NORMAL:
                mDownloadContentLayout.setVisibility(View.VISIBLE);
                break;
            case TYPE_EMPTY:
                mDownloadEmptyLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    // Entering edit mode only shows the bottom menu. Leaving it also clears every check flag and
    // resets the count text and the select-all button.
    private void changeEditMode(boolean state){
        mEditMode=state;
        if(mEditMode){
            mBottomOptionMenuLayout.setVisibility(View.VISIBLE);
        }else{
            if(mDownloadAdapter!=null){
                mDownloadAdapter.clearSelectItem();
            }
            mSelectState=false;
            mOptionMenuSelectAllBtn.setText(getResources().getString(R.string.common_select_all));
            mBottomOptionMenuLayout.setVisibility(View.GONE);
        }
    }

    // Shows "selected/total". For example, 2 checked out of 5 files gives "2/5".
    public void setSelectItemCnt(int totalCnt, int selCnt){
        String msg=selCnt+ "/"+totalCnt;
        mOptionMenuSelectCntTxt.setText(msg);
    }

    // An inner, non-static class, so it can read mEditMode and the list view and can call the
    // activity's update, count and mode methods directly.
    public class BaseExpandableAdapter extends BaseExpandableListAdapter {
        private LayoutInflater inflater;
        private ArrayList<String> groupList;
        private ArrayList<ArrayList<DownloadItemObject>> childList;

        BaseExpandableAdapter(Context context, ArrayList<String> groupList,
                                     ArrayList<ArrayList<DownloadItemObject>> childList) {
            this.inflater = LayoutInflater.from(context);
            this.groupList = groupList;
            this.childList = childList;
        }

        /**
         * Swaps in the given lists and tells the list view to rebind every visible row.
         */
        void setUpdateList(ArrayList<String> groupList,
                                  ArrayList<ArrayList<DownloadItemObject>> childList) {
            this.groupList = groupList;
            this.childList = childList;

            notifyDataSetChanged();
        }

        public String getGroup(int groupPosition) {
            return groupList.get(groupPosition);
        }

        /**
         * A null group list counts as zero groups.
         */
        public int getGroupCount() {
            if (groupList != null) {
                return groupList.size();
            } else {
                return 0;
            }

        }

        /**
         * Positions serve as ids. hasStableIds returns false, so the view does not rely on these
         * ids staying the same across redraws.
         */
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        class GroupViewHolder {

            TextView groupNameTxt;
            View groupExpandIcon;
        }

        /**
         * Reuses recycled group views through the tag holder. The expand icon switches between the
         * fold and open drawables to match the current state.
         */
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder viewHolder;
            if(convertView == null){
                viewHolder = new GroupViewHolder();
                convertView = inflater.inflate(R.layout.lay_common_list_group_item, parent, false);
                viewHolder.groupNameTxt = convertView.findViewById(R.id.list_group_item_title);
                viewHolder.groupExpandIcon =convertView.findViewById(R.id.list_group_item_expandable_btn);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (GroupViewHolder) convertView.getTag();
            }

            if (isExpanded) {
                viewHolder.groupExpandIcon.setBackgroundResource(R.drawable.list_fold);
            } else {
                viewHolder.groupExpandIcon.setBackgroundResource(R.drawable.list_open);
            }

            viewHolder.groupNameTxt.setText(getGroup(groupPosition));
            return convertView;
        }

        /**
         * Returns 0 when the child list is empty. When it is not empty, groupPosition must be a
         * valid index into it.
         */
        public int getChildrenCount(int groupPosition) {
            if (childList != null && childList.size()>0) {
                if (childList.get(groupPosition) != null) {
                    return childList.get(groupPosition).size();
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        }

        @Override
        public DownloadItemObject getChild(int groupPosition, int childPosition) {

            if (childList != null && childList.size()>0){

                if (childList.get(groupPosition) != null && childList.get(groupPosition).size() > childPosition) {
                    return childList.get(groupPosition).get(childPosition);
                } else {
                    return null;
                }
            }else{
                return null;
            }

        }

        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        public boolean hasStableIds() {
            return false;
        }

        class ChildViewHolder {
            TextView extensionTxt;
            TextView fileName;
            TextView fileSize;
            RelativeLayout checkBoxLayout;
            CheckBox listCheckBox;
        }

        /**
         * Binds one file row. Click listeners are attached again on every bind because edit mode
         * may have changed since the view was last used. The listeners capture this bind's
         * positions.
         */
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            final ChildViewHolder viewHolder;
            if(convertView == null){
                viewHolder = new ChildViewHolder();
                convertView = inflater.inflate(R.layout.lay_browser_download_list_item, null);

                viewHolder.extensionTxt = convertView.findViewById(R.id.browser_download_list_item_extension_txt);
                viewHolder.fileName = convertView.findViewById(R.id.browser_download_list_item_filename_txt);
                viewHolder.fileSize = convertView.findViewById(R.id.browser_download_list_item_file_size_txt);
                viewHolder.listCheckBox = convertView.findViewById(R.id.browser_download_list_item_checkbox);
                viewHolder.checkBoxLayout = convertView.findViewById(R.id.browser_download_list_item_checkbox_layout);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ChildViewHolder) convertView.getTag();
            }

            final String file_name=childList.get(groupPosition).get(childPosition).getFileName();
            final String file_size=childList.get(groupPosition).get(childPosition).getFileSize();
            // The extension comes from the file path. When no extension is found, the "etc" label
            // is shown instead.
            final String extensions= MimeTypeMap.getFileExtensionFromUrl(childList.get(groupPosition).get(childPosition).getFilePath());
            final String file_date=getFileDate(childList.get(groupPosition).get(childPosition).getCreateDate());

            if(extensions!=null && !extensions.isEmpty()) {
                viewHolder.extensionTxt.setText(extensions);
            }else{
                viewHolder.extensionTxt.setText(getResources().getString(R.string.browser_download_etc));
            }

            viewHolder.fileName.setText(file_name);

            viewHolder.fileSize.setText(file_size+" | "+ file_date);
            // The checkbox is set from the item on every bind, so a recycled view never keeps the
            // previous row's check state.
            viewHolder.listCheckBox.setChecked(childList.get(groupPosition).get(childPosition).isCheckFlag());

            if(mEditMode){
                viewHolder.checkBoxLayout.setVisibility(View.VISIBLE);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The box is set to the opposite of the current flag before selectItem
                        // flips that flag, so the box and the flag end up in the same state.
                        viewHolder.listCheckBox.setChecked(!childList.get(groupPosition).get(childPosition).isCheckFlag());
                        selectItem(groupPosition,childPosition);
                        setSelectItemCnt(getTotalCnt(),getSelectCnt());
                    }
                });

                // Removes the long-press listener in edit mode, so a long press cannot enter edit
                // mode again.
                convertView.setOnLongClickListener(null);
            }else{
                viewHolder.checkBoxLayout.setVisibility(View.GONE);

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Opens the file through a chooser, using a FileProvider content URI with
                        // read permission granted. Any exception, such as FileProvider rejecting a
                        // path outside its configured roots, is caught, and the tap then does
                        // nothing.
                        try{
                            if(extensions!=null){
                                // The file is rebuilt from the current download-path setting plus
                                // the file name, not from the path stored in the item.
                                File extFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + XAdsFunc.getBrowserSettingObject(getApplicationContext()).getDownloadPath(), file_name);
                                Intent intent = new Intent(Intent.ACTION_VIEW);

                                Uri fileUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".com.syvora.adq.provider", extFile);

                                // The MIME type is looked up from the lower-cased extension. An
                                // unknown extension yields a null type.
                                intent.setDataAndType(fileUri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(extensions.toLowerCase()));
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(Intent.createChooser(intent, "Download File"));
                            }
                        }catch (Exception ignored){

                        }
                    }
                });


                // Enters edit mode, then checks the pressed row, so it becomes the first selection
                // and the count reads, for example, "1/5". The redraw from selectItem rebinds
                // every visible row with edit-mode listeners and visible checkboxes.
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        changeEditMode(true);
                        viewHolder.listCheckBox.setChecked(!childList.get(groupPosition).get(childPosition).isCheckFlag());
                        selectItem(groupPosition,childPosition);
                        setSelectItemCnt(getTotalCnt(),getSelectCnt());
                        // The long press is consumed, so no click follows on release.
                        return true;
                    }
                });
            }

            return convertView;
        }

        /**
         * Uses the same day format as the grouping in initDownLoadData.
         */
        String getFileDate(long timeMillis) {
            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
            Calendar cal=Calendar.getInstance();
            cal.setTimeInMillis(timeMillis);
            return sdfDate.format(cal.getTime());
        }


        /**
         * Children are reported as not selectable. Row clicks are handled only by the listeners
         * set on each row view in getChildView.
         */
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        /**
         * Flips one item's flag, then redraws through setParentUpdateList. The caller updates the
         * count afterwards.
         */
        void selectItem(int groupPosition, int childPosition){
            childList.get(groupPosition).get(childPosition).setCheckFlag(!childList.get(groupPosition).get(childPosition).isCheckFlag());
            setParentUpdateList(groupList,childList);
        }

        /**
         * Expands every group so all the newly checked rows are visible, checks every item, then
         * redraws and refreshes the count, for example "5/5".
         */
        void selectAll(){
            for(int i=0; i<groupList.size(); i++){
                mDownloadExpandableListView.expandGroup(i);
                for(int j=0; j<childList.get(i).size(); j++){
                    childList.get(i).get(j).setCheckFlag(true);
                }
            }
            setParentUpdateList(groupList,childList);
            setSelectItemCnt(getTotalCnt(),getSelectCnt());
        }

        /**
         * Works like selectAll but clears every flag, so the count becomes, for example, "0/5".
         */
        void clearAll(){
            for(int i=0; i<groupList.size(); i++){
                mDownloadExpandableListView.expandGroup(i);
                for(int j=0; j<childList.get(i).size(); j++){
                    childList.get(i).get(j).setCheckFlag(false);
                }
            }
            setParentUpdateList(groupList,childList);
            setSelectItemCnt(getTotalCnt(),getSelectCnt());
        }

        /**
         * Clears every flag like clearAll but leaves groups expanded or collapsed as they are.
         * changeEditMode uses it when leaving edit mode.
         */
        void clearSelectItem(){
            for(int i=0; i<groupList.size(); i++){
                for(int j=0; j<childList.get(i).size(); j++){
                    childList.get(i).get(j).setCheckFlag(false);
                }
            }
            setParentUpdateList(groupList,childList);
            setSelectItemCnt(getTotalCnt(),getSelectCnt());
        }

        /**
         * Sums the child counts over the groups. This relies on groupList and childList having the
         * same length.
         */
        int getTotalCnt(){
            int totalCnt=0;
            for(int i=0; i<groupList.size(); i++){
                totalCnt=totalCnt+childList.get(i).size();
            }
            return totalCnt;
        }


        /**
         * Counts the checked items, walking the groups in the same way as getTotalCnt.
         */
        int getSelectCnt(){
            int selectCnt=0;
            for(int i=0; i<groupList.size(); i++){
                for(int j=0; j<childList.get(i).size(); j++){
                    if(childList.get(i).get(j).isCheckFlag()){
                        selectCnt++;
                    }
                }
            }
            return selectCnt;
        }

        void setShareItem(){
            ArrayList<DownloadItemObject> tempList=getSelectItem();

            if(tempList!=null&&tempList.size()>0){
                if(tempList.size()>1){
                    Intent intent=new Intent(Intent.ACTION_SEND_MULTIPLE);
                    intent.setType("*/*");
                    ArrayList<Parcelable> list = new ArrayList<>();
                    for(int i=0; i<tempList.size(); i++){
                        DownloadItemObject item=tempList.get(i);
                        // Unlike the open action, sharing uses the path stored in each item.
                        File extFile = new File(item.getFilePath());
                        list.add(FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".com.syvora.adq.provider", extFile));
                    }

                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,list);
                    startActivity(Intent.createChooser(intent, getResources().getString(R.string.browser_share)));
                }else{
                    Intent intent=new Intent(Intent.ACTION_SEND);
                    intent.setType("*/*");
                    DownloadItemObject item=tempList.get(0);
                    File extFile = new File(item.getFilePath());
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".com.syvora.adq.provider", extFile));
                    startActivity(Intent.createChooser(intent, getResources().getString(R.string.browser_share)));
                }

            }else{
                XAdsCustomToast.showToast(getApplicationContext(), getResources().getString(R.string.browser_download_not_select_file));
            }

        }

        /**
         * Returns the checked items in group order, then row order. The result is a new list and
         * is never null.
         */
        ArrayList<DownloadItemObject> getSelectItem(){
            ArrayList<DownloadItemObject> selectItemList=new ArrayList<>();
            for(int i=0; i<groupList.size(); i++){
                ArrayList<DownloadItemObject> itemList=childList.get(i);
                for(int j=0; j<itemList.size(); j++){
                    DownloadItemObject item=itemList.get(j);
                    if(item.isCheckFlag()){
                        selectItemList.add(item);
                    }
                }
            }
            return selectItemList;
        }

        /**
         * Deletes each file listed at the last scan. Files added to the folder since then are not
         * touched. The result of each delete is not checked, and the rescan that follows shows
         * what is actually left.
         */
        private void fileDeleteAll(){
            for(int i=0; i<groupList.size(); i++){
                for(int j=0; j<childList.get(i).size(); j++){
                    try{
                        String file_path=childList.get(i).get(j).getFilePath();
                        File extFile = new File(file_path);
                        extFile.delete();
                    }catch (Exception ignored){

                    }
                }
            }
            initDownLoadData();
        }

        /**
         * Deletes only the checked files, then rescans. The rescan also leaves edit mode and
         * clears all checks.
         */
        private void fileDelete(){
            ArrayList<DownloadItemObject> tempList=getSelectItem();
            for(int i=0; i<tempList.size(); i++){
                try{
                    String file_path=tempList.get(i).getFilePath();
                    File extFile = new File(file_path);
                    extFile.delete();
                }catch (Exception ignored){

                }
            }
            initDownLoadData();
        }
    }


    // Divides by 1024 until the size truncates to 0 and keeps the last nonzero value with its unit
    // index. 1536 becomes "1.0KB", 5000000 becomes "4.0MB" and 2^30 becomes "1.0GB". The value
    // is truncated, not rounded, and has no space before the unit. A size of 0 skips the loop and
    // gives "0.0Byte".
    public String getFileSize(long fileSize) {
        String[] dataType = {"Byte", "KB", "MB", "GB", "TB"};

        String returnSize = "";
        int gubnKey = 0;
        double changeSize = 0;

        try {
            int x = 0;

            // The division is done in floating point, so the loop runs while fileSize is at least
            // 1. The last pass stops when the long truncates to 0.
            while ((fileSize / 1024.0) > 0) {

                gubnKey = x;//배열 번호

                changeSize = fileSize;

                fileSize = (long) (fileSize / 1024.0);

                x++;

            }
            // A size of 1024^5 bytes or more reaches unit index 5, past the end of the array. The
            // resulting exception is caught, and the catch branch returns "0.0 Byte".
            returnSize = changeSize + dataType[gubnKey];
        } catch (Exception error) {
            returnSize = "0.0 Byte";

        }

        return returnSize;
    }

    // Keeps a single reused dialog. A String sets the text directly and an Integer is passed as a
    // resource id. Any other type leaves the previous content in place.
    private void showConfirmDialog(Object content, View.OnClickListener positive_listener){
        if(mConfirmDialog==null){
            mConfirmDialog=new ConfirmDialog(this);
        }

        if(content instanceof String){
            mConfirmDialog.setContent((String) content);
        }else if(content instanceof Integer){
            mConfirmDialog.setContent((int) content);
        }

        mConfirmDialog.setPositiveOnClickListener(positive_listener);
        mConfirmDialog.setNegativeOnClickListener(null);

        if(mConfirmDialog!=null)
            mConfirmDialog.show();
    }

    // Dismisses the dialog but keeps the instance for the next showConfirmDialog call. onDestroy
    // is where the instance is released.
    private void hideConfirmDialog(){
        if(mConfirmDialog!=null){
            if(mConfirmDialog.isShowing()){
                mConfirmDialog.dismiss();
            }
        }
    }
}
