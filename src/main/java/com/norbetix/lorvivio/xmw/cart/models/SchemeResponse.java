/*
 * Carries a scheme reply as a message, a status and one Response that groups Scheme entries into
 * three lists: by division, by material group and by material item. Each Scheme holds string
 * fields plus a list of Slab entries. Each Slab holds a number, a target with its unit, and a
 * benefit rate with its unit. Response, Scheme and Slab are non-static inner classes, so every
 * instance is tied to an enclosing SchemeResponse and is built through one. Nothing here looks up
 * or calculates, so choosing which scheme or slab applies is left to callers.
 */
package com.norbetix.lorvivio.xmw.cart.models;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class SchemeResponse implements Serializable {

    private String message;
    /**
     * Holds the one Response, null until set.
     */
    private Response response;
    private String status;

    public String getMessage() {
        return message;
    }

    public Response getResponse() {
        return response;
    }

    public String getStatus() {
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The three lists are separate and each starts null, so a caller wanting every scheme merges
     * them and checks each one for null first.
     */
    @Keep
    public class Response implements Serializable {
        private ArrayList<Scheme> schemeByDivision;
        private ArrayList<Scheme> schemeByMaterialGroup;
        private ArrayList<Scheme> schemeByMaterialItem;

        public ArrayList<Scheme> getSchemeByDivision() {
            return schemeByDivision;
        }

        public ArrayList<Scheme> getSchemeByMaterialGroup() {
            return schemeByMaterialGroup;
        }

        public ArrayList<Scheme> getSchemeByMaterialItem() {
            return schemeByMaterialItem;
        }

        public void setSchemeByDivision(ArrayList<Scheme> schemeByDivision) {
            this.schemeByDivision = schemeByDivision;
        }

        public void setSchemeByMaterialGroup(ArrayList<Scheme> schemeByMaterialGroup) {
            this.schemeByMaterialGroup = schemeByMaterialGroup;
        }

        public void setSchemeByMaterialItem(ArrayList<Scheme> schemeByMaterialItem) {
            this.schemeByMaterialItem = schemeByMaterialItem;
        }
    }

    /**
     * Because Scheme is a non-static inner class, serializing a Scheme also writes its enclosing
     * SchemeResponse. fromDate, toDate and the amounts are plain strings, so comparing validity
     * periods or values needs parsing by the caller.
     */
    public class Scheme implements Serializable {
        private String accrualAmount;
        private String actualSalesUnit;
        private String actualSalesValue;
        private String aggregmentDesc;
        private String aggregmentId;
        private String aggregmentName;
        private String fromDate;
        private String schemeType;
        /**
         * slabs starts null, and getSlabs returns the stored list itself.
         */
        private ArrayList<Slab> slabs;
        private String toDate;

        public String getAccrualAmount() {
            return accrualAmount;
        }

        public String getActualSalesUnit() {
            return actualSalesUnit;
        }

        public String getActualSalesValue() {
            return actualSalesValue;
        }

        public String getAggregmentDesc() {
            return aggregmentDesc;
        }

        public String getAggregmentId() {
            return aggregmentId;
        }

        public String getAggregmentName() {
            return aggregmentName;
        }

        public String getFromDate() {
            return fromDate;
        }

        public String getSchemeType() {
            return schemeType;
        }

        public ArrayList<Slab> getSlabs() {
            return slabs;
        }

        public String getToDate() {
            return toDate;
        }

        public void setAccrualAmount(String accrualAmount) {
            this.accrualAmount = accrualAmount;
        }

        public void setActualSalesUnit(String actualSalesUnit) {
            this.actualSalesUnit = actualSalesUnit;
        }

        public void setActualSalesValue(String actualSalesValue) {
            this.actualSalesValue = actualSalesValue;
        }

        public void setAggregmentDesc(String aggregmentDesc) {
            this.aggregmentDesc = aggregmentDesc;
        }

        public void setAggregmentId(String aggregmentId) {
            this.aggregmentId = aggregmentId;
        }

        public void setAggregmentName(String aggregmentName) {
            this.aggregmentName = aggregmentName;
        }

        public void setFromDate(String fromDate) {
            this.fromDate = fromDate;
        }

        public void setSchemeType(String schemeType) {
            this.schemeType = schemeType;
        }

        public void setSlabs(ArrayList<Slab> slabs) {
            this.slabs = slabs;
        }

        public void setToDate(String toDate) {
            this.toDate = toDate;
        }
    }

    /**
     * slabNo is an int that defaults to 0 when unset, while target and benefitRate stay strings.
     * Slabs keep whatever order their list was given, since nothing here sorts them by slabNo.
     */
    public class Slab implements Serializable {
        private String benefitRate;
        private String benefitUnit;
        private int slabNo;
        private String target;
        private String unitOfTarget;

        public String getBenefitRate() {
            return benefitRate;
        }

        public String getBenefitUnit() {
            return benefitUnit;
        }

        public int getSlabNo() {
            return slabNo;
        }

        public String getTarget() {
            return target;
        }

        public String getUnitOfTarget() {
            return unitOfTarget;
        }

        public void setBenefitRate(String benefitRate) {
            this.benefitRate = benefitRate;
        }

        public void setBenefitUnit(String benefitUnit) {
            this.benefitUnit = benefitUnit;
        }

        public void setSlabNo(int slabNo) {
            this.slabNo = slabNo;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        public void setUnitOfTarget(String unitOfTarget) {
            this.unitOfTarget = unitOfTarget;
        }
    }
}
