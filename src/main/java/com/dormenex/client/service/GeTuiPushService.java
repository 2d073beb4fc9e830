package com.dormenex.client.service;

import com.igexin.sdk.PushService;

/**
 * The app's own Getui push service, which PushManager2 hands to the Getui SDK.
 */
public class GeTuiPushService extends PushService {
}
