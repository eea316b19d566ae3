/*
 * Carries an unbilled reply as a message, a status and one Response for a material with its
 * pending amount and pending quantity. Every value is a string, so callers parse the amount and
 * quantity themselves.
 */
package com.norbetix.lorvivio.xmw.cart.models;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class UnbilledResponse implements Serializable {

    private String message;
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
     * Response is a single object rather than a list. As a non-static inner class it is created
     * through an UnbilledResponse instance, and the outer object holds null until setResponse is
     * called.
     */
    @Keep
    public class Response implements Serializable {
        private String materialCode;
        private String pendingAmount;
        private String pendingQuantity;

        public String getMaterialCode() {
            return materialCode;
        }

        public String getPendingAmount() {
            return pendingAmount;
        }

        public String getPendingQuantity() {
            return pendingQuantity;
        }

        public void setMaterialCode(String materialCode) {
            this.materialCode = materialCode;
        }

        public void setPendingAmount(String pendingAmount) {
            this.pendingAmount = pendingAmount;
        }

        public void setPendingQuantity(String pendingQuantity) {
            this.pendingQuantity = pendingQuantity;
        }
    }
}
