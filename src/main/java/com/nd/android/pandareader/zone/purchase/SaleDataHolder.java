/*
 * Holds process-wide sale data, plus integer flags keyed by a string joined with an int, behind
 * one lazily created instance.
 */
package com.nd.android.pandareader.zone.purchase;

import com.nd.netprotocol.NdSaleData;

import java.util.HashMap;

public final class SaleDataHolder {
    private static SaleDataHolder instance;
    private HashMap<String, Integer> flagMap = new HashMap<>();
    private NdSaleData saleData = null;

    private SaleDataHolder() {
    }

    public static SaleDataHolder getInstance() {
        if (instance == null) {
            instance = new SaleDataHolder();
        }
        return instance;
    }

    public final boolean hasSaleData() {
        return this.saleData != null;
    }

    public final NdSaleData getSaleData() {
        return this.saleData;
    }

    public final void setSaleData(NdSaleData ndSaleData) {
        this.saleData = ndSaleData;
    }

    /**
     * The key is plain concatenation, so ("a", 12) and ("a1", 2) share the key a12.
     */
    public final boolean hasFlag(String str, int i) {
        return this.flagMap.get(str + i) != null;
    }

    /**
     * Call hasFlag first: a missing key makes intValue run on null and throw NullPointerException.
     */
    public final int getFlag(String str, int i) {
        return this.flagMap.get(str + i).intValue();
    }

    public final void setFlag(String str, int i, int i2) {
        this.flagMap.put(str + i, Integer.valueOf(i2));
    }
}
