/*
 * Holds one int page size with no behavior or validation.
 */
package com.dormenex.client.observer.bean;

public class PageSize {

    public int pageSize;
}
