/*
 * Holds a text message made of text and face elements. It is built either from an SDK message or
 * from the input box's Editable, where emoji ImageSpans become face elements. getString turns the
 * elements back into spannable text with emoji images for the bubble, while getMessageContent and
 * getSummary flatten them to plain text. The two directions use the same encoding: a face
 * element's index is the number the emoji span covered in the text.
 */
package com.tencent.qcloud.timchat.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;
import com.tencent.qcloud.ui.EmojiManager;
import com.tencent.qcloud.ui.StickerSpan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 文本消息：文字和表情
 */
public class TextMessage extends Message {

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * Builds the message from the input: each emoji span becomes a face element carrying the
     * emoji's number, the text between them text elements.
     */
    public TextMessage(Editable s) {
        message = new TIMMessage();
        ImageSpan[] spans = s.getSpans(0, s.length(), ImageSpan.class);
        // Spans are sorted by start so the loop can walk the text left to right, with pos marking
        // how far it has already been emitted.
        Arrays.sort(spans, new Comparator<ImageSpan>() {
            @Override
            public int compare(ImageSpan a, ImageSpan b) {
                return s.getSpanStart(a) - s.getSpanStart(b);
            }
        });
        // For "hi12yo" with an emoji span over "12" at 2..4, the loop adds text "hi", then face
        // 12, and sets pos to 4; the last addText then adds "yo".
        int pos = 0;
        for (ImageSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            String face = s.subSequence(start, end).toString();
            // A span that starts before pos overlaps one already taken and is skipped. A span
            // whose text does not match the emoji pattern is also skipped, so its characters end
            // up inside the next text element.
            if (start < pos || !EmojiManager.getPattern().matcher(face).matches()) continue;
            addText(s.subSequence(pos, start).toString());
            TIMFaceElem elem = new TIMFaceElem();
            // A span covering "12" stores face index 12; parseInt would throw on text that is not
            // an integer.
            elem.setIndex(Integer.parseInt(face));
            message.addElement(elem);
            pos = end;
        }
        // Adds the tail after the last taken span. Input with no spans becomes one text element,
        // and empty input adds nothing, which leaves a message with no elements.
        addText(s.subSequence(pos, s.length()).toString());
    }

    private void addText(String text) {
        // Empty gaps, such as the one between two adjacent emoji, add no element.
        if (text.isEmpty()) return;
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
    }

    /**
     * 文字和表情拼成可显示的文本，表情显示为图片
     */
    public static SpannableStringBuilder getString(List<TIMElem> elems, Context context) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (TIMElem elem : elems) {
            if (elem.getType() == TIMElemType.Text) {
                builder.append(((TIMTextElem) elem).getText());
            } else if (elem.getType() == TIMElemType.Face) {
                // The face is appended as its decimal number and covered by an image span only
                // when EmojiManager has a bitmap for it; without one, the number stays visible as
                // plain text.
                String text = String.valueOf(((TIMFaceElem) elem).getIndex());
                int start = builder.length();
                builder.append(text);
                Bitmap bitmap = EmojiManager.getBitmap(context, text);
                if (bitmap != null) {
                    builder.setSpan(new StickerSpan(context, bitmap, ImageSpan.ALIGN_BASELINE), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return builder;
    }

    private List<TIMElem> getElems() {
        List<TIMElem> elems = new ArrayList<>();
        for (int i = 0; i < message.getElementCount(); i++) elems.add(message.getElement(i));
        return elems;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        RelativeLayout bubble = getBubbleView(viewHolder, context);
        if (bubble == null) return;
        TextView tv = new TextView(context);
        tv.setText(getString(getElems(), context));
        bubble.addView(tv);
    }

    /**
     * 消息的文字，表情以其编号代替
     */
    public String getMessageContent() {
        StringBuilder builder = new StringBuilder();
        for (TIMElem elem : getElems()) {
            if (elem.getType() == TIMElemType.Text) {
                builder.append(((TIMTextElem) elem).getText());
            } else if (elem.getType() == TIMElemType.Face) {
                // Faces are written as their decimal index, so text "hi" followed by face 12 gives
                // "hi12".
                builder.append(((TIMFaceElem) elem).getIndex());
            }
        }
        return builder.toString();
    }

    @Override
    public String getSummary() {
        return getMessageContent();
    }

    @Override
    public void save() {
    }
}
