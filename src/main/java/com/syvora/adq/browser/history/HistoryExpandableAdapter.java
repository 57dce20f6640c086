/*
 * Feeds an expandable list of browsing history, where each group is a title string and each
 * group's children are the HistoryItemObject rows at the same index of a parallel list. The
 * activity passes both lists at construction and swaps them through updateAdapter, which redraws
 * the list. Child rows show a favicon loaded through the shared ImageLoader, the title, the URL
 * and bookmark state read from BookmarkManager. Tapping the bookmark area toggles the bookmark and
 * redraws, a long press asks the activity for a popup, and a plain tap asks it to open the URL in
 * a tab.
 */
package com.syvora.adq.browser.history;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvora.adq.R;
import com.syvora.adq.browser.bookmark.BookMarkItemObject;
import com.syvora.adq.browser.bookmark.BookmarkManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.syvora.adq.utils.XAdsFunc;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class HistoryExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * Index i of mChildList holds the children of group i here, so both lists must stay the same
	 * length; child lookups index mChildList by group position.
	 */
	private ArrayList<String> mGroupList;
	private ArrayList<ArrayList<HistoryItemObject>> mChildList;

	private BrowserHistoryActivity mActivity;

	private ImageLoader mImageLoader;
	private BookmarkManager mBookmarkManager;

	HistoryExpandableAdapter(BrowserHistoryActivity activity, ArrayList<String> groupList,
			ArrayList<ArrayList<HistoryItemObject>> childList) {

		mActivity = activity;

		// The lists are kept by reference, not copied, so the caller and this adapter share them.
		mGroupList = groupList;
		mChildList = childList;

		mImageLoader = ImageLoader.getInstance();
		// Nothing else starts the loader, and this screen can be opened on its own.
		if (!mImageLoader.isInited()) {
			mImageLoader.init(ImageLoaderConfiguration.createDefault(activity.getApplicationContext()));
		}
		mBookmarkManager = BookmarkManager.getInstance(activity.getApplicationContext());
	}

	/**
	 * Because the lists are shared, clearing them here also empties the caller's lists; afterwards
	 * getGroupCount reports 0, so the list asks for no rows.
	 */
	public void clearHistoryAdapter() {

		if (mActivity != null) {

			mActivity = null;
		}

		if (mImageLoader != null) {

			mImageLoader = null;
		}

		if (mBookmarkManager != null) {

			mBookmarkManager = null;
		}

		if (mGroupList != null) {

			mGroupList.clear();
			mGroupList = null;
		}

		if (mChildList != null) {

			mChildList.clear();
			mChildList = null;
		}
	}

	/**
	 * Replaces both lists by reference; notifyDataSetChanged makes the list query counts and views
	 * again.
	 */
	void updateAdapter(ArrayList<String> groupList,
					   ArrayList<ArrayList<HistoryItemObject>> childList) {
		
		mGroupList = groupList;
		mChildList = childList;

		notifyDataSetChanged();
	}

	
	 //  Group Item
	
	@Override
	public String getGroup(int groupPosition) {

		// No bounds check; the list only asks for positions below getGroupCount.
		return mGroupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {

		if (mGroupList != null) {

			return mGroupList.size();
			
		} else {

			return 0;
		}
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, so they change whenever rows shift.
		return groupPosition;
	}

	private class HistoryGroupViewHolder {
		
		private TextView groupTitle;
		private View groupExpandableIcon;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		HistoryGroupViewHolder historyGroupViewHolder;
		
		// A new view is inflated only when none is recycled; its looked-up children are cached in
		// the tag so later binds skip findViewById.
		if (convertView == null) {

			 historyGroupViewHolder = new HistoryGroupViewHolder();
			
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.lay_common_list_group_item, null);
			
			historyGroupViewHolder.groupTitle = (TextView) convertView.findViewById(R.id.list_group_item_title);
			historyGroupViewHolder.groupExpandableIcon = convertView.findViewById(R.id.list_group_item_expandable_btn);
			
			convertView.setTag(historyGroupViewHolder);
			
		} else {

			historyGroupViewHolder = (HistoryGroupViewHolder) convertView.getTag();
		}

		// A null or empty title writes "", which also clears text left over from a recycled view.
		if (getGroup(groupPosition) != null && !getGroup(groupPosition).isEmpty()) {
			
			historyGroupViewHolder.groupTitle.setText(getGroup(groupPosition));
			
		} else {
			
			historyGroupViewHolder.groupTitle.setText("");
		}

		// An expanded group shows list_fold and a collapsed one shows list_open.
		if (( isExpanded )) {
			
			historyGroupViewHolder.groupExpandableIcon.setBackgroundResource(R.drawable.list_fold);
		   
		} else {
			
			historyGroupViewHolder.groupExpandableIcon.setBackgroundResource(R.drawable.list_open);
		}

		return convertView;
	}

	
	 // Child Item
	
	@Override
	public HistoryItemObject getChild(int groupPosition, int childPosition) {

		return mChildList.get(groupPosition).get(childPosition);
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// Returns 0 when the list is null or empty or the group's entry is null; for example, with
		// three groups where entry 1 is null, group 1 reports 0 children.
		if (mChildList != null && mChildList.size() > 0) {

			if (mChildList.get(groupPosition) != null) {

				return mChildList.get(groupPosition).size();

			} else {

				return 0;
			}

		} else {

			return 0;
		}
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Only the child index is used, so child 0 of every group has id 0.
		return childPosition;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class HistoryChildViewHolder {

		private TextView	childTitle;
		private TextView	childUrl;
		private ImageView	childFaviconImg;
		private RelativeLayout childBookMarkLayout;
		private View		childBookMarkImg;

	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
							 View convertView, ViewGroup parent) {

		HistoryChildViewHolder historyChildViewHolder;

		if (convertView == null) {
			
			historyChildViewHolder = new HistoryChildViewHolder();
			
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.lay_browser_history_list_item, null);
			historyChildViewHolder.childTitle = (TextView) convertView.findViewById(R.id.history_title);
			historyChildViewHolder.childUrl = (TextView) convertView.findViewById(R.id.history_url);
			historyChildViewHolder.childFaviconImg = (ImageView) convertView.findViewById(R.id.history_favicon);
			historyChildViewHolder.childBookMarkLayout = (RelativeLayout) convertView.findViewById(R.id.history_register_bookmark_layout);
			historyChildViewHolder.childBookMarkImg = convertView.findViewById(R.id.history_register_bookmark_icon);

			convertView.setTag(historyChildViewHolder);
			
		} else {
			
			historyChildViewHolder = (HistoryChildViewHolder) convertView.getTag();
		}

		// Held in a final local so the listeners below act on this row's item.
		final HistoryItemObject historyItem = mChildList.get(groupPosition).get(childPosition);

		String url = getChild(groupPosition, childPosition).getUrl();
		
		String favicon_url = XAdsFunc.getFaviconURL(url);
		
		// An empty favicon URL falls back to the browser icon; otherwise the loader fetches it
		// asynchronously with a loading and a missing-image drawable.
		if (favicon_url.isEmpty()) {
			
			historyChildViewHolder.childFaviconImg.setImageResource(R.drawable.quick_bar_icon_browser);
			
		} else {
			
			 mImageLoader.displayImage(favicon_url, historyChildViewHolder.childFaviconImg,
					 XAdsFunc.getNoRoundOption(R.drawable.favicon_no_img, R.drawable.icon_loading));
		}

		historyChildViewHolder.childTitle.setText(getChild(groupPosition, childPosition).getTitle());
		historyChildViewHolder.childUrl.setText(getChild(groupPosition, childPosition).getUrl());

		// When the manager has been cleared, the icon is not reset and a recycled view keeps its
		// previous icon.
		if (mBookmarkManager != null) {

			if (mBookmarkManager.isBookMark(historyItem.getUrl())) {
				historyChildViewHolder.childBookMarkImg.setBackgroundResource(R.drawable.bookmark_reg_icon);
			} else {
				historyChildViewHolder.childBookMarkImg.setBackgroundResource(R.drawable.bookmark_unreg_icon);
			}
		}
		
		// Listeners are attached on every bind, so a recycled view acts on the item it now shows
		// rather than the one it showed before.
		historyChildViewHolder.childBookMarkLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				if (mBookmarkManager != null) {
					
					// Toggles the state: an existing bookmark for the URL is deleted, otherwise a
					// new one is stored with the URL, the title and the current time in
					// milliseconds. notifyDataSetChanged then rebinds the rows so the icon
					// reflects the change.
					if (mBookmarkManager.isBookMark(historyItem.getUrl())) {
						mBookmarkManager.deleteBookmark(historyItem.getUrl());
					} else {
						BookMarkItemObject obj = new BookMarkItemObject(historyItem.getUrl(),
								historyItem.getTitle(), null, System.currentTimeMillis());
						mBookmarkManager.addBookmark(obj);
					}
					
					notifyDataSetChanged();
				}
			}
		});

		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				mActivity.showLongTabPopup(groupPosition, childPosition);
				// Returning true consumes the long press, so the plain click listener does not
				// also fire.
				return true;
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mActivity.startTab(historyItem.getUrl(), "N");
			}
		});

		return convertView;
	}
}
