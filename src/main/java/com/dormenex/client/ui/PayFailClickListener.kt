/*
 * Click handler that does nothing; the pay-fail dialog uses it for its button.
 */
package com.dormenex.client.ui

import android.view.View

internal object PayFailClickListener : View.OnClickListener {

    override fun onClick(v: View) {

    }
}
