// Stand-in for Google Play Billing's BillingResult (the library is not served here): a response code.
package com.android.billingclient.api;

/**
 * Carries no debug message, unlike the real BillingResult.
 */
public final class BillingResult {
    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public String toString() {
        return "BillingResult{responseCode=" + responseCode + "}";
    }
}
