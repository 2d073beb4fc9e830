/*
 * Dispatcher that accepts a result of any type and does nothing with it unless a subclass
 * overrides onResult; requiresLogin reports true.
 */
package com.dormenex.client.pay;

import android.app.Activity;

import com.dormenex.client.login.ResultDispatcher;

public class GenericResultTask<T> extends ResultDispatcher<T> {

    public GenericResultTask(Activity activity) {
        super(activity);
    }

    @Override
    public void onResult(T bean) {
        // subclasses can override this method
    }

    @Override
    public boolean requiresLogin() {
        return true;
    }
}
