/*
 * Holds two int fields that are exposed only through toString, which prints both in binary.
 */
package com.dormenex.client.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * An object that contains multiple states.
 */
public class StateMachine {

    @Retention(RetentionPolicy.SOURCE)
    public @interface STATE{

    }

	private int mState;
	private int mSetState;

    
    @Override
    public String toString() {
        // Example: mSetState 5 and mState 2 give "101   10".
        return Integer.toBinaryString(mSetState) + "   " + Integer.toBinaryString(mState);
    }
}
