/*
 * Holds a status string and a list of sales orders. Each Response entry carries an order's number,
 * status and amount as Strings, plus its list of OrderLine objects. Values are stored as given.
 */
package com.norbetix.lorvivio.xmw.cart.models;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class CustomerSalesOrderResponse implements Serializable {
    /**
     * Null until setResponse is called, so a missing list must be checked before iterating.
     */
    private ArrayList<Response> response;
    private String status;


    public ArrayList<Response> getResponse() {
        return response;
    }

    public String getStatus() {
        return status;
    }

    public void setResponse(ArrayList<Response> response) {
        this.response = response;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Keep
    public class Response implements Serializable
    {
        private String orderAmount;
        /**
         * Explicitly null until setOrderLines is called; the getter returns the stored list itself
         * rather than a copy.
         */
        private ArrayList<OrderLine> orderLines = null;
        private String orderNumber;
        private String orderStatus;

        public String getOrderAmount() {
            return orderAmount;
        }

        public ArrayList<OrderLine> getOrderLines() {
            return orderLines;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderAmount(String orderAmount) {
            this.orderAmount = orderAmount;
        }

        public void setOrderLines(ArrayList<OrderLine> orderLines) {
            this.orderLines = orderLines;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }
    }
}
