/*
 * Concrete page with no behaviour of its own beyond reporting its class name.
 */
package com.dormenex.client.ui;

public class AppStateActivity extends BaseActivity {

    @Override
    protected String getPageName() {
        return AppStateActivity.class.getSimpleName();
    }
}
