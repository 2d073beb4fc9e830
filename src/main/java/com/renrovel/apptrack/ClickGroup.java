/*
 * Named group holding a list of string values; values starts empty and name starts null.
 */
package com.renrovel.apptrack;

import java.util.ArrayList;

public class ClickGroup {

    public String name;
    public ArrayList<String> values;


    public ClickGroup() {
        this.values = new ArrayList<String>();
    }
}
