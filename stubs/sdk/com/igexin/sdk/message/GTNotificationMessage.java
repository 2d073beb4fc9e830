// Stand-in for the Getui push SDK's com.igexin.sdk.message.GTNotificationMessage (no push arrives here, so none is made).
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
