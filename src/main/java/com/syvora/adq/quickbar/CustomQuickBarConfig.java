/*
 * Supplies the five quick bar slots. Each slot is a CustomQuickBarObject with an icon, a label
 * resource and an action. Each action creates a QuickBarActionManager and calls one launcher: slot
 * 1 opens settings, 2 the calendar, 3 the calculator, 4 the alarm and 5 the camera. It passes the
 * activity and name, and the manager shows its not-found popup when launching fails. getInstance
 * lets a host-app subclass replace any slot by overriding its getter.
 */
package com.syvora.adq.quickbar;

import android.app.Activity;

import com.syvora.adq.R;

public class CustomQuickBarConfig {
    public static final CustomQuickBarConfig getInstance() {
        try {
            // If com.syvora.adq.QuickBarConfig exists and extends this class, its overrides
            // replace the default slots. A missing class, a failed no-arg construction or a wrong
            // type falls back to this class. Each call builds a new instance.
            Class<?> clsClass = Class.forName("com.syvora.adq.QuickBarConfig");
            Object oObject = clsClass.newInstance();
            if(oObject instanceof CustomQuickBarConfig) {
                return (CustomQuickBarConfig) oObject;
            }
        } catch (Exception ignored) { }
        return new CustomQuickBarConfig();

    }

    /**
     * Each getter builds a new object on every call, so changing a returned object does not affect
     * later calls. Slot 1 always opens the in-app settings screen and needs no package lookup.
     */
    public CustomQuickBarObject getQuickBarObject1() {
        CustomQuickBarObject customQuickBarObject= new CustomQuickBarObject();
        customQuickBarObject.setQuickBarIcon(R.drawable.quick_bar_icon_1);
        customQuickBarObject.setQuickBarText(R.string.quick_bar_icon_1);
        customQuickBarObject.setQuickBarAction(new CustomQuickBarObject.QuickBarAction() {
            @Override
            public void setQuickBarActionListener(final Activity context, String name) {
                QuickBarActionManager Manager = new QuickBarActionManager();
                Manager.startSetting(context, name);
            }
        });
        return customQuickBarObject;
    }

    /**
     * Slot 2 tries the device calendar app and falls back to a calendar view intent.
     */
    public CustomQuickBarObject getQuickBarObject2() {
        CustomQuickBarObject customQuickBarObject= new CustomQuickBarObject();
        customQuickBarObject.setQuickBarIcon(R.drawable.quick_bar_icon_2);
        customQuickBarObject.setQuickBarText(R.string.quick_bar_icon_2);
        customQuickBarObject.setQuickBarAction(new CustomQuickBarObject.QuickBarAction() {
            @Override
            public void setQuickBarActionListener(final Activity context, String name) {
                QuickBarActionManager Manager = new QuickBarActionManager();
                Manager.startCalendar(context, name);
            }
        });
        return customQuickBarObject;
    }

    /**
     * Slot 3 has no fallback intent, so it shows the not-found popup when no calculator package is
     * found.
     */
    public CustomQuickBarObject getQuickBarObject3() {
        CustomQuickBarObject customQuickBarObject= new CustomQuickBarObject();
        customQuickBarObject.setQuickBarIcon(R.drawable.quick_bar_icon_3);
        customQuickBarObject.setQuickBarText(R.string.quick_bar_icon_3);
        customQuickBarObject.setQuickBarAction(new CustomQuickBarObject.QuickBarAction() {
            @Override
            public void setQuickBarActionListener(final Activity context, String name) {
                QuickBarActionManager Manager = new QuickBarActionManager();
                Manager.startCalculator(context, name);
            }
        });
        return customQuickBarObject;
    }

    /**
     * Slot 4 tries the clock app and falls back to the set-alarm intent.
     */
    public CustomQuickBarObject getQuickBarObject4() {
        CustomQuickBarObject customQuickBarObject= new CustomQuickBarObject();
        customQuickBarObject.setQuickBarIcon(R.drawable.quick_bar_icon_4);
        customQuickBarObject.setQuickBarText(R.string.quick_bar_icon_4);
        customQuickBarObject.setQuickBarAction(new CustomQuickBarObject.QuickBarAction() {
            @Override
            public void setQuickBarActionListener(final Activity context, String name) {
                QuickBarActionManager Manager = new QuickBarActionManager();
                Manager.startAlarm(context, name);
            }
        });
        return customQuickBarObject;
    }

    /**
     * Slot 5 tries the camera app and falls back to the image capture intent.
     */
    public CustomQuickBarObject getQuickBarObject5() {
        CustomQuickBarObject customQuickBarObject= new CustomQuickBarObject();
        customQuickBarObject.setQuickBarIcon(R.drawable.quick_bar_icon_5);
        customQuickBarObject.setQuickBarText(R.string.quick_bar_icon_5);
        customQuickBarObject.setQuickBarAction(new CustomQuickBarObject.QuickBarAction() {
            @Override
            public void setQuickBarActionListener(final Activity context, String name) {
                QuickBarActionManager Manager = new QuickBarActionManager();
                Manager.startCamera(context, name);
            }
        });
        return customQuickBarObject;
    }
}
