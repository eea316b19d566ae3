/*
 * Carries a stock reply as a message, a status and one Response holding a list of Stocks entries.
 * Each entry pairs a material code and store location with a stock figure. Response and Stocks are
 * non-static inner classes tied to an enclosing StockResponseObject.
 */
package com.norbetix.lorvivio.xmw.cart.models;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class StockResponseObject implements Serializable {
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

    public class Response implements Serializable {
        /**
         * The list starts null, and getStocks returns the stored list itself.
         */
        private ArrayList<Stocks> stocks;

        public ArrayList<Stocks> getStocks() {
            return stocks;
        }

        public void setStocks(ArrayList<Stocks> stocks) {
            this.stocks = stocks;
        }
    }

    @Keep
    public class Stocks implements Serializable {
        private String materialCode;
        /**
         * stocks is a boxed Double, so unlike a primitive it can be null when no figure was set,
         * and unboxing it into a double then throws NullPointerException.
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
