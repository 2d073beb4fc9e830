package com.dormenex.client.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * Keeps at most one RadioButton checked among its descendants at any depth, so buttons may sit
 * inside nested layouts instead of being direct children.
 */
public class XRadioGroup extends LinearLayout {

    // holds the checked id; the selection is empty by default
    private int checkedId = -1;
    // tracks children radio buttons checked state
    private CompoundButton.OnCheckedChangeListener checkedChangeHandler;
    // when true, checkedChangeHandler discards events
    private boolean internalChange = false;
    // notified when the checked radio button changes
    private RadioCheckedListener checkedListener;
    /**
     * Installed as the real hierarchy listener; a listener set from outside is only chained
     * through its delegate.
     */
    private HierarchyChangeHandler hierarchyHandler;

    public XRadioGroup(Context context) {
        super(context);
        init();
    }

    public XRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XRadioGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(21)
    public XRadioGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        checkedChangeHandler = new CheckedChangeHandler();
        hierarchyHandler = new HierarchyChangeHandler();
        // Must go to super: the override below only stores a delegate, so calling it here would
        // never install the handler.
        super.setOnHierarchyChangeListener(hierarchyHandler);
    }

    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        // The outside listener is chained rather than replacing the handler, so buttons added
        // later still get the check listener.
        hierarchyHandler.delegate = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // checks the appropriate radio button as requested in the XML file
        if (checkedId != -1) {
            // checkedId differs from -1 here only if a checked button was added while inflating.
            // The flag keeps the handler from treating this setChecked as a user change; the
            // listener is then notified once.
            internalChange = true;
            setRadioChecked(checkedId, true);
            internalChange = false;
            setCheckedId(checkedId);
        }
    }

    /**
     * When a checked RadioButton is added, the previously checked one is unchecked and the new id
     * taken, so the last checked button added wins. This runs before the child is in the tree, so
     * findViewById still finds the earlier button.
     */
    private void setViewState(View view) {
        if (view instanceof RadioButton) {
            final RadioButton button = (RadioButton) view;
            if (button.isChecked()) {
                // Unchecking the old button fires its check listener; the flag makes the handler
                // ignore that event.
                internalChange = true;
                if (checkedId != -1) {
                    setRadioChecked(checkedId, false);
                }
                internalChange = false;
                setCheckedId(button.getId());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                setViewState(viewGroup.getChildAt(i));
            }
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Must run before super.addView, which fires the hierarchy listener and attaches the check
        // listener to the child.
        setViewState(child);
        super.addView(child, index, params);
    }

    /**
     * <p>
     * Stores the id of the checked radio button and notifies the listener.
     * </p>
     *
     * @param id the unique id of the checked radio button
     * @see #getCheckedRadioButtonId()
     */
    private void setCheckedId(@IdRes final int id) {

        // Notifies on every call, even when the id is unchanged.
        checkedId = id;
        if (checkedListener != null) {
            checkedListener.onCheckedChanged2(this, checkedId);
        }
    }

    /**
     * Searches the whole subtree. Ids that are not found, or that belong to something other than a
     * RadioButton, are ignored.
     */
    private void setRadioChecked(int id, boolean isCheck) {
        View view = findViewById(id);
        if (view != null && view instanceof RadioButton) {
            ((RadioButton) view).setChecked(isCheck);
        }
    }

    /**
     * <p>
     * Returns the identifier of the selected radio button in this group. Upon
     * empty selection, the returned value is -1.
     * </p>
     *
     * @return the unique id of the selected radio button in this group
     * @see #setOnCheckedChangeListener(RadioCheckedListener)
     */
    @IdRes
    public int getCheckedRadioButtonId() {
        return checkedId;
    }


    /**
     * <p>
     * Sets the listener to be called when the selected radio button has
     * changed.
     * </p>
     *
     * @param listener the callback
     * @see #getCheckedRadioButtonId()
     */
    public void setOnCheckedChangeListener(RadioCheckedListener listener) {
        checkedListener = listener;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's LayoutParams pass; other params are regenerated before the child is
        // added.
        return p instanceof LayoutParams;
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return XRadioGroup.class.getName();
    }

    public static class LayoutParams extends LinearLayout.LayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int w, int h) {
            super(w, h);
        }

        /**
         * Missing layout_width or layout_height fall back to WRAP_CONTENT instead of failing, so
         * children may omit them in XML.
         */
        @Override
        protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {
            if (a.hasValue(widthAttr)) {
                width = a.getLayoutDimension(widthAttr, "layout_width");
            } else {
                width = WRAP_CONTENT;
            }

            if (a.hasValue(heightAttr)) {
                height = a.getLayoutDimension(heightAttr, "layout_height");
            } else {
                height = WRAP_CONTENT;
            }
        }
    }

    /**
     * <p>
     * Callback invoked when the checked radio button of the group changes.
     * </p>
     */
    public interface RadioCheckedListener {

        /**
         * Called with the new id on every selection, including one made by adding a checked child
         * or by inflation.
         */
        void onCheckedChanged2(XRadioGroup radioGroup, @IdRes int checkedId);
    }

    /**
     * <p>
     * Attaches or detaches the checked listener on radio buttons added to or
     * removed from the group, and forwards the events to a user supplied
     * listener.
     * </p>
     */
    private class HierarchyChangeHandler implements OnHierarchyChangeListener {
        private OnHierarchyChangeListener delegate;

        @Override
        public void onChildViewAdded(View parent, View child) {
            setListener(child);
            if (delegate != null) {
                delegate.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            clearListener(child);
            if (delegate != null) {
                delegate.onChildViewRemoved(parent, child);
            }
        }
    }

    /**
     * Walks nested view groups so buttons at any depth join the group.
     */
    private void setListener(View view) {
        if (view instanceof RadioButton) {
            // A button without an id (-1) gets its hashCode as id, so findViewById can later find
            // it to uncheck it.
            if (view.getId() == -1) {
                view.setId(view.hashCode());
            }
            ((RadioButton) view).setOnCheckedChangeListener(checkedChangeHandler);
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                setListener(viewGroup.getChildAt(i));
            }
        }
    }

    /**
     * Detaches removed buttons, recursively, so they no longer change the group's selection.
     */
    private void clearListener(View view) {
        if (view instanceof RadioButton) {
            ((RadioButton) view).setOnCheckedChangeListener(null);
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                clearListener(viewGroup.getChildAt(i));
            }
        }
    }

    /**
     * <p>
     * This {@link CompoundButton.OnCheckedChangeListener} is attached to all child
     * radio buttons in the radio group. It unchecks the previously checked button,
     * updates the selection of the group and notifies the listener of the change.
     * </p>
     */
    private class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecking the previous button below re-enters this handler; without this return,
            // that button would be taken as the new selection.
            if (internalChange) {
                return;
            }

            internalChange = true;
            if (checkedId != -1) {
                setRadioChecked(checkedId, false);
            }
            internalChange = false;

            int id = buttonView.getId();
            setCheckedId(id);
        }
    }
}
