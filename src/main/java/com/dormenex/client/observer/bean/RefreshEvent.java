/*
 * Carries no fields, so an instance conveys only its class identity.
 */
package com.dormenex.client.observer.bean;

public class RefreshEvent {

}
