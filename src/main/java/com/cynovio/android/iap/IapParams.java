package com.cynovio.android.iap;

/**
 * Parameters of a store request, for {@link IapClient#requestWithParams}. No store reads any yet.
 */
public class IapParams {
}
