// A stand-in for the ZarinPal payment library's PaymentRequest, written for this app.
package com.zarinpal.ewallets.purchase;

public class PaymentRequest
{
    private String merchantId;
    private long amount;
    private String description;
    private String callbackUrl;
    private String mobile;

    public void setMerchantID(String merchantId)
    {
        this.merchantId = merchantId;
    }

    public void setAmount(long amount)
    {
        this.amount = amount;
    }

    public long getAmount()
    {
        return amount;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setCallbackURL(String callbackUrl)
    {
        this.callbackUrl = callbackUrl;
    }

    public void setMobile(String mobile)
    {
        this.mobile = mobile;
    }
}
