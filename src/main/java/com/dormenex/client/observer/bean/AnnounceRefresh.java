package com.dormenex.client.observer.bean;

/**
 * Asks the product page's announcement to refresh.
 */
public class AnnounceRefresh {

    public boolean refreshing;
}
