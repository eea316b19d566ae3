/*
 * Carries a price reply for one material as a message, a status and a single Response with
 * material code, net value, quantity, tax amount and unit. Unlike the string-only models beside
 * it, the numbers here are typed: netValue and taxAmount as float, quantity as int.
 */
package com.norbetix.lorvivio.xmw.cart.models;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class PriceResponseObject implements  Serializable {
    private String message;
    /**
     * A single Response object rather than a list, null until setResponse is called.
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

    @Keep
    public class Response implements Serializable {
        /**
         * The primitive fields default to 0 and 0.0 when never set, so an unset quantity or amount
         * cannot be told apart from a real zero.
         */
        private String materialCode;
        private float netValue;
        private int quantity;
        private float taxAmount;
        private String unit;

        public String getMaterialCode() {
            return materialCode;
        }

        public float getNetValue() {
            return netValue;
        }

        public int getQuantity() {
            return quantity;
        }

        public float getTaxAmount() {
            return taxAmount;
        }

        public String getUnit() {
            return unit;
        }

        public void setMaterialCode(String materialCode) {
            this.materialCode = materialCode;
        }

        public void setNetValue(float netValue) {
            this.netValue = netValue;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public void setTaxAmount(float taxAmount) {
            this.taxAmount = taxAmount;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }
    }
}
