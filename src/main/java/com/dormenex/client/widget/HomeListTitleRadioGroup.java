/*
 * Radio group whose checked button can be driven from elsewhere through the app's EventBus. Each
 * instance registers an observer for SortIndex events when it is constructed, and on each event
 * checks the button whose view id the event carries. The caller's checked-change listener is kept
 * in a field so it can be removed around that check and put back, so selections made from the bus
 * do not reach it.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dormenex.log.Logger;
import com.dormenex.client.fragment.MainHomeFragment;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.SortIndex;

public class HomeListTitleRadioGroup extends RadioGroup {
    /**
     * Copy of the listener, so it can be restored after the silent check in the observer.
     */
    private OnCheckedChangeListener checkedChangeListener;

    public HomeListTitleRadioGroup(Context context) {
        super(context);
        registerObserver();
    }

    public HomeListTitleRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerObserver();
    }

    public void registerObserver(){
        EventBus.register(radioChangeObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // From API 24 the observer stays registered after detach; below it, detaching unregisters
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return;
        }
        EventBus.unregister(radioChangeObserver);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * 设置radioGroup点击事件
     */
    public void setCheckedChangeListener(final OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
        HomeListTitleRadioGroup.this.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * 观察者 收到通知后选中对应的按钮
     */
    private TypedObserver<SortIndex> radioChangeObserver = new TypedObserver<SortIndex>() {
        @Override
        public void notify(SortIndex radioButtonChange) {
            onRadioChanged(radioButtonChange);
        }

        public void onRadioChanged(SortIndex radioButtonChange) {
            Logger.log(MainHomeFragment.TAG, " radioButtonChange is null : " + (radioButtonChange == null));
            if (radioButtonChange == null) {
                return;
            }
            // Removing the listener first keeps this check from being reported as a user choice;
            // sortIndex must be the id of a RadioButton inside this group.
            HomeListTitleRadioGroup.this.setOnCheckedChangeListener(null);
            ((RadioButton) HomeListTitleRadioGroup.this.findViewById(radioButtonChange.sortIndex)).setChecked(true);
            HomeListTitleRadioGroup.this.setOnCheckedChangeListener(checkedChangeListener);
            // postInvalidate also works when the event arrives off the UI thread.
            HomeListTitleRadioGroup.this.postInvalidate();
        }

        @Override
        public Class<SortIndex> getType() {
            return SortIndex.class;
        }
    };

    /**
     * Counts only children in the VISIBLE state, ignoring INVISIBLE and GONE ones; every child
     * must be a RadioButton because of the cast.
     */
    public int getShowRadioButtonCount() {
        int showRadioButtonCount = 0;
        if (this != null) {
            int childCount = this.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (((RadioButton) this.getChildAt(i)).getVisibility() == View.VISIBLE) {
                    showRadioButtonCount++;
                }
            }
        }
        return showRadioButtonCount;
    }
}
