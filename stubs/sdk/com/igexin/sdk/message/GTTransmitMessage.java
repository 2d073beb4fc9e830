// Stand-in for the Getui push SDK's com.igexin.sdk.message.GTTransmitMessage (no push arrives here, so none is made).
package com.igexin.sdk.message;

public class GTTransmitMessage {
}
