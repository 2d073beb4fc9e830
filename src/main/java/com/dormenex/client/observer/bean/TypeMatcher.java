/*
 * Offers two null-safe tests of an object against a holder, by runtime simple class name or by
 * reference identity.
 */
package com.dormenex.client.observer.bean;

public class TypeMatcher {

    public boolean flag;
    public Object target;
    public String typeName;

    public static boolean matchesSimpleName(TypeMatcher obj, Object target) {
        if(target == null) {
            return false;
        }
        if(obj == null) {
            return false;
        }
        // Example: a java.util.ArrayList target matches only when typeName is "ArrayList"; a null
        // typeName never matches.
        return target.getClass().getSimpleName().equals(obj.typeName);
    }

    public static boolean matchesInstance(TypeMatcher obj, Object target) {
        if(target == null) {
            return false;
        }
        if(obj == null) {
            return false;
        }
        return obj.target == target;
    }
}
