/*
 * Holds one schedule record as fifteen String fields with uppercase names, plus a userDeleted
 * flag. Each field has a plain getter and setter, and nothing is parsed or checked.
 */
package com.norbetix.lorvivio.xmw.cart.models;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class LT_SCHEDULE implements Serializable {
    /**
     * Every value is a String and starts as null. Any conversion to a number or date happens in
     * the caller, and so does handling of null or malformed text. Getter and setter names copy the
     * field names exactly.
     */
    private String BDDAT, BMENG, CMENG, EDATU, ETENR, ETTYP, EZEIT, LFREL, LMENG, MEINS, OMENG, POSNR, VBELN, VRKME, WMENG;
    /**
     * Unlike the other fields this is a primitive, so it starts false rather than null and changes
     * only through setUserDeleted.
     */
    private boolean userDeleted = false;

    public String getBDDAT() {
        return BDDAT;
    }

    public String getBMENG() {
        return BMENG;
    }

    public String getCMENG() {
        return CMENG;
    }

    public String getEDATU() {
        return EDATU;
    }

    public String getETENR() {
        return ETENR;
    }

    public String getETTYP() {
        return ETTYP;
    }

    public String getEZEIT() {
        return EZEIT;
    }

    public String getLFREL() {
        return LFREL;
    }

    public String getLMENG() {
        return LMENG;
    }

    public String getMEINS() {
        return MEINS;
    }

    public String getOMENG() {
        return OMENG;
    }

    public String getPOSNR() {
        return POSNR;
    }

    public String getVBELN() {
        return VBELN;
    }

    public String getVRKME() {
        return VRKME;
    }

    public String getWMENG() {
        return WMENG;
    }

    public boolean isUserDeleted() {
        return userDeleted;
    }

    public void setBDDAT(String BDDAT) {
        this.BDDAT = BDDAT;
    }

    public void setBMENG(String BMENG) {
        this.BMENG = BMENG;
    }

    public void setCMENG(String CMENG) {
        this.CMENG = CMENG;
    }

    public void setEDATU(String EDATU) {
        this.EDATU = EDATU;
    }

    public void setETENR(String ETENR) {
        this.ETENR = ETENR;
    }

    public void setETTYP(String ETTYP) {
        this.ETTYP = ETTYP;
    }

    public void setEZEIT(String EZEIT) {
        this.EZEIT = EZEIT;
    }

    public void setLFREL(String LFREL) {
        this.LFREL = LFREL;
    }

    public void setLMENG(String LMENG) {
        this.LMENG = LMENG;
    }

    public void setMEINS(String MEINS) {
        this.MEINS = MEINS;
    }

    public void setOMENG(String OMENG) {
        this.OMENG = OMENG;
    }

    public void setPOSNR(String POSNR) {
        this.POSNR = POSNR;
    }

    /**
     * The flag is only stored; nothing in this class acts on it or clears the other fields.
     */
    public void setUserDeleted(boolean userDeleted) {
        this.userDeleted = userDeleted;
    }

    public void setVBELN(String VBELN) {
        this.VBELN = VBELN;
    }

    public void setVRKME(String VRKME) {
        this.VRKME = VRKME;
    }

    public void setWMENG(String WMENG) {
        this.WMENG = WMENG;
    }
}
