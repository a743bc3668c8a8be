/*
 * Two renewal modes, AUTO and MANUAL, and no other values.
 */
package com.pridalio.android.gamebase.auth.transfer.data;

public enum RenewalModeType {
    AUTO,
    MANUAL
}
