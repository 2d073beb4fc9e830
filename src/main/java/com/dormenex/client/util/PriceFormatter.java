/*
 * Formats money amounts for display, mostly by formatting the number with a DecimalFormat pattern
 * and passing it to the rmb_identifier string resource. The Spannable variants then shrink
 * character ranges with RelativeSizeSpan. "0.00" patterns always show two decimals, while "0.##"
 * patterns drop trailing zeros. Spans over 0..1 resize the first character of the resource output,
 * and decimal-part spans start at the first '.' in the whole string. Every method reads resources
 * through AppContext, which must be set up before any call.
 */
package com.dormenex.client.util;

import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.dormenex.client.comm.AppContext;
import com.elderio.ui.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class PriceFormatter {

    /** 格式化人民币, 加上¥, 保留两位小数. */
    public static final String formatRmb(double price) {
        // DecimalFormat rounds half-even and uses the default locale's symbols; for example 3.5
        // becomes "3.50".
        DecimalFormat df = new DecimalFormat("0.00");
        String value = df.format(price);
        return AppContext.getContext().getResources().getString(R.string.rmb_identifier, value);
    }
    
    public static final String formatRmbDecimal(BigDecimal price) {
        // A null BigDecimal formats as 0.00; converting to double can lose precision on very long
        // values.
        return formatRmb(price != null ? price.doubleValue():0.00d);
    }

    /** 格式化人民币，加上¥, 符号缩小一半, 最大保留两位小数. */
    public static final Spannable formatRmbCompact(double price) {
        // Example: 12.5 gives "12.5" and 12.0 gives "12".
        DecimalFormat df = new DecimalFormat("0.##");
        String value = df.format(price);
        Resources res = AppContext.getContext().getResources();
        Spannable span = new SpannableString(res.getString(R.string.rmb_identifier, value));
        // Only the first character of the resulting string is set to half size.
        span.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**最大保留两位小数.*/
    public static final String formatRmbPlain(double price) {
        DecimalFormat df = new DecimalFormat("0.##");
        String value = df.format(price);
        return AppContext.getContext().getResources().getString(R.string.rmb_identifier, value);
    }

    /** 格式化人民币，加上¥, 保留两位小数. */
    public static final Spannable formatRmbSymbolSmall(double price) {
        DecimalFormat df = new DecimalFormat("0.00");
        String value = df.format(price);
        Resources res = AppContext.getContext().getResources();
        Spannable span = new SpannableString(res.getString(R.string.rmb_identifier, value));
        // Here the first character is set to 70 percent instead of half.
        span.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
    /** 格式化人民币，加上价格符号 */
    public static final Spannable formatRmbSymbolOnly(double price) {
        DecimalFormat df = new DecimalFormat("0.00");
        String value = df.format(price);
        Resources res = AppContext.getContext().getResources();
        Spannable span = new SpannableString(res.getString(R.string.rmb_identifier, value));
        span.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** 格式化人民币，加上价格符号 */
    public static final Spannable formatRmbSpanned(String value,int start,int end,float size) {
        Resources res = AppContext.getContext().getResources();
        Spannable span = new SpannableString(res.getString(R.string.rmb_identifier, value));
        span.setSpan(new RelativeSizeSpan(size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // indexOf > 0 means a value with no decimal point gets no second span.
        if(span.toString().indexOf('.')>0)
             span.setSpan(new RelativeSizeSpan(0.6f), span.toString().indexOf('.'), span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
    /** 格式化人民币，加上价格符号 */
    public static final Spannable formatRmbSpannedAmount(double amount,int start,int end,float size) {
        DecimalFormat df = new DecimalFormat("0.00");
        String value = df.format(amount);
        Resources res = AppContext.getContext().getResources();
        Spannable span = new SpannableString(res.getString(R.string.rmb_identifier, value));
        span.setSpan(new RelativeSizeSpan(size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if(span.toString().indexOf('.')>0)
             span.setSpan(new RelativeSizeSpan(0.6f), span.toString().indexOf('.'), span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
    
   /** 格式化人民币，加上价格符号,小数部分缩小 */
    public static final Spannable formatRmbDecimalSpan(double price) {
        DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        String value = df.format(price);
        Resources res = AppContext.getContext().getResources();
        Spannable span = new SpannableString(res.getString(R.string.rmb_identifier, value));
        span.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The US symbols give the value a '.' in any device locale, so indexOf finds the
        // decimal part.
        span.setSpan(new RelativeSizeSpan(0.7f), span.toString().indexOf('.'), span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
   }

    /** 格式化人民币，加上价格符号,小数部分缩小 */
   public static final Spannable formatRmbStringSpan(String price) {
        Resources res = AppContext.getContext().getResources();
        Spannable span = new SpannableString(res.getString(R.string.rmb_identifier, price));
        span.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // price must contain a '.', since its first index is the start of the shrunk range.
        span.setSpan(new RelativeSizeSpan(0.7f), span.toString().indexOf('.'), span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
   }
   
   public static final Spannable formatRmbSymbolSmallDecimal(BigDecimal price) {
       return formatRmbSymbolSmall(price!=null?price.doubleValue():0.00d);
   }
    
    /**
     * 格式化人民币, 最后两位缩小
     */
    public static final Spannable formatRmbCentsSmall(double price) {
        DecimalFormat df = new DecimalFormat("0.00");
        String value = df.format(price);
        Resources res = AppContext.getContext().getResources();
        Spannable span = new SpannableString(res.getString(R.string.rmb_identifier, value));
        span.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Shrinks the last two characters of the whole string, for example "50" when the string
        // ends in 12.50.
        span.setSpan(new RelativeSizeSpan(0.8f), span.length() - 2, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
    
    /**
     * 带正负号的价格
     * 
     * @param positivePrice
     *            true为正号, false为负号
     */
    public static final String formatSignedRmb(double price, boolean positivePrice) {
        DecimalFormat df = new DecimalFormat("0.00");
        String value = df.format(price);
        Resources res = AppContext.getContext().getResources();
        // The sign comes only from the flag choosing the plus or minus resource; the format keeps
        // price's own sign.
        if (positivePrice) {
            return res.getString(R.string.rmb_identifier_plus, value);
        } else {
            return res.getString(R.string.rmb_identifier_minus, value);
        }
    }
    
    public static final String formatSignedRmbString(boolean positivePrice,String value) {
        Resources res = AppContext.getContext().getResources();
        if (positivePrice) {
            return res.getString(R.string.rmb_identifier_plus, value);
        } else {
            return res.getString(R.string.rmb_identifier_minus, value);
        }
    }
    
    /**
     * Returns the number only, without the currency resource; 7 becomes "7.00".
     */
    public static final String formatAmount(double price) {
        DecimalFormat df = new DecimalFormat("0.00");
        String value = df.format(price);
        return value;
    }
    
    /**
     * Drops trailing decimal zeros; 7.10 becomes "7.1" and 7.00 becomes "7".
     */
    public static final String formatAmountCompact(double price) {
        DecimalFormat df = new DecimalFormat("0.##");
        String value = df.format(price);
        return value;
    }

   
}
