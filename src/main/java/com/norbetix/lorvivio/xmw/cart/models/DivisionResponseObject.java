/*
 * Wraps a list of DivisionObject entries with status and message strings. All three fields stay
 * null until their setters run, and getResponseData returns the stored list itself rather than a
 * copy.
 */
package com.norbetix.lorvivio.xmw.cart.models;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class DivisionResponseObject implements Serializable {
    private String message;
    private ArrayList<DivisionObject> responseData;
    private String status;


    public String getMessage() {
        return message;
    }

    public ArrayList<DivisionObject> getResponseData() {
        return responseData;
    }

    public String getStatus() {
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResponseData(ArrayList<DivisionObject> responseData) {
        this.responseData = responseData;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
