/*
 * Stand-in for Paytm's payment service (not rebuilt here). It takes no payment: every transaction
 * ends unpaid, failed by default, or cancelled by the user when a test calls cancelNextTransaction().
 */
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class PaytmPGService {
    private static boolean cancelNext;
    private PaytmOrder order;

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    /** For tests: the next transaction ends as if the user backed out of it. */
    public static void cancelNextTransaction() {
        cancelNext = true;
    }

    public void initialize(PaytmOrder order, PaytmMerchant merchant, Object clientCertificate) {
        this.order = order;
    }

    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG,
                                        final PaytmPaymentTransactionCallback callback) {
        final boolean cancel = cancelNext;
        cancelNext = false;
        final Bundle response = new Bundle();
        response.putString("ORDERID", order.params.get("ORDER_ID"));
        response.putString("TXNID", "");
        response.putString("STATUS", "TXN_FAILURE");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cancel) {
                    callback.onBackPressedCancelTransaction();
                } else {
                    callback.onTransactionFailure("Payment is not available", response);
                }
            }
        });
    }
}
