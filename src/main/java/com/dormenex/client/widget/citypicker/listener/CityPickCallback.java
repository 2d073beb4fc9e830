package com.dormenex.client.widget.citypicker.listener;

import com.dormenex.client.widget.citypicker.model.City2;

/**
 * Result of the city picker: the city picked, with the type the picker was opened with, or a
 * cancel when it was closed without a pick.
 */
public interface CityPickCallback {

    void onCitySelected(int type, City2 city);

    void onCancel();
}
