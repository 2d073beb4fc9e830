/*
 * Adds nothing of its own; subclasses get the default host rule.
 */
package com.dormenex.api.request;

public abstract class EmptyHostRequest extends DefaultHostRequest {

}
