/*
 * Reads the first element of a custom IM message as UTF-8 JSON. It yields a type and, from an
 * optional locators array, message locators built from seq, rand and time. Any parse failure
 * leaves the message INVALID with no locators. showMessage hides both panels and the system line,
 * the summary is empty and save does nothing.
 */
package com.tencent.qcloud.timchat.model;

import android.content.Context;
import android.view.View;

import com.tencent.imcore.MessageLocator;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义消息。数据是 JSON：{"type":"TYPING"} 表示对方正在输入；
 * {"type":"DELETE_MSG","locators":[{"seq":..,"rand":..,"time":..}]} 要求删除这些消息，定位字段与举报时上报的 locator 相同。
 * 其他数据为 INVALID。
 */
public class CustomMessage extends Message {

    public enum Type {
        TYPING, DELETE_MSG, INVALID
    }

    private Type type = Type.INVALID;
    private final List<TIMMessageLocator> locators = new ArrayList<>();

    public CustomMessage(TIMMessage message) {
        this.message = message;
        try {
            JSONObject json = new JSONObject(new String(((TIMCustomElem) message.getElement(0)).getData(), StandardCharsets.UTF_8));
            // valueOf needs an exact, case-sensitive constant name. "typing" or an unknown name
            // throws IllegalArgumentException and a missing "type" throws JSONException; both end
            // as INVALID below.
            type = Type.valueOf(json.getString("type"));
            JSONArray array = json.optJSONArray("locators");
            // Without a locators array the loop runs zero times, so the list stays empty and
            // isValidLocators returns false.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject locator = array.getJSONObject(i);
                locators.add(new CustomMessageLocator(new MessageLocator(locator.getLong("seq"), locator.getLong("rand"), locator.getLong("time"))));
            }
        } catch (JSONException | IllegalArgumentException e) {
            // One bad locator voids the whole message: the type falls back to INVALID and any
            // locators already added are cleared.
            type = Type.INVALID;
            locators.clear();
        }
    }

    public Type getType() {
        return type;
    }

    public boolean isValidLocators() {
        return !locators.isEmpty();
    }

    public List<TIMMessageLocator> getLocators() {
        return locators;
    }

    /**
     * 自定义消息不在聊天中显示
     */
    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        viewHolder.leftPanel.setVisibility(View.GONE);
        viewHolder.rightPanel.setVisibility(View.GONE);
        viewHolder.systemMessage.setVisibility(View.GONE);
    }

    @Override
    public String getSummary() {
        return "";
    }

    @Override
    public void save() {
    }
}
