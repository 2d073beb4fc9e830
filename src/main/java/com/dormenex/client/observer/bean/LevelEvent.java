/*
 * Holds one int level with no behavior or validation.
 */
package com.dormenex.client.observer.bean;

public class LevelEvent {

    public int level;
}
