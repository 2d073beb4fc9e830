/*
 * Holds an address list item with default and changed flags.
 */
package com.dormenex.client.observer.bean;

import com.dormenex.api.result.AddressListResultInfo;

public class AddressSelection {

    public AddressListResultInfo.AddrListItem address;
    public boolean isDefault;
    public boolean changed;

}
