/*
 * Pairs a string tag with an int sequence.
 */
package com.dormenex.client.observer.bean;

public class SequenceTag {

    public String tag;
    public int sequence;
}
