/*
 * Lets the user browse folders under ADQConstants.ROOT_ABSOLUTE_PATH, create, rename and delete
 * subfolders there, and send the chosen folder back as the download location. The start folder
 * arrives in the intent extra "extra_key_down_location", and the choice is returned under the same
 * key with RESULT_OK. mCurrentPath is the shared state. It is kept relative to the root as "" or
 * "/a/b". Each navigation and each successful create, rename or delete changes the state and then
 * calls setData, which rebuilds the breadcrumb list, the breadcrumb buttons and the child folder
 * list, in that order. BrowserSettingDownloadPathAdapter only renders the DirObject list that
 * setChildListView hands it.
 */
package com.syvora.adq.browser.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.syvora.adq.R;
import com.syvora.adq.browser.download.DirObject;
import com.syvora.adq.dialog.ConfirmDialog;
import com.syvora.adq.dialog.EditDialog;
import com.syvora.adq.dialog.ListDialog;
import com.syvora.adq.utils.ADQConstants;
import com.syvora.adq.utils.XAdsCustomToast;
import com.syvora.adq.utils.XAdsFunc;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("InflateParams")
public class BrowserSettingDownloadPathActivity extends AppCompatActivity {
    /**
     * Loaded in onCreate. deleteAllFiles changes and saves its download path when the configured
     * folder is deleted.
     */
    private BrowserSettingObject mBrowSetObj = null;

    // ============================================= 파일 명 규칙 ====================================================
    // for SpecialChar check
    public final String LEGAL_EXP = "^(\\w|\\d|[ㄱ-힣]|\\-|\\s)*$";
    /**
     * Matches one or more leading dots. Through isNotHideDirName it both hides dot-folders from
     * the list and rejects such names when creating or renaming.
     */
    public final String HIDE_DIR_EXP = "^\\.+";
    // =============================================================================================================

    // path 변수
    private String mParentPath = "";
    /**
     * Current folder relative to ROOT_ABSOLUTE_PATH: "" for home, otherwise starting with a slash,
     * as in "/Download/a". mParentPath above holds the folder one level up in the same form, and
     * is "" at home.
     */
    private String mCurrentPath = "";
    /**
     * The folder the screen was opened with, kept even when onCreate falls back to the default
     * path. deleteDir compares against its absolute path to notice the configured folder being
     * removed.
     */
    private File mSettingDownLoadDir = null;

    private ListView mDirListView;
    private BrowserSettingDownloadPathAdapter mDirAdapter;
    /**
     * Breadcrumb entries from home down to mCurrentPath, rebuilt by setPathList. The button at
     * index i in the breadcrumb container matches entry i.
     */
    private ArrayList<DirObject> mPathDirList;
    /**
     * Child folders of mCurrentPath, replaced on each setChildListView. Positions from item clicks
     * and long presses index into this list.
     */
    private ArrayList<DirObject> mChildDirList;

    private RelativeLayout mDirPrevBtn;
    private LinearLayout mDirPathContainerLayout;
    private HorizontalScrollView mDirPathScrollLayout;

    private RelativeLayout mDirEmptyLayout;
    private TextView mEmptyTxt;

    private RelativeLayout mDirProgressLayout;

    /**
     * Replaced by each showMkdirEditPopup. The positive listeners read the typed name from
     * whichever dialog is current.
     */
    private EditDialog mEditDialog; // mkdir, modify
    /**
     * Set by showConfirmPopup. The delete listener checks it for null before acting.
     */
    private ConfirmDialog mConfirmDialog;

    // dir list layout type
    private final int LAYOUT_TYPE_EMPTY = 1;
    /**
     * Values for changeLayout, together with LAYOUT_TYPE_EMPTY above. Each one picks which of the
     * list, empty message or progress views stays visible.
     */
    private final int LAYOUT_TYPE_PROGRESS = 2;
    private final int LAYOUT_TYPE_NORMAL = 3;

    // events
    private ListItemOnClickListener mListItemClickListener;
    private ListItemOnLongClickListener mListItemLongClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception during setup is caught and ignored, so the screen can appear without some
        // of the steps below having run.
        try {
            setContentView(R.layout.lay_browser_setting_download_path);

            // 현재 설정값 가져오기
            mBrowSetObj = XAdsFunc.getBrowserSettingObject(getApplicationContext());

            // event initialize
            mListItemClickListener = new ListItemOnClickListener();
            mListItemLongClickListener = new ListItemOnLongClickListener();

            // An extra of "a/b" becomes "/a/b". An empty extra stays "" (home). A missing extra
            // yields DEFAULT_CURRENT_PATH.
            mCurrentPath = getAlreadyPath();
            mSettingDownLoadDir = new File(ADQConstants.ROOT_ABSOLUTE_PATH + mCurrentPath);

            // When the requested folder does not exist, browsing starts at the default path, while
            // mSettingDownLoadDir still points at the requested folder.
            if(!mSettingDownLoadDir.exists()){
                mCurrentPath = ADQConstants.DEFAULT_CURRENT_PATH;
            }

            setStatusBar();
            setTitle();
            // setLayout must come before setData, since setData fills the list view, adapter and
            // breadcrumb container that setLayout looks up.
            setLayout();
            setData(); // main 화면의 dir 목록을 가져와서 adapter 를 초기화 한다.
        }
        catch (Exception e) {
            // Do nothing
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Converts the caller's extra, which has no leading slash, into the internal form. The save
     * button in setTitle does the reverse conversion.
     */
    private String getAlreadyPath(){
        if (getIntent() != null) {
            final String path = getIntent().getStringExtra("extra_key_down_location");
            if(path != null) {
                if(!path.isEmpty()){
                    return "/" + path;
                }
                return path;
            }
        }

        return ADQConstants.DEFAULT_CURRENT_PATH;
    }

    private void setStatusBar(){
        Window window = getWindow();

        if(window != null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(getResources().getColor(R.color.xads_main_color));
            }

            //1. Change navigation bar color
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                window.setNavigationBarColor(ContextCompat.getColor(this, R.color.white));
            }
            //2. Use dark navigation bar icons on the light navigation bar
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // setSystemUiVisibility sets the whole flag set, so only the light navigation bar
                // flag is active afterwards.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }
    }

    private void setTitle(){
        findViewById(R.id.download_path_title_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView mTitleTxt = findViewById(R.id.download_path_title_txt);
        mTitleTxt.setText(R.string.browser_setting_down_load_path);

        // Mkdir button. Its positive listener checks in order: non-empty, no leading dot, allowed
        // characters. Each failure shows its own toast and leaves the dialog open for another try.
        findViewById(R.id.download_path_title_mkdir_btn_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // edit input dialog event
                View.OnClickListener editInputPositiveEvent = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mEditDialog != null){
                            String dirName = mEditDialog.getEditTxtMsg1();

                            if(dirName != null && !dirName.isEmpty()){

                                // The leading-dot check comes first so such names get their own
                                // message, although LEGAL_EXP would also reject the dot.
                                if(isNotHideDirName(dirName)){
                                    // makeDir returns false when the name already exists. The
                                    // dialog then stays open with the fail toast.
                                    if(isValidFileName(dirName)){
                                        // mkdir 호출
                                        if(makeDir(dirName)){
                                            // 현재 디렉토리를 갱신한다.
                                            setData();

                                            // success mkdir
                                            XAdsCustomToast.showToast(getApplicationContext(), R.string.browser_setting_down_mkdir_success_msg);
                                            mEditDialog.dismiss();
                                        }
                                        else{
                                            XAdsCustomToast.showToast(getApplicationContext(), R.string.browser_setting_down_mkdir_fail_msg);
                                        }
                                    } else{
                                        XAdsCustomToast.showToast(getApplicationContext(), R.string.browser_setting_down_dir_name_validate_msg);
                                    }
                                } else{
                                    XAdsCustomToast.showToast(getApplicationContext(), R.string.browser_setting_down_dir_start_name_validate_msg);
                                }
                            } else{
                                // 디렉토리 명이 비워져있습니다.
                                XAdsCustomToast.showToast(getApplicationContext(), R.string.browser_setting_down_mkdir_empty_dir_name_msg);
                            }
                        }
                    }
                };

                // edit popup
                showMkdirEditPopup(getResources().getString(R.string.browser_setting_down_mkdir_title), "", editInputPositiveEvent);
            }
        });

        findViewById(R.id.download_path_title_save_btn_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String returnPath = mCurrentPath;

                // Strips the leading slash so the caller gets the form it sent: "/Download/a"
                // becomes "Download/a", and home stays "".
                if(!returnPath.equals("") && !returnPath.isEmpty()){
                    returnPath = mCurrentPath.substring(1); // "/" 제거
                }

                // 선택 된 디렉토리를 이전 화면으로 전달후 finish
                setPathResult(returnPath);
            }
        });
    }

    /**
     * Binds the views and gives the adapter its first, empty list. Later lists reach the adapter
     * through updateDirAdapter.
     */
    private void setLayout(){
        // list view initialize
        mDirListView = findViewById(R.id.download_path_dir_list_view);

        // lay_common_ui
        mDirEmptyLayout = findViewById(R.id.download_path_dir_empty_layout);
        mEmptyTxt = findViewById(R.id.lay_common_empty_txt);

        // progress
        mDirProgressLayout = findViewById(R.id.download_path_dir_progress_layout);

        // horizontal view
        mDirPathContainerLayout = findViewById(R.id.download_file_path_scroll_container_layout);
        mDirPrevBtn = findViewById(R.id.download_file_path_prev_btn_layout);
        mDirPathScrollLayout = findViewById(R.id.download_file_path_scroll_layout);

        // list adapter
        mChildDirList = new ArrayList<>();
        mDirAdapter = new BrowserSettingDownloadPathAdapter(this, mChildDirList);
        mDirListView.setAdapter(mDirAdapter);

        // list event listener
        mDirListView.setOnItemClickListener(mListItemClickListener);
        mDirListView.setOnItemLongClickListener(mListItemLongClickListener);
    }

    /**
     * Order matters. setPathList fills mPathDirList and mParentPath, which setHorizontalView
     * reads. setChildListView lists the folders of mCurrentPath last.
     */
    private void setData(){
        setPathList();
        setHorizontalView();
        setChildListView();
    }

    /**
     * mCurrent Path를 / 로 분할하여 mPathDirList에 Setting
     */
    private void setPathList(){
        mPathDirList = new ArrayList<>();

        mPathDirList.add(new DirObject("home", ""));

        // For example, split("/") on "/Download/a" gives ["", "Download", "a"]. Index 0 is the
        // empty piece before the first slash and is skipped. Each crumb's path extends the
        // previous one, giving home "", then "/Download", then "/Download/a".
        if(!mCurrentPath.isEmpty()){
            String[] pathArray = mCurrentPath.split("/");

            for(int i=1; i<pathArray.length; i++){
                mPathDirList.add(new DirObject(pathArray[i], mPathDirList.get(i-1).getAbsolutePath() + "/" + pathArray[i]));
            }

            // The second-to-last crumb is the parent: "/Download" in that example, or "" (home)
            // for a single-level path such as "/Download".
            mParentPath = mPathDirList.get(mPathDirList.size() - 2).getAbsolutePath();
        } else{
            mParentPath = "";
        }
    }

    /**
     * 하단 dir 목록 수평 스크롤 layout
     */
    private void setHorizontalView(){
        // Buttons are rebuilt from scratch each time so their indexes match mPathDirList
        // positions.
        mDirPathContainerLayout.removeAllViews();

        for(int i=0; i<mPathDirList.size(); i++){
            final int position = i;
            RelativeLayout btnLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.lay_browser_setting_download_path_item, null);

            TextView pathTxt = btnLayout.findViewById(R.id.download_path_item_txt);
            pathTxt.setText(mPathDirList.get(position).getDirName());

            btnLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the crumb of the folder already shown does nothing.
                    if(mCurrentPath.equals(mPathDirList.get(position).getAbsolutePath())){
                        return;
                    }

                    // 클릭한 위치를 기반으로 하위 paths 를 제거
                    setHorizontalBtnLayout(position);
                    // setData then rebuilds the crumbs from home down to the clicked one, dropping
                    // the deeper ones.
                    mCurrentPath = mPathDirList.get(position).getAbsolutePath();
                    setData();
                }
            });

            mDirPathContainerLayout.addView(btnLayout);

            // The same listener is set again on every loop pass. It goes up one level through
            // mParentPath and does nothing at home.
            mDirPrevBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mCurrentPath.isEmpty()){
                        return;
                    }

                    // mCurrentPath 를 상위 디렉토리 절대경로로 치환
                    mCurrentPath = mParentPath;
                    setData();
                }
            });
        }

        // 초기값은 가장 하위의 버튼을 누른것처럼 보이게 재설정
        setHorizontalBtnLayout(mDirPathContainerLayout.getChildCount() - 1);

        // 초기값은 가장 오른쪽 창을 선택
        mDirPathScrollLayout.postDelayed(new Runnable() {
            // After 300 ms, scrolls to the right end so the last crumb, the current folder, is in
            // view.
            public void run() {
                mDirPathScrollLayout.fullScroll(View.FOCUS_RIGHT);
            }
        }, 300L);
    }

    /**
     * Shows one crumb at full opacity and dims the rest to 0.6. An index outside the range dims
     * all of them.
     */
    private void setHorizontalBtnLayout(int position){
        // alpha 를 통해 하단이 클릭 된것처럼 보이게 regulation
        for(int i=0; i<mDirPathContainerLayout.getChildCount(); i++){
            if(position==i){
                mDirPathContainerLayout.getChildAt(i).setAlpha(1.0f);
            } else{
                mDirPathContainerLayout.getChildAt(i).setAlpha(0.6f);
            }
        }
    }

    /**
     * 현재 디렉토리 경로내의 디렉토리 목록을 보여준다.
     */
    private void setChildListView(){
        // May reset mCurrentPath to the default path when the current one is not a directory.
        mChildDirList = selectChildDirList(mCurrentPath);
        // mChildDirList now is the same list the adapter shows, so click positions refer to the
        // rows on screen.
        mDirAdapter.updateDirAdapter(mChildDirList);

        // 데이터가 없으면 empty, 있을경우 데이터 출력
        if(mChildDirList.size() > 0){
            changeLayout(LAYOUT_TYPE_NORMAL);
        } else{
            changeLayout(LAYOUT_TYPE_EMPTY);
        }
    }

    /**
     * Hides all three views first so that exactly one stays visible. An unknown type leaves all of
     * them hidden.
     */
    private void changeLayout(int type){
        mDirListView.setVisibility(View.GONE);
        mDirEmptyLayout.setVisibility(View.GONE);
        mDirProgressLayout.setVisibility(View.GONE);

        switch(type){
            case LAYOUT_TYPE_EMPTY:
                mDirEmptyLayout.setVisibility(View.VISIBLE);
                mEmptyTxt.setText(R.string.browser_setting_down_no_dir_txt);
                break;

            case LAYOUT_TYPE_PROGRESS:
                mDirProgressLayout.setVisibility(View.VISIBLE);
                break;

            case LAYOUT_TYPE_NORMAL:
                mDirListView.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    private void setPathResult(String path){
        Intent resultIntent = new Intent();
        // Returned under the same extra key the screen was opened with.
        resultIntent.putExtra("extra_key_down_location", path);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * edit popup show
     */
    private void showMkdirEditPopup(String title, String path, View.OnClickListener event) {
        // general edit dialog
        mEditDialog = new EditDialog(this,
                title,
                path,
                ADQConstants.TYPE_EDIT_1);

        // event bind
        mEditDialog.setPositiveOnClickListener(event);

        // show
        mEditDialog.show();
    }

    /**
     * Long-press menu for the child at position. Rename and delete act on that folder's name
     * inside mCurrentPath, looked up in mChildDirList when the button is pressed.
     */
    private void showListLongTabPopup(final int position){
        ListDialog downLoadLongTabDialog = new ListDialog(this, ADQConstants.TYPE_DOWNLOAD);
        downLoadLongTabDialog.setModifyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMkdirEditPopup(getResources().getString(R.string.browser_setting_down_modify_dir_title),
                        mChildDirList.get(position).getDirName(),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(mEditDialog != null) {
                                    // 변경 후 디렉토리명
                                    String afDirName = mEditDialog.getEditTxtMsg1();

                                    // 변경 전 디렉토리명
                                    String bfDirName = mChildDirList.get(position).getDirName();

                                    if (afDirName != null && !afDirName.isEmpty()) {
                                        if (isNotHideDirName(afDirName)) {
                                            if (isValidFileName(afDirName)) {
                                                // Rename needs the old folder to exist and the new
                                                // name to be free. On success both dialogs close and
                                                // the list is reloaded. On failure the edit dialog
                                                // stays open.
                                                if (modifyDirName(bfDirName, afDirName)) {
                                                    // 현재 디렉토리를 갱신한다.
                                                    setData();

                                                    // success rename
                                                    XAdsCustomToast.showToast(getApplicationContext(), R.string.browser_setting_down_rename_dir_success_msg);
                                                    mEditDialog.dismiss();
                                                    downLoadLongTabDialog.dismiss();
                                                } else {
                                                    XAdsCustomToast.showToast(getApplicationContext(), R.string.browser_setting_down_mkdir_fail_msg);
                                                }
                                            } else {
                                                XAdsCustomToast.showToast(getApplicationContext(), R.string.browser_setting_down_dir_name_validate_msg);
                                            }
                                        } else {
                                            XAdsCustomToast.showToast(getApplicationContext(), R.string.browser_setting_down_dir_start_name_validate_msg);
                                        }
                                    } else {
                                        // 디렉토리 명이 비워져있습니다.
                                        XAdsCustomToast.showToast(getApplicationContext(), R.string.browser_setting_down_mkdir_empty_dir_name_msg);
                                    }
                                }
                            }
                        });

                // The menu closes as soon as the rename dialog opens, so the dismiss in the
                // success path runs on an already dismissed dialog.
                downLoadLongTabDialog.dismiss();
            }
        });

        downLoadLongTabDialog.setDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmPopup(getResources().getString(R.string.browser_setting_down_del_confirm_msg), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mConfirmDialog != null){
                            String dirName = mChildDirList.get(position).getDirName();
                            // On failure only the confirm dialog closes, leaving the menu open.
                            if(deleteDir(dirName)){
                                // 현재 디렉토리를 갱신한다.
                                setData();

                                // success delete
                                XAdsCustomToast.showToast(getApplicationContext(), R.string.browser_setting_down_delete_dir_success_msg);
                                mConfirmDialog.dismiss();
                                downLoadLongTabDialog.dismiss();
                            } else{
                                XAdsCustomToast.showToast(getApplicationContext(), R.string.browser_setting_down_delete_fail_msg);
                                mConfirmDialog.dismiss();
                            }
                        }
                    }
                });
            }
        });

        downLoadLongTabDialog.show();
    }

    private void showConfirmPopup(String content, View.OnClickListener event) {
        mConfirmDialog = new ConfirmDialog(this,
                content);

        mConfirmDialog.setPositiveOnClickListener(event);
        mConfirmDialog.setNegativeOnClickListener(null);
        mConfirmDialog.show();
    }

    /**
     * ListView Click Event Class
     */
    private class ListItemOnClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tapping a folder opens it.
            String movePath = mChildDirList.get(position).getAbsolutePath();
            selectDir(movePath);
        }
    }

    /**
     * ListView Long Click Event Class
     */
    private class ListItemOnLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            showListLongTabPopup(position);
            // Returning true consumes the long press so the normal item click does not also fire.
            return true;
        }
    }

    /**
     * 해당 경로내의 child dir 목록을 조회하여 반환한다.
     * @param selectPath Dir 조회를 원하는 디렉토리 경로 (ROOT_ABSOLUTE_PATH 기준)
     */
    private ArrayList<DirObject> selectChildDirList(String selectPath){
        // selectPath is relative to ROOT_ABSOLUTE_PATH, for example "/Download".
        File selectDir = new File(ADQConstants.ROOT_ABSOLUTE_PATH + selectPath);

        // 폴더가 아닌경우 기본 경로로 처리된다.
        if(!selectDir.isDirectory()){
            // A missing path or a plain file falls back to the default folder. mCurrentPath
            // follows it so that later create, rename and delete act on the folder actually
            // listed.
            selectDir = new File(ADQConstants.ROOT_ABSOLUTE_PATH + ADQConstants.DEFAULT_CURRENT_PATH);
            mCurrentPath = ADQConstants.DEFAULT_CURRENT_PATH;
        }

        // 하위 디렉토리 목록 loading
        File[] dirList = selectDir.listFiles();
        ArrayList<DirObject> childDirList = new ArrayList<>();

        // listFiles returns null when the folder cannot be read. Both that and an empty folder
        // give an empty list.
        if(dirList != null && dirList.length > 0){
            for(File tempDir : dirList){
                if(tempDir.isDirectory()){
                    if(isNotHideDirName(tempDir.getName())){
                        // Removes the root prefix to get the relative form. replaceAll treats
                        // ROOT_ABSOLUTE_PATH as a regular expression and removes every occurrence,
                        // not only the leading one.
                        String tempAbsolutePath = tempDir.getAbsolutePath().replaceAll(ADQConstants.ROOT_ABSOLUTE_PATH, "");
                        DirObject dirObj = new DirObject(tempDir.getName(), tempAbsolutePath);
                        childDirList.add(dirObj);
                    }
                }
            }
        }
        return childDirList;
    }

    /**
     * Dir 선택
     */
    private void selectDir(String movePath){
        // dir 이동하시는 중 이기떄문에 progress
        changeLayout(LAYOUT_TYPE_PROGRESS);

        // dir path 교체
        mCurrentPath = movePath;

        // dir refresh
        setData();
    }

    /**
     * 디렉토리 생성
     *
     * @param dirName New Dir Name
     */
    private boolean makeDir(String dirName) {
        boolean result = false;

        final String makeDirPath = ADQConstants.ROOT_ABSOLUTE_PATH + mCurrentPath + "/" + dirName; //현재 위치 + 새로만들 폴더 명
        File dir = new File(makeDirPath);

        // The result stays false when the name already exists. mkdir creates only the last level,
        // so the folder for mCurrentPath must already exist.
        if (!dir.exists()) {
            result = dir.mkdir(); //폴더 생성
        }

        return result;
    }

    /**
     * 디렉토리명 변경
     *
     * @param bfDirName before modify name
     * @param afDirName after modify name
     */
    private boolean modifyDirName(String bfDirName, String afDirName){
        boolean result = false;

        final String bfDirPath = ADQConstants.ROOT_ABSOLUTE_PATH + mCurrentPath + "/" + bfDirName; //현재 위치 + 변경 전 폴더 명
        final String afDirPath = ADQConstants.ROOT_ABSOLUTE_PATH + mCurrentPath + "/" + afDirName; //현재 위치 + 변경 후 폴더 명

        File bfDir = new File(bfDirPath);
        File afDir = new File(afDirPath);

        // renameTo is tried only when the source exists and the target name is free, so an
        // existing folder is never replaced by a rename.
        if (bfDir.exists() && !afDir.exists()) {
            result = bfDir.renameTo(afDir);
        }

        return result;
    }

    /**
     * 디렉토리 제거
     *
     * @param dirName Dir Name to delete
     */
    private boolean deleteDir(String dirName){
        boolean result = false;

        final String deleteDirPath = ADQConstants.ROOT_ABSOLUTE_PATH + mCurrentPath + "/" + dirName; // 현재 위치 + 폴더 명
        // Absolute path of the configured folder, passed down so deleteAllFiles can spot it at any
        // depth of the recursion.
        final String settingDownPath = mSettingDownLoadDir.getAbsolutePath();

        File delDir = new File(deleteDirPath);

        if(delDir.exists()){
            deleteAllFiles(deleteDirPath, settingDownPath);
        }

        // Success is judged by the folder being gone afterwards, not by the results of the delete
        // calls. A folder that was already missing counts as deleted.
        File resultDir = new File(deleteDirPath);
        if(!resultDir.exists()){
            result = true;
        }

        return result;
    }

    /**
     * Dir 및 하단 files 삭제
     */
    private void deleteAllFiles(String path, String settingDownPath ) {
        // 현재 선택 디렉토리가 설정된 다운로드 경로와 같다면 변경한다.
        if(path.equals(settingDownPath)){
            // Reached when the folder being removed, or any folder below it, is the configured
            // download folder. The setting is then reset to Environment.DIRECTORY_DOWNLOADS and
            // saved before deletion goes on.
            mBrowSetObj.setDownloadPath(Environment.DIRECTORY_DOWNLOADS);

            // 설정값을 변경한다.
            XAdsFunc.setBrowserSettingObject(mBrowSetObj, getApplicationContext());
        }

        File file = new File(path);
        File[] tempFiles = file.listFiles();

        // listFiles gives null for an entry that cannot be listed; it is then deleted like an empty
        // folder.
        if (tempFiles != null && tempFiles.length > 0) {
            // Files are deleted directly and subfolders are emptied recursively. The second delete
            // on each entry removes a subfolder once it is empty. Finally the folder itself is
            // deleted.
            for (File tmpFile : tempFiles) {
                if (tmpFile.isFile()) {
                    tmpFile.delete();
                } else { //하위 디렉토리가 있을경우
                    deleteAllFiles(tmpFile.getAbsolutePath(), settingDownPath);
                }
                tmpFile.delete(); //다시 삭제
            }
            file.delete(); //다시 삭제
        } else { //하위 디렉토리가 없을경우
            file.delete();
        }
    }

    /**
     * 디렉토리 명 규칙 regulation check
     */
    private boolean isValidFileName(String fileName) {
        // Blank names are rejected before the pattern runs. A whitespace-only name would otherwise
        // match LEGAL_EXP, since \s is allowed there.
        if (fileName == null || fileName.trim().length() == 0) {
            return false;
        }

        Pattern legalNamePattern = Pattern.compile(LEGAL_EXP);
        Matcher matcher = legalNamePattern.matcher(fileName);
        return matcher.find();
    }

    private boolean isNotHideDirName(String fileName){
        if (fileName == null || fileName.trim().length() == 0) {
            return false;
        }

        // 맨 앞에 . 이 붙으면 히든 파일(디렉토리)다
        Pattern hideDirPattern = Pattern.compile(HIDE_DIR_EXP);
        Matcher matcher = hideDirPattern.matcher(fileName);
        // The pattern hits any name that starts with a dot, such as ".cache", so such names return
        // false.
        return !matcher.find();
    }
}
