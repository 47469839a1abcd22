/*
 * Declares an empty support-library Fragment with no fields, methods or overrides.
 */
package com.obmerel.android.sisefocus;

import android.support.v4.app.Fragment;

public class StockDetailSiseA extends Fragment {
}
