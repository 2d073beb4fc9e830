package com.dormenex.client.bean;

/**
 * Event: show the talent region of the community tab.
 */
public class GoTalentRegion {
}
