/*
 * Gives every item the same offset on all four sides, so two neighbouring cards end up twice that
 * gap apart.
 */
package com.syvora.adq.browser.tab;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A gap of 8dp around each tab card.
 */
public class BrowserTabDecoration extends RecyclerView.ItemDecoration {

	@Override
	public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
		// 8dp in pixels, truncated by the cast: a density of 1.5 gives 12.
		int gap = (int) (8 * view.getResources().getDisplayMetrics().density);
		outRect.set(gap, gap, gap, gap);
	}
}
