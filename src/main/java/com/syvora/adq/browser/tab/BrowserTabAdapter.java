/*
 * Binds the activity's list of ADQWebView tabs to RecyclerView cards, one card per tab, showing
 * each tab's title, favicon and a cover image. Clicks on a card's remove area or cover area call
 * back into BrowserTabManagerActivity with the position captured at bind time. The adapter holds
 * the same list object the activity edits. After an edit, the activity calls update, which swaps
 * the reference and rebinds every card so titles, images and captured positions match the list
 * again.
 */
package com.syvora.adq.browser.tab;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvora.adq.R;
import com.syvora.adq.browser.ADQWebView;

import java.util.ArrayList;

@SuppressWarnings("FieldCanBeLocal")
public class BrowserTabAdapter extends RecyclerView.Adapter<BrowserTabAdapter.TabViewHolder> {

	/**
	 * Used as the inflater context, the source of drawables, and the receiver of both click
	 * callbacks.
	 */
	private BrowserTabManagerActivity mActivity;
	/**
	 * Same list object the activity passed in, so removals there show up here once update triggers
	 * a rebind.
	 */
	private ArrayList<ADQWebView> mBrowserWebViewList;

	@SuppressWarnings("WeakerAccess")
	BrowserTabAdapter(BrowserTabManagerActivity activity, ArrayList<ADQWebView> list) {
		this.mActivity = activity;
		this.mBrowserWebViewList = list;
	}

	@SuppressWarnings("WeakerAccess")
	public void update(ArrayList<ADQWebView> list) {
		mBrowserWebViewList = list;
		// A full rebind is needed because each card's listeners hold a fixed position that goes
		// stale after any removal.
		notifyDataSetChanged();
	}

	@NonNull
	@Override
	public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View convertView = LayoutInflater.from(mActivity).inflate(R.layout.lay_browser_tab_manager_item, parent, false);
		return new TabViewHolder(convertView);
	}

	@Override
	public void onBindViewHolder(@NonNull TabViewHolder holder, final int position) {
		final ADQWebView itemObj = mBrowserWebViewList.get(position);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Higher positions get lower elevation, so earlier cards draw above later ones where
			// they overlap: position 0 gets 0, position 2 gets -360.
			holder.itemView.setElevation(-180 * position);
		}

		// A null or empty title clears the text view; a null favicon shows the no-image icon, so a
		// recycled card keeps nothing of its previous tab.
		if (itemObj.getTitle() != null && !itemObj.getTitle().isEmpty()) {
			holder.tabTitle.setText(itemObj.getTitle());
		} else {
			holder.tabTitle.setText("");
		}

		Bitmap faviconBitmap = itemObj.getFavicon();
		if (faviconBitmap != null) {
			holder.tabFavicon.setImageBitmap(faviconBitmap);
		} else {
			holder.tabFavicon.setImageResource(R.drawable.favicon_no_img);
		}

		// Prefers the WebView's live drawing cache and falls back to the stored screenshot when
		// the cache is null.
		Bitmap screenBitmap = itemObj.getWebView().getDrawingCache();
		if (screenBitmap == null) {
			screenBitmap = itemObj.getScreenShot();
		}

		if (screenBitmap != null) {
			try {
				holder.tabCoverImage.setImageBitmap(screenBitmap);
			} catch (Exception ignored) {
				// If setting the bitmap throws, the card shows the same empty background used when
				// no bitmap exists.
				holder.tabCoverImage.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.tab_manager_empty_bg));
			}

		} else {
			holder.tabCoverImage.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.tab_manager_empty_bg));
		}

		// The position is fixed when the card is bound; it stays right only because removeItem
		// calls update, which rebinds every card.
		holder.tabRemoveLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mActivity.removeItem(position);		}
		});

		holder.tabCoverLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mActivity.showTabs(position);
			}
		});
	}

	@Override
	public int getItemCount() {
		return mBrowserWebViewList.size();
	}

	/**
	 * Looks each child view up once per inflated card, so binding does no further searches.
	 */
	class TabViewHolder extends RecyclerView.ViewHolder {
		private TextView tabTitle;
		private ImageView tabFavicon;
		private ImageView tabCoverImage;
		private RelativeLayout tabRemoveLayout;
		private RelativeLayout tabCoverLayout;

		TabViewHolder(View convertView) {
			super(convertView);
			tabTitle = convertView.findViewById(R.id.tab_manager_item_title);
			tabFavicon = convertView.findViewById(R.id.tab_manager_item_title_favicon);
			tabCoverImage = convertView.findViewById(R.id.tab_manager_item_content_img);
			tabRemoveLayout = convertView.findViewById(R.id.tab_manager_item_remove_layout);
			tabCoverLayout = convertView.findViewById(R.id.tab_manager_item_content_layout);
		}
	}
}
