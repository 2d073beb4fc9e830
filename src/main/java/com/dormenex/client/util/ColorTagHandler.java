/*
 * Html.TagHandler that gives the text between an opening and a closing custom tag a background
 * color: the opening tag records the current output length, and the closing tag spans from that
 * offset to the new length.
 */
package com.dormenex.client.util;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;

import org.xml.sax.XMLReader;

public class ColorTagHandler implements Html.TagHandler {

    private String tagName;
    private String colorValue;
    /**
     * Only one start offset is kept, so nested tags of the same name overwrite each other's start.
     */
    private int startOffset = 0;
    private int endOffset = 0;

    public ColorTagHandler(String tagName, String colorValue) {
        this.tagName = tagName;
        this.colorValue = colorValue;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Only the incoming tag is lower-cased, so tagName must be passed in lower case to ever
        // match.
        String tagLower = tag.toLowerCase();
        if (tagLower.equals(tagName)) {
            if (opening) {
                markStart(tag, output, xmlReader);
            } else {
                applyColorSpan(tag, output, xmlReader);
            }
        }
    }

    private void markStart(String tag, Editable output, XMLReader xmlReader) {
        startOffset = output.length();
    }

    private void applyColorSpan(String tag, Editable output, XMLReader xmlReader) {
        endOffset = output.length();
        // If colorValue cannot be parsed, the color stays 0, which as ARGB is fully transparent.
        int color = 0;
        try {
            color = Color.parseColor(colorValue);
        } catch (Exception e) {
        }
        output.setSpan(new BackgroundColorSpan(color), startOffset, endOffset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
