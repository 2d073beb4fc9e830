/*
 * Declares no fields, so fastjson maps no JSON keys into it.
 */
package com.dormenex.api.result;

public class EmptyResult {
}
