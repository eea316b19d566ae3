/*
 * Pairs a dc code with a division code and name as a mutable, serializable bean.
 */
package com.norbetix.lorvivio.xmw.cart.models;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class DivisionObject implements Serializable {
    private String dc, division, divisionName, dcName;

    /**
     * Fills dc, division and divisionName only. dcName stays null until setDcName is called, so
     * callers of getDcName must allow for null.
     */
    public DivisionObject(String dc, String division, String divisionName) {
        this.dc = dc;
        this.division = division;
        this.divisionName = divisionName;
    }


    public String getDc() {
        return dc;
    }

    public String getDcName() {
        return dcName;
    }

    public String getDivision() {
        return division;
    }

    public String getDivisionName() {
        return divisionName;
    }

    public void setDc(String dc) {
        this.dc = dc;
    }

    public void setDcName(String dcName) {
        this.dcName = dcName;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public void setDivisionName(String divisionName) {
        this.divisionName = divisionName;
    }


}
