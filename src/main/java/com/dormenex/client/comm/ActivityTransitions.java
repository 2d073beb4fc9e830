/*
 * Static helpers that set the enter and exit animation pair for a screen change, forward or back,
 * horizontal or vertical. Android applies each pair only when it is called right after
 * startActivity or finish.
 */
package com.dormenex.client.comm;

import android.app.Activity;

import com.elderio.ui.R;

public class ActivityTransitions {
    public static void slideNextHorizontal(Activity activity) {
        activity.overridePendingTransition(R.anim.tran_shownext_hori_in, R.anim.tran_shownext_hori_out);
    }

    public static void slideLastHorizontal(Activity activity) {
        activity.overridePendingTransition(R.anim.tran_showlast_hori_in, R.anim.tran_showlast_hori_out);
    }

    public static void slideNextVertical(Activity activity) {
        activity.overridePendingTransition(R.anim.tran_shownext_verti_in, R.anim.tran_shownext_verti_out);
    }

    public static void slideLastVertical(Activity activity) {
        activity.overridePendingTransition(R.anim.tran_showlast_verti_in, R.anim.tran_showlast_verti_out);
    }
}
