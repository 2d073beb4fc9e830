/*
 * A RelativeLayout that reports a soft keyboard showing or hiding to one listener, judged only by
 * how its height changed in onSizeChanged.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 *虚拟键盘显示隐藏的时候向外发送消息
 * */
public class MyRelLayoutFroKeyBoard extends RelativeLayout {
    /**虚拟键盘显示隐藏的时候，向外发送消息*/
    private KeyBoardShowHideListener keyBoardListener;

    public MyRelLayoutFroKeyBoard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyRelLayoutFroKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRelLayoutFroKeyBoard(Context context) {
        super(context);
    }

    public void setKeyBoardShowHideListener(KeyBoardShowHideListener keyBoardListener) {
        this.keyBoardListener = keyBoardListener;
    }

    /**
     * 首先内容布局的总最高高度是 原始布局高度，当虚拟键盘出现的时候，总高度就变成了 原始布局高度减去虚拟布局高度的高度差
     * */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A shrink counts as the keyboard showing: oldh 1000 and h 334 give a height of 666. A
        // change in width alone gives no callback.
        if (oldh - h > 0) {
            // 显示键盘
            if (keyBoardListener != null){
                keyBoardListener.onKeyBoardStateChanged(true, oldh-h);
            }

        } else if(oldh - h < 0){//eg:oldh很小为334，h很大为1000,这说明显示键盘变成隐藏键盘
        	
            if (keyBoardListener != null){
                // On hide the height sent is negative, for example 334 - 1000 = -666. The first
                // layout, with oldh 0, also takes this branch.
                keyBoardListener.onKeyBoardStateChanged(false, oldh-h);
            }
        }
    }

    /**
     * 虚拟键盘显示隐藏监听
     * */
    public static interface KeyBoardShowHideListener{
        /**
         * 虚拟键盘显示隐藏监听
         *  isShow：是否显示键盘
         *  showHeight：键盘高度
         * */
        void onKeyBoardStateChanged(boolean isShow, int showHeight);
    }
}
