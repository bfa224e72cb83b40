/* Stand-in for Paytm's PaytmMerchant (the payment service is not rebuilt here): holds the checksum URLs, which are never called. */
package com.paytm.pgsdk;

public class PaytmMerchant {
    public PaytmMerchant(String checksumGenerationUrl, String checksumValidationUrl) {
    }
}
