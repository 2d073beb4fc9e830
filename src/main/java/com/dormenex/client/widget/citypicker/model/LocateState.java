/*
 * Declares an empty State annotation that is kept only in source, not in class files.
 */
package com.dormenex.client.widget.citypicker.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LocateState {
	@Retention(RetentionPolicy.SOURCE)
	public @interface State {
	}
}
