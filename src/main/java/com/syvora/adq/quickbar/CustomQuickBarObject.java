/*
 * Describes one quick bar slot by a drawable resource id, a string resource id and a callback. The
 * ids default to slot 1's icon and label, and the callback stays null until it is set.
 */
package com.syvora.adq.quickbar;

import android.app.Activity;

import com.syvora.adq.R;

public class CustomQuickBarObject {
    /**
     * Called with the activity that hosts the action and a name. In CustomQuickBarConfig that name
     * becomes the label in the not-found popup.
     */
    public interface QuickBarAction {
        void setQuickBarActionListener(Activity context, String name);
    }

    private int quickBarIcon = R.drawable.quick_bar_icon_1;
    private int quickBarText = R.string.quick_bar_icon_1;
    private QuickBarAction quickBarAction;

    public int getQuickBarIcon() {
        return quickBarIcon;
    }

    public void setQuickBarIcon(int quickBarIcon) {
        this.quickBarIcon = quickBarIcon;
    }

    public int getQuickBarText() {
        return quickBarText;
    }

    public void setQuickBarText(int quickBarText) {
        this.quickBarText = quickBarText;
    }

    public QuickBarAction getQuickBarAction() {
        return quickBarAction;
    }

    public void setQuickBarAction(QuickBarAction quickBarAction) {
        this.quickBarAction = quickBarAction;
    }
}
