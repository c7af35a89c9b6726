// Stand-in for the NetEase IM SDK (basesdk), not usable here (it needs NetEase's servers and
// Android native libraries); only the members this app calls.
package com.netease.nimlib.sdk;

/**
 * Options of NIMClient.init. The stand-in has no option to set (no app key, no push, no cache dir):
 * the type is there for init's signature.
 */
public class SDKOptions {
}
