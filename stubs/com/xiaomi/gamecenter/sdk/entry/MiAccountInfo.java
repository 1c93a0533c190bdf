// Stand-in for the Xiaomi game-centre sign-in SDK's account info (never filled: the stand-in is never logged in).
package com.xiaomi.gamecenter.sdk.entry;

/**
 * Empty here, unlike the SDK's account info, which carries the signed-in user's details.
 */
public class MiAccountInfo {
}
