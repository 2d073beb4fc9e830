/*
 * Keeps a single choice among compound buttons nested at any depth. Each child added gets this
 * view set as the checked-change listener of every button in its subtree. Checking one button
 * walks the whole tree and unchecks the rest, then forwards the change to the outside listener.
 * Lookups by tag use the same depth-first walk.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * Radio group whose buttons may sit at any depth and are known by their String tag: checking
 * one button unchecks the others.
 */
public class AVDRadioGroup extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    /**
     * Outside listener; it hears every change except those the group's own unchecking causes.
     */
    private CompoundButton.OnCheckedChangeListener listener;
    /**
     * True while uncheckOthers runs, so the setChecked(false) calls it makes neither recurse nor
     * reach the outside listener.
     */
    private boolean updating;

    public AVDRadioGroup(Context context) {
        super(context);
    }

    public AVDRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // The subtree is hooked once, when it is added; a button put into a nested group later is
        // not hooked.
        hook(child);
    }

    private void hook(View view) {
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setOnCheckedChangeListener(this);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Recursion reaches buttons inside layouts of any depth; setting the listener replaces
            // whatever listener the button had.
            for (int i = 0; i < group.getChildCount(); i++) {
                hook(group.getChildAt(i));
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Events raised by the group's own unchecking stop here.
        if (updating) {
            return;
        }
        // Only a newly checked button triggers the walk; an uncheck does not.
        if (isChecked) {
            updating = true;
            uncheckOthers(this, button);
            updating = false;
        }
        // The outside listener also hears unchecks made by the user, not only checks.
        if (listener != null) {
            listener.onCheckedChanged(button, isChecked);
        }
    }

    private void uncheckOthers(ViewGroup group, CompoundButton checked) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CompoundButton) {
                // Compared by identity, so the checked button itself is skipped even when another
                // button shares its tag.
                if (child != checked) {
                    ((CompoundButton) child).setChecked(false);
                }
            } else if (child instanceof ViewGroup) {
                uncheckOthers((ViewGroup) child, checked);
            }
        }
    }

    private CompoundButton find(ViewGroup group, String tag, boolean checkedOnly) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CompoundButton) {
                CompoundButton button = (CompoundButton) child;
                // In checked-only mode the tag is ignored, and getCheckedTag passes null.
                // Otherwise the tag is compared with tag.equals, so a button tag that is not a
                // String never matches. The first match in depth-first order is returned.
                if (checkedOnly ? button.isChecked() : tag.equals(button.getTag())) {
                    return button;
                }
            } else if (child instanceof ViewGroup) {
                CompoundButton found = find((ViewGroup) child, tag, checkedOnly);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Tag of the checked button, or null when none is checked.
     */
    public String getCheckedTag() {
        CompoundButton button = find(this, null, true);
        // A checked button that has no tag also gives null.
        return button == null || button.getTag() == null ? null : button.getTag().toString();
    }

    public String getCheckedTagOrDefault(String defaultTag) {
        String tag = getCheckedTag();
        return tag == null ? defaultTag : tag;
    }

    /**
     * Checks the button with this tag; a null or unknown tag changes nothing.
     */
    public void setCheckedTag(String tag) {
        if (tag == null) {
            return;
        }
        CompoundButton button = find(this, tag, false);
        if (button != null) {
            // setChecked(true) passes through onCheckedChanged, which unchecks the others and
            // informs the outside listener. If the button is already checked, no change event
            // occurs.
            button.setChecked(true);
        }
    }
}
