/*
 * Click handler that does nothing; the pay-cancel dialog uses it for its button.
 */
package com.dormenex.client.ui

import android.view.View

internal object CancelClickListener : View.OnClickListener {

    override fun onClick(v: View) {
    }
}
