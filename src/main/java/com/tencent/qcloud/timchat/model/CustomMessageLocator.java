/*
 * TIMMessageLocator subclass built from an imcore MessageLocator, which it passes unchanged to the
 * parent constructor.
 */
package com.tencent.qcloud.timchat.model;

import com.tencent.imcore.MessageLocator;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

public class CustomMessageLocator extends TIMMessageLocator {
    public CustomMessageLocator(MessageLocator locator){
        super(locator);
    }
}
