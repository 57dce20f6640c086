/*
 * Trampoline activity opened from the default quick bar notification. It reads a slot number from
 * 1 to 4 from the intent and finds the stored item for that slot. If the item holds a package
 * name, it starts that app; otherwise it starts a built-in fallback action for the slot. The item
 * list and QuickBarActionManager are set up in onCreate before the first dispatch, and onNewIntent
 * dispatches again when a tap reuses a running instance. A null intent, an unknown slot, a missing
 * item or any exception ends in finish().
 */
package com.syvora.adq.quickbar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.util.ArrayList;

import com.syvora.adq.utils.ADQConstants;

public class QuickBarUserController extends Activity {
	private QuickBarActionManager mQuickBarActionManager;
    private ArrayList<QuickBarItemObject> mQuickBarArrayList;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must be loaded before startPackage runs, since getQuickBarItemObject reads this list on
        // every dispatch.
        mQuickBarArrayList = (ArrayList<QuickBarItemObject>) QuickBarItemManager.getInstance(this).getQuickBarList();
        mQuickBarActionManager = new QuickBarActionManager();
        startPackage(getIntent());
    }
	
	@Override
    protected void onDestroy() {
		// Releases QuickBarItemManager's held references before this activity clears and drops its
		// own list and manager.
		QuickBarItemManager.getInstance(this).cleearReferences();
		if(mQuickBarActionManager != null) {
			mQuickBarActionManager = null;
		}
		if(mQuickBarArrayList != null) {
			mQuickBarArrayList.clear();
			mQuickBarArrayList = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		startPackage(intent);
	}
	
	private void startPackage(Intent intent) {
		try {
			if(intent != null) {
				// A missing extra yields -1, which reaches the default branch and finishes.
				int quickItem = intent.getIntExtra(ADQConstants.EXTRA_USER_QUICK_BAR_NUMBER, -1);
				QuickBarItemObject quickObj = null;
				String pkgNameItem = null;
				// Each slot n falls back to the constant QUICK_BAR_00(n+1). For example, slot 3
				// with an empty package name calls startAlarm with QUICK_BAR_004, while slot 3
				// with a stored package starts that package and passes the item's app name.
				switch(quickItem) {
				case 1:
					quickObj = getQuickBarItemObject(1);
					if(quickObj != null) {
						pkgNameItem = quickObj.getPackageName();						
						if(pkgNameItem != null && !pkgNameItem.isEmpty()) {
							mQuickBarActionManager.startActionPkgName(this, pkgNameItem, quickObj.getAppName());
						} else {
							// QuickBar에 저장된 패키지 네임이 없을 경우 기본 달력 연결
							mQuickBarActionManager.startCalendar(this, ADQConstants.QUICK_BAR_002);
						}
					} else {
						finish();
					}					
					break;
				case 2:
					quickObj = getQuickBarItemObject(2);
					if(quickObj != null) {
						pkgNameItem = quickObj.getPackageName();						
						if(pkgNameItem != null && !pkgNameItem.isEmpty()) {
							mQuickBarActionManager.startActionPkgName(this, pkgNameItem, quickObj.getAppName());
						} else {
							// QuickBar에 저장된 패키지 네임이 없을 경우 기본 계산기 연결
							mQuickBarActionManager.startCalculator(this, ADQConstants.QUICK_BAR_003);
						}
					} else {
						finish();
					}
					
					break;
				case 3:
					quickObj = getQuickBarItemObject(3);
					if(quickObj != null) {
						pkgNameItem = quickObj.getPackageName();						
						if(pkgNameItem != null && !pkgNameItem.isEmpty()) {
							mQuickBarActionManager.startActionPkgName(this, pkgNameItem, quickObj.getAppName());
						} else {
							// QuickBar에 저장된 패키지 네임이 없을 경우 기본 알람 연결
							mQuickBarActionManager.startAlarm(this, ADQConstants.QUICK_BAR_004);
						}
					} else {
						finish();
					}
					
					break;
				case 4:
					quickObj = getQuickBarItemObject(4);
					if(quickObj != null) {
						pkgNameItem = quickObj.getPackageName();						
						if(pkgNameItem != null && !pkgNameItem.isEmpty()) {
							mQuickBarActionManager.startActionPkgName(this, pkgNameItem, quickObj.getAppName());
						} else {
							// QuickBar에 저장된 패키지 네임이 없을 경우 기본 카메라 연결
							mQuickBarActionManager.startCamera(this, ADQConstants.QUICK_BAR_005);
						}
					} else {
						finish();
					}
					
					break;
				default:
					finish();
					break;
				}
			} else {
				finish();
			}
		} catch (Exception e1) {
			finish();
		}
	}
	
	/**
	 * Linear search that returns the first entry whose item number equals itemNumber. With
	 * duplicates the earliest wins; with an empty list or no match it returns null.
	 */
	private QuickBarItemObject getQuickBarItemObject(int itemNumber) {
		QuickBarItemObject quickObject = null;
		for (int i = 0 ; i < mQuickBarArrayList.size(); i++) {
			if(mQuickBarArrayList.get(i).getItemNumber() == itemNumber) {
				quickObject = mQuickBarArrayList.get(i);
				break;
			}
		}
		return quickObject;
	}
	
}
