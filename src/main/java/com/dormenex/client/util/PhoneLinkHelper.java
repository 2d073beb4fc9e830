/*
 * Shows text in a TextView with the first run of eleven consecutive digits turned into a colored,
 * underlined link that dials that number when tapped. setLinkText builds the span, turns off the
 * tap highlight and installs LinkMovementMethod so taps reach the span.
 */
package com.dormenex.client.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.dormenex.client.comm.DeviceUtils;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneLinkHelper {

    private static SpannableString buildLinkedText(final Context context, String text) {
        SpannableString sSpan = new SpannableString(text);
        final List<String> phones = extractPhoneNumbers(text);
        // Only the first match gets a span; any later numbers in the text stay plain.
        if (phones.size() > 0) {
            ClickableSpan cSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(context.getResources().getColor(R.color.blue_3a));
                    ds.setUnderlineText(true);
                }

                @Override
                public void onClick(View widget) {
                    DeviceUtils.dialPhone(context, phones.get(0).replaceAll("-", ""));
                }
            };
            // The span starts at the first occurrence of the matched digits and covers exactly 11
            // characters, the length the regex matches.
            sSpan.setSpan(cSpan, text.indexOf(phones.get(0)),
                    text.indexOf(phones.get(0)) + 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sSpan;
    }


    public static void setLinkText(Context context, TextView txtContent, String text) {
        txtContent.setHighlightColor(0);
        txtContent.setText(buildLinkedText(context, text));
        txtContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static List<String> extractPhoneNumbers(String text) {
        List<String> results = new ArrayList<String>();
        // Each match is exactly 11 digits, and matching resumes after the previous one, so a run
        // of 22 digits yields two matches.
        String regex = "(\\d{11})";
        Matcher m = Pattern.compile(regex).matcher(text);
        while (m.find()) {
            results.add(m.group(1).toString());
        }
        return results;
    }
}
