/*
 * ListView adapter over a list of bookmarks, which recycles row views through a holder kept in
 * each row's tag. Row clicks call back into BrowserBookmarkActivity: a tap calls startTab with "N"
 * and a long press calls showLongTabPopup. update swaps in a new list and refreshes the view.
 * clearBookMarkAdapter detaches both the activity and the list, after which getCount reports 0.
 */
package com.syvora.adq.browser.bookmark;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvora.adq.R;

import java.util.ArrayList;

/**
 * Bookmark rows showing title and URL. A tap opens the bookmark in the current tab, a long press
 * shows the screen's menu for it.
 */
public class BookMarkListAdapter extends BaseAdapter {

    private BrowserBookmarkActivity mActivity;
    private ArrayList<BookMarkItemObject> mBookMarkList;

    BookMarkListAdapter(BrowserBookmarkActivity activity, ArrayList<BookMarkItemObject> list) {
        mActivity = activity;
        mBookMarkList = list;
    }

    /**
     * Replaces the reference, not the contents, and then redraws; the caller keeps ownership of
     * the list.
     */
    void update(ArrayList<BookMarkItemObject> list) {
        mBookMarkList = list;
        notifyDataSetChanged();
    }

    /**
     * Drops the references only: the list is BookmarkManager's own and must stay filled.
     */
    void clearBookMarkAdapter() {
        mActivity = null;
        mBookMarkList = null;
    }

    @Override
    public int getCount() {
        // A null list, as left by clearBookMarkAdapter, counts as empty, so the ListView asks for
        // no rows.
        return mBookMarkList != null ? mBookMarkList.size() : 0;
    }

    @Override
    public BookMarkItemObject getItem(int position) {
        return mBookMarkList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when earlier items are removed.
        return position;
    }

    private static class BookMarkViewHolder {
        private TextView title;
        private TextView url;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookMarkViewHolder holder;
        // A null convertView means a new row must be inflated; otherwise the holder in its tag
        // saves the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.lay_browser_bookmark_list_item, parent, false);
            holder = new BookMarkViewHolder();
            holder.title = convertView.findViewById(R.id.bookmark_item_title);
            holder.url = convertView.findViewById(R.id.bookmark_item_url);
            convertView.setTag(holder);
        } else {
            holder = (BookMarkViewHolder) convertView.getTag();
        }

        final BookMarkItemObject item = getItem(position);
        holder.title.setText(item.getBookmarkTitle());
        holder.url.setText(item.getBookmarkUrl());

        // Listeners are set again on every bind because a recycled row may have shown a different
        // item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.startTab(item.getBookmarkUrl(), "N");
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mActivity.showLongTabPopup(item);
                return true;
            }
        });
        return convertView;
    }
}
