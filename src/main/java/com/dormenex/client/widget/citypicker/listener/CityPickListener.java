package com.dormenex.client.widget.citypicker.listener;

/**
 * City picker callback for those who only want the pick: a cancel is ignored.
 */
public abstract class CityPickListener implements CityPickCallback {

    @Override
    public void onCancel() {
    }
}
