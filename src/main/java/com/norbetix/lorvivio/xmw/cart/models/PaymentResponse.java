/*
 * Carries a payment reply as a message, a status and a list of Response entries, each entry a set
 * of string fields for one document line. The outer object and its entries have only getters and
 * setters, and amounts, dates and numbers all stay strings. Response is a non-static inner class,
 * so each entry belongs to an enclosing PaymentResponse instance.
 */
package com.norbetix.lorvivio.xmw.cart.models;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class PaymentResponse implements Serializable {
    private String message;
    private String status;
    /**
     * The list stays null until setResponse is called, so callers check for null before iterating;
     * the getter returns the stored list itself.
     */
    private ArrayList<Response> response = null;

    public String getMessage() {
        return message;
    }

    public ArrayList<Response> getResponse() {
        return response;
    }

    public String getStatus() {
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResponse(ArrayList<Response> response) {
        this.response = response;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Being non-static, each Response keeps a reference to the PaymentResponse it was created
     * through and is built as outer.new Response(). Java serialization of an entry writes that
     * enclosing object too, which works because PaymentResponse is Serializable.
     */
    @Keep
    public class Response implements Serializable {

        /**
         * All eleven fields are strings with no default, so documentAmount, dueDate and
         * postingDate are kept as set and need parsing by the caller; an unset field reads as
         * null.
         */
        private String accountingNumber;
        private String billingNumber;
        private String customer;
        private String docType;
        private String documentAmount;
        private String documentCurrency;
        private String dueDate;
        private String itemText;
        private String lineNumber;
        private String lineText;
        private String postingDate;

        public String getAccountingNumber() {
            return accountingNumber;
        }

        public String getBillingNumber() {
            return billingNumber;
        }

        public String getCustomer() {
            return customer;
        }

        public String getDocType() {
            return docType;
        }

        public String getDocumentAmount() {
            return documentAmount;
        }

        public String getDocumentCurrency() {
            return documentCurrency;
        }

        public String getDueDate() {
            return dueDate;
        }

        public String getItemText() {
            return itemText;
        }

        public String getLineNumber() {
            return lineNumber;
        }

        public String getLineText() {
            return lineText;
        }

        public String getPostingDate() {
            return postingDate;
        }

        public void setAccountingNumber(String accountingNumber) {
            this.accountingNumber = accountingNumber;
        }

        public void setBillingNumber(String billingNumber) {
            this.billingNumber = billingNumber;
        }

        public void setCustomer(String customer) {
            this.customer = customer;
        }

        public void setDocType(String docType) {
            this.docType = docType;
        }

        public void setDocumentAmount(String documentAmount) {
            this.documentAmount = documentAmount;
        }

        public void setDocumentCurrency(String documentCurrency) {
            this.documentCurrency = documentCurrency;
        }

        public void setDueDate(String dueDate) {
            this.dueDate = dueDate;
        }

        public void setItemText(String itemText) {
            this.itemText = itemText;
        }

        public void setLineNumber(String lineNumber) {
            this.lineNumber = lineNumber;
        }

        public void setLineText(String lineText) {
            this.lineText = lineText;
        }

        public void setPostingDate(String postingDate) {
            this.postingDate = postingDate;
        }

    }
}
