/*
 * Two renewal targets, PASSWORD and ID_PASSWORD, and no other values.
 */
package com.pridalio.android.gamebase.auth.transfer.data;

public enum RenewalTargetType {
    PASSWORD,
    ID_PASSWORD
}
