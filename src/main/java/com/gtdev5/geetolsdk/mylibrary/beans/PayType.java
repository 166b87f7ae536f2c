/*
 * Four constants covering both, one or neither of the two payment choices.
 */
package com.gtdev5.geetolsdk.mylibrary.beans;

/** The ways a plan can be paid for. */
public enum PayType {
    BOTH_ZFB_WECHAT, ONLY_ZFB, ONLY_WECHAT, NO_PAY
}
