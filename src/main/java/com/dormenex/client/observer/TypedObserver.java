/*
 * Contract EventBus relies on: getType gives the exact class key, notify receives matching
 * messages.
 */
package com.dormenex.client.observer;

public interface TypedObserver<T> {

  void notify(T msg);

  Class<T> getType();

}
