/*
 * Holds one product line of a cart as a mutable, serializable bean. The constructor fixes prodId,
 * shortText and meins, and every other value is filled in later through setters. Price, scheme and
 * stock each have a boolean flag. The setter for each value never touches its flag, so callers set
 * the flag separately to record that the value has arrived. @Keep asks the build's code shrinker
 * to leave the class and its members in place.
 */
package com.norbetix.lorvivio.xmw.cart.models;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class CartObject implements Serializable {

    private String prodId, shortText, meins;

    private DivisionObject division;
    /**
     * Starts at 0f until setPrice is called, so a read before then returns 0 rather than failing;
     * nothing here links it to isPriceSet.
     */
    private float price;

    /**
     * totalQty is a double while count is an int; neither setter looks at the other or rejects
     * negative values.
     */
    private double  totalQty = 0;

    private int count;
    /**
     * All four flags start false and change only through their own setters; setPrice, setScheme
     * and setStock leave them as they are.
     */
    private boolean isChecked = false, isPriceSet = false, isSchemeSet = false, isStockSet = false;
    /**
     * Null until setScheduledList is called; the getter hands back this same list, so changes a
     * caller makes to it show up in this object.
     */
    private ArrayList<ScheduledQuantityObject> scheduledList;

    /**
     * Both stay null until their setters run, so test for null or the matching flag before use.
     */
    private SchemeResponse scheme;
    private StockResponseObject stock;

    public CartObject(String prodId, String shortText, String meins) {
        this.prodId = prodId;
        this.shortText = shortText;
        this.meins = meins;
    }

    public int getCount() {
        return count;
    }

    public DivisionObject getDivision() {
        return division;
    }

    public String getMeins() {
        return meins;
    }

    public float getPrice() {
        return price;
    }

    public String getProdId() {
        return prodId;
    }

    public ArrayList<ScheduledQuantityObject> getScheduledList() {
        return scheduledList;
    }

    public SchemeResponse getScheme() {
        return scheme;
    }

    public String getShortText() {
        return shortText;
    }

    public StockResponseObject getStock() {
        return stock;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isPriceSet() {
        return isPriceSet;
    }

    public boolean isSchemeSet() {
        return isSchemeSet;
    }

    public boolean isStockSet() {
        return isStockSet;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDivision(DivisionObject division) {
        this.division = division;
    }

    public void setMeins(String meins) {
        this.meins = meins;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setPriceSet(boolean priceSet) {
        isPriceSet = priceSet;
    }

    public void setProdId(String prodId) {
        this.prodId = prodId;
    }

    public void setScheme(SchemeResponse scheme) {
        this.scheme = scheme;
    }

    public void setSchemeSet(boolean schemeSet) {
        isSchemeSet = schemeSet;
    }

    public void setShortText(String shortText) {
        this.shortText = shortText;
    }

    public void setStock(StockResponseObject stock) {
        this.stock = stock;
    }

    public void setStockSet(boolean stockSet) {
        isStockSet = stockSet;
    }

    public double getTotalQty() {
        return totalQty;
    }

    public void setTotalQty(double totalQty) {
        this.totalQty = totalQty;
    }

    public void setScheduledList(ArrayList<ScheduledQuantityObject> scheduledList) {
        this.scheduledList = scheduledList;
    }

}
