/* Stand-in for Paytm's PaytmOrder (the payment service is not rebuilt here): holds the order's parameters. */
package com.paytm.pgsdk;

import java.util.Map;

public class PaytmOrder {
    final Map<String, String> params;

    public PaytmOrder(Map<String, String> params) {
        this.params = params;
    }
}
