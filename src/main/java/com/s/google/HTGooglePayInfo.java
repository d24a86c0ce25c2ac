/*
 * Describes one item to buy: SKU, type code (0 in-app, 1 subscription) and amount.
 */
package com.s.google;

public class HTGooglePayInfo{
    public int type;
    public String sku;
    public double amount;
    public String toString(){
        return "sku="+this.sku+"&type"+this.type+"&amount="+this.amount;
    }
};
