/*
 * Maps each vertical offset of an AppBarLayout to expanded, collapsed or in-between. It calls
 * onStateChanged only when that state differs from the last one, so subclasses see transitions
 * rather than every scroll step.
 */
package com.dormenex.client.widget;

import android.support.design.widget.AppBarLayout;

/**
 * Turns the app bar's offsets into three states, reported only when the state changes.
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Starts as IDLE, so a first offset partway reports nothing, while a first offset of 0 reports
     * EXPANDED.
     */
    private State currentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        State state;
        if (offset == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
            state = State.COLLAPSED;
        } else {
            state = State.IDLE;
        }
        if (state != currentState) {
            currentState = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
