/*
 * Payment-order content. It adds an amount to the inherited RequestContent fields and renders pay
 * type, pay id, user, amount, card, phone and bank code as comma-separated labelled fields.
 */
package com.elvedor.android.protocol.pay;

import com.elvedor.android.crypto.ParamFormatter;

public class AmountContent extends RequestContent {
    private static final long serialVersionUID = 1L;
    /**
     * Back reference to the PayOrderRequest that created this content.
     */
    final PayOrderRequest outer;
    public AmountContent(PayOrderRequest request){
        super();
        this.outer = request;
    }

    /**
     * Defaults to 50.0 until the caller sets it.
     */
    public double Amount = 50.0;

    
    @Override
    public String toString() {
        String result;
        try {
            // Amount uses Java's double-to-string rule, so the default renders as "Amount:50.0". A
            // formatting exception makes the result null.
            result = ParamFormatter.format("PayType:" + PayType + ",PayId:" + PayId
                    + ",UserID:" + UserID + ",UserName:" + UserName
                    + ",Amount:" + Amount + ",CardNumber:" + CardNumber
                    + ",CardPassword:" + CardPassword + ",PhoneNumber:"
                    + PhoneNumber + ",BankCode:" + BankCode, ",").toString();
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
