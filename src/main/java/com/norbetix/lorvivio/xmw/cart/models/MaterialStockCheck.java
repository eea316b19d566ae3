/*
 * Models a stock-check reply: status and message strings plus a Response that holds a list of
 * Stock entries. Each Stock entry gives a materialCode, a storeLocation and a stock amount.
 */
package com.norbetix.lorvivio.xmw.cart.models;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class MaterialStockCheck implements Serializable {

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
     * Declared private, so only MaterialStockCheck itself can refer to Response and Stock by type.
     */
    @Keep
    private class Response implements Serializable
    {
        /**
         * Explicitly null until setStocks is called, so a reply with no stock list reads as null
         * here.
         */
        private ArrayList<Stock> stocks = null;

        public ArrayList<Stock> getStocks() {
            return stocks;
        }

        public void setStocks(ArrayList<Stock> stocks) {
            this.stocks = stocks;
        }

    }

    @Keep
    private class Stock implements Serializable
    {
        private String materialCode;
        /**
         * A boxed Double, unlike the primitive doubles in the other models, so it can be null when
         * unset; unboxing a null value throws NullPointerException.
         */
        private Double stocks;
        private String storeLocation;

        public String getMaterialCode() {
            return materialCode;
        }

        public Double getStocks() {
            return stocks;
        }

        public String getStoreLocation() {
            return storeLocation;
        }

        public void setMaterialCode(String materialCode) {
            this.materialCode = materialCode;
        }

        public void setStocks(Double stocks) {
            this.stocks = stocks;
        }

        public void setStoreLocation(String storeLocation) {
            this.storeLocation = storeLocation;
        }
    }
}
