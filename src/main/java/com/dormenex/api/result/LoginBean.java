/*
 * Holds a phone number as a plain public field with no JSON key mapping.
 */
package com.dormenex.api.result;

public class LoginBean {
    public String mPhone;

}
