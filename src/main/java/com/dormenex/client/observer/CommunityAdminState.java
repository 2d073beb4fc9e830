/*
 * Serializable holder for a single admin flag, set at construction and left publicly mutable.
 */
package com.dormenex.client.observer;

import java.io.Serializable;

public class CommunityAdminState implements Serializable {

    public boolean isAdmin;

    public CommunityAdminState(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }
}
