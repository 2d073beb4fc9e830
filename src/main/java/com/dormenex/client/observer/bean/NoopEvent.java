/*
 * Has no fields, so an instance carries only its class identity.
 */
package com.dormenex.client.observer.bean;

public class NoopEvent {

}
