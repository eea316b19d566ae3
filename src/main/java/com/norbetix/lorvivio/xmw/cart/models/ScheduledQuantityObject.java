/*
 * Pairs a quantity, held as a double, with a date string; the constructor sets both, and the
 * setters can change either one afterwards.
 */
package com.norbetix.lorvivio.xmw.cart.models;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ScheduledQuantityObject implements Serializable {

    private double qty;
    private String date;

    public ScheduledQuantityObject(double qty, String date) {
        this.qty = qty;
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public double getQty() {
        return qty;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }
}
