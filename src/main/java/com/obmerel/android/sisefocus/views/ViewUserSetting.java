/*
 * Groups a base view, two buttons and an int position; only base is set on construction.
 */
package com.obmerel.android.sisefocus.views;

import android.view.View;
import android.widget.Button;

public class ViewUserSetting {
    public int position;
    public View base;
    public Button type;
    public Button setting;
    public ViewUserSetting(View base) {
        this.base = base;
    }
}
