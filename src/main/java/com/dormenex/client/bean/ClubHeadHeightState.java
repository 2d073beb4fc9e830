package com.dormenex.client.bean;

/**
 * Height in pixels of the user center's head, posted once it is laid out.
 */
public class ClubHeadHeightState {
    public int mClubHeaderViewHeight;
}
