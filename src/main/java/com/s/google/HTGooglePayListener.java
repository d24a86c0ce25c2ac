/*
 * Receives billing outcomes: a completed purchase, each owned purchase found by a history query,
 * or a failure.
 */
package com.s.google;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.s.core.entity.SError;

public interface HTGooglePayListener {
    void onHTGooglePayCompleted(BillingResult billingResult, Purchase purchase);
    void onGooglePayQueryCompleted(Purchase purchase);
    void onHTGooglePayFailed(SError error);
}
