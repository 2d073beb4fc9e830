/*
 * Holds the O2OProductDetailActivity it is built with and serves as its
 * ShareDialog.Builder.Listener, adding no methods of its own.
 */
package com.dormenex.client.ui;

import com.dormenex.client.widget.ShareDialog;

final class O2OProductDetailListener implements ShareDialog.Builder.Listener {

    private final O2OProductDetailActivity activity;

    O2OProductDetailListener(O2OProductDetailActivity activity) {
        this.activity = activity;
    }

}
