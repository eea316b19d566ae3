/*
 * Carries a list of template rows with a message and status. Each TemplateObject is a flat set of
 * seven string fields, among them TEMPLATE_NAME and REFID, with only getters and setters. Nothing
 * here groups, sorts or checks the rows.
 */
package com.norbetix.lorvivio.xmw.cart.models;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class TemplatesResponseObject implements Serializable {

    private String message;
    /**
     * responseData stays null until set, so callers check for null before iterating; the getter
     * returns the stored list itself.
     */
    private ArrayList<TemplateObject> responseData;
    private String status;

    public String getMessage() {
        return message;
    }

    public ArrayList<TemplateObject> getResponseData() {
        return responseData;
    }

    public String getStatus() {
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResponseData(ArrayList<TemplateObject> responseData) {
        this.responseData = responseData;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * As a non-static inner class, each TemplateObject is tied to an enclosing
     * TemplatesResponseObject, and Java serialization of one writes that enclosing object too. All
     * fields are strings with no default, so an unset one reads as null.
     */
    @Keep
    public class TemplateObject implements Serializable {
        private String DC;
        private String DIVISION;
        private String MAKTX;
        private String MATNR;
        private String MEINS;
        private String REFID;
        private String TEMPLATE_NAME;

        public String getDC() {
            return DC;
        }

        public String getDIVISION() {
            return DIVISION;
        }

        public String getMAKTX() {
            return MAKTX;
        }

        public String getMATNR() {
            return MATNR;
        }

        public String getMEINS() {
            return MEINS;
        }

        public String getREFID() {
            return REFID;
        }

        public String getTEMPLATE_NAME() {
            return TEMPLATE_NAME;
        }

        public void setDC(String DC) {
            this.DC = DC;
        }

        public void setDIVISION(String DIVISION) {
            this.DIVISION = DIVISION;
        }

        public void setMAKTX(String MAKTX) {
            this.MAKTX = MAKTX;
        }

        public void setMATNR(String MATNR) {
            this.MATNR = MATNR;
        }

        public void setMEINS(String MEINS) {
            this.MEINS = MEINS;
        }

        public void setREFID(String REFID) {
            this.REFID = REFID;
        }

        public void setTEMPLATE_NAME(String TEMPLATE_NAME) {
            this.TEMPLATE_NAME = TEMPLATE_NAME;
        }
    }
}
