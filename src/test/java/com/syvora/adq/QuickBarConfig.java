/*
 * Changes only the fifth quick bar object. A nonzero sLabel is passed to setQuickBarText, while 0
 * returns the parent's object untouched.
 */
package com.syvora.adq;

import com.syvora.adq.quickbar.CustomQuickBarConfig;
import com.syvora.adq.quickbar.CustomQuickBarObject;

/** Test stand-in for a host app's override that CustomQuickBarConfig.getInstance finds by name; inert while sLabel is 0. */
public class QuickBarConfig extends CustomQuickBarConfig {
    /**
     * Static, so a value set in one test persists until it is reset to 0.
     */
    public static int sLabel;

    @Override
    public CustomQuickBarObject getQuickBarObject5() {
        CustomQuickBarObject obj = super.getQuickBarObject5();
        if (sLabel != 0) obj.setQuickBarText(sLabel);
        return obj;
    }
}
