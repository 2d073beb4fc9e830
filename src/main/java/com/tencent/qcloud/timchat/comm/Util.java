/*
 * Small static UI helpers that read resources through AppContext's context: dp-to-pixel
 * conversion, color lookup, margin setting on a view, and a digits-only check.
 */
package com.tencent.qcloud.timchat.comm;

import android.support.annotation.ColorRes;
import android.view.View;
import android.view.ViewGroup;

import com.dormenex.client.comm.AppContext;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {

    public static final String TAG = "coverUserName";
    public static int dip2px(float dpValue) {
        final float scale = AppContext.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest: 10 dp at density 2.75 is 27.5, and 27.5
        // plus 0.5 truncates to 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getColor(@ColorRes int res){
        return AppContext.getContext().getResources().getColor(res);
    }

    public static void setViewMargin(View view,int left,int top,int right,int bottom){
        if(view == null){
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        ViewGroup.MarginLayoutParams marginLayoutParams;
        if(layoutParams instanceof ViewGroup.MarginLayoutParams){
            marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        }else{
            // Layout params without margin support are wrapped in new MarginLayoutParams, which
            // the view receives only through the setLayoutParams call below.
            marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
        }
        marginLayoutParams.setMargins(left, top, right, bottom);
        view.setLayoutParams(marginLayoutParams);
    }

    /**
     * Unlike the four-argument form, this one does not touch the right and bottom margins.
     */
    public static void setViewMargin(View view,int left,int top){
        if(view == null){
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        ViewGroup.MarginLayoutParams marginLayoutParams;
        if(layoutParams instanceof ViewGroup.MarginLayoutParams){
            marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        }else{
            marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
        }

        marginLayoutParams.leftMargin = left;
        marginLayoutParams.topMargin = top;

        view.setLayoutParams(marginLayoutParams);

    }

    public static boolean isNumeric(String str){
        // The pattern allows zero digits, so an empty string counts as numeric, while a minus sign
        // or a decimal point does not.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if( !isNum.matches() ){
            return false;
        }
        return true;
    }
    public static String coverUserName(String name){
        return name;
    }
}
