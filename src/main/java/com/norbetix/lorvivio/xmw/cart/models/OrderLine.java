/*
 * Holds one order line as flat string fields plus two schedule lists, together with client-side
 * edit state: a delete mark, an edit quantity, and optionally attached scheme and stock replies,
 * each paired with its own set flag. Every member is a plain getter or setter, and none parses,
 * validates or derives a value, so quantities and amounts stay strings that the reader converts.
 * Each flag and the object it pairs with are written by separate setters, so callers set both.
 * Being Serializable, the line travels as one object together with its lists and attached replies.
 */
package com.norbetix.lorvivio.xmw.cart.models;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class OrderLine implements Serializable {
    /**
     * Every field here is a String with no default, so an unset field reads as null and any
     * numeric use needs parsing by the caller.
     */
    private String SALES_ORDER;
    private String MATERIAL;
    private String MATERIAL_DESC;
    private String BSTNK;
    private String CUST_SPEC_ORDER;
    private String DELIVERY;
    private String INVOICE;
    private String ITEM;
    private String KUNNR;
    private String KWMENG;
    private String ORDER_QUAN;
    private String PENDING_QUAN;
    private String POD;
    private String SPART;
    private String STATUS;
    private String STRAS;
    private String VRKME;
    private String WAERK;
    private String ERDAT;
    /**
     * h_STATUS and h_NETWR are fields apart from STATUS and NETWR, and their accessors spell them
     * getH_STATUS and getH_NETWR.
     */
    private String h_STATUS;
    private String h_NETWR;
    private String NETPR;
    private String MWSBP;
    private String NETWR;
    /**
     * Neither schedule list is initialized, so both read as null until set; LT_SCHEDULE holds
     * LT_SCHEDULE entries and scheduledList holds EditScheduleObject entries.
     */
    private ArrayList<LT_SCHEDULE> LT_SCHEDULE;
    private ArrayList<EditScheduleObject> scheduledList;

    /**
     * isToBeDeleted starts false and editQuantity starts null, and both change only through their
     * setters.
     */
    private boolean isToBeDeleted = false;
    private String editQuantity = null;

    /**
     * schemeSet is kept apart from scheme because setScheme does not touch it. isSchemeSet can
     * therefore be true while getScheme returns null, or false while a scheme is held.
     */
    private boolean schemeSet = false;
    private SchemeResponse scheme = null;

    /**
     * stockSet pairs with stock in the same way that schemeSet pairs with scheme, each written by
     * its own setter.
     */
    private boolean stockSet = false;
    private StockResponseObject stock = null;


    public String getSALES_ORDER() {
        return SALES_ORDER;
    }

    public String getMATERIAL() {
        return MATERIAL;
    }

    public String getMATERIAL_DESC() {
        return MATERIAL_DESC;
    }

    public String getBSTNK() {
        return BSTNK;
    }

    public String getDELIVERY() {
        return DELIVERY;
    }

    public String getINVOICE() {
        return INVOICE;
    }

    public String getITEM() {
        return ITEM;
    }

    public String getKUNNR() {
        return KUNNR;
    }

    public String getKWMENG() {
        return KWMENG;
    }

    public String getORDER_QUAN() {
        return ORDER_QUAN;
    }

    public String getPENDING_QUAN() {
        return PENDING_QUAN;
    }

    public String getPOD() {
        return POD;
    }

    public String getSPART() {
        return SPART;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public String getSTRAS() {
        return STRAS;
    }

    public String getVRKME() {
        return VRKME;
    }

    public String getWAERK() {
        return WAERK;
    }

    public String getERDAT() {
        return ERDAT;
    }

    public String getH_STATUS() {
        return h_STATUS;
    }

    public String getH_NETWR() {
        return h_NETWR;
    }

    public String getNETPR() {
        return NETPR;
    }

    public String getMWSBP() {
        return MWSBP;
    }

    public String getNETWR() {
        return NETWR;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through it changes
     * this line.
     */
    public ArrayList<EditScheduleObject> getScheduledList() {
        return scheduledList;
    }

    public boolean isToBeDeleted() {
        return isToBeDeleted;
    }

    public String getEditQuantity() {
        return editQuantity;
    }

    /**
     * The fully qualified type names the LT_SCHEDULE class of this package, the same element type
     * the LT_SCHEDULE field holds.
     */
    public ArrayList<com.norbetix.lorvivio.xmw.cart.models.LT_SCHEDULE> getLT_SCHEDULE() {
        return LT_SCHEDULE;
    }

    public String getCUST_SPEC_ORDER() {
        return CUST_SPEC_ORDER;
    }
    public boolean isSchemeSet() {
        return schemeSet;
    }

    public SchemeResponse getScheme() {
        return scheme;
    }

    public boolean isStockSet() {
        return stockSet;
    }

    public StockResponseObject getStock() {
        return stock;
    }

    public void setSALES_ORDER(String SALES_ORDER) {
        this.SALES_ORDER = SALES_ORDER;
    }

    public void setMATERIAL(String MATERIAL) {
        this.MATERIAL = MATERIAL;
    }

    public void setMATERIAL_DESC(String MATERIAL_DESC) {
        this.MATERIAL_DESC = MATERIAL_DESC;
    }

    public void setBSTNK(String BSTNK) {
        this.BSTNK = BSTNK;
    }

    public void setCUST_SPEC_ORDER(String CUST_SPEC_ORDER) {
        this.CUST_SPEC_ORDER = CUST_SPEC_ORDER;
    }

    public void setDELIVERY(String DELIVERY) {
        this.DELIVERY = DELIVERY;
    }

    public void setINVOICE(String INVOICE) {
        this.INVOICE = INVOICE;
    }

    public void setITEM(String ITEM) {
        this.ITEM = ITEM;
    }

    public void setKUNNR(String KUNNR) {
        this.KUNNR = KUNNR;
    }

    public void setKWMENG(String KWMENG) {
        this.KWMENG = KWMENG;
    }

    public void setORDER_QUAN(String ORDER_QUAN) {
        this.ORDER_QUAN = ORDER_QUAN;
    }

    public void setPENDING_QUAN(String PENDING_QUAN) {
        this.PENDING_QUAN = PENDING_QUAN;
    }

    public void setPOD(String POD) {
        this.POD = POD;
    }

    public void setSPART(String SPART) {
        this.SPART = SPART;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public void setSTRAS(String STRAS) {
        this.STRAS = STRAS;
    }

    public void setVRKME(String VRKME) {
        this.VRKME = VRKME;
    }

    public void setWAERK(String WAERK) {
        this.WAERK = WAERK;
    }

    public void setERDAT(String ERDAT) {
        this.ERDAT = ERDAT;
    }

    public void setH_STATUS(String h_STATUS) {
        this.h_STATUS = h_STATUS;
    }

    public void setH_NETWR(String h_NETWR) {
        this.h_NETWR = h_NETWR;
    }

    public void setNETPR(String NETPR) {
        this.NETPR = NETPR;
    }

    public void setMWSBP(String MWSBP) {
        this.MWSBP = MWSBP;
    }

    public void setNETWR(String NETWR) {
        this.NETWR = NETWR;
    }

    public void setScheduledList(ArrayList<EditScheduleObject> scheduledList) {
        this.scheduledList = scheduledList;
    }

    public void setToBeDeleted(boolean toBeDeleted) {
        isToBeDeleted = toBeDeleted;
    }

    public void setEditQuantity(String editQuantity) {
        this.editQuantity = editQuantity;
    }

    public void setLT_SCHEDULE(ArrayList<com.norbetix.lorvivio.xmw.cart.models.LT_SCHEDULE> LT_SCHEDULE) {
        this.LT_SCHEDULE = LT_SCHEDULE;
    }

    /**
     * Sets only the flag and leaves the scheme object as it was.
     */
    public void setSchemeSet(boolean schemeSet) {
        this.schemeSet = schemeSet;
    }

    public void setScheme(SchemeResponse scheme) {
        this.scheme = scheme;
    }

    /**
     * Sets only the flag and leaves the stock object as it was.
     */
    public void setStockSet(boolean stockSet) {
        this.stockSet = stockSet;
    }

    public void setStock(StockResponseObject stock) {
        this.stock = stock;
    }

}
