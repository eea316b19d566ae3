/*
 * Models a confirm-order reply as a tree of mutable beans. The top level carries status and
 * message plus a Response, which lists Order entries; each Order lists Item entries, and each Item
 * lists its ScheduleItem entries. Nothing here computes or checks values, so totalAmount is not
 * derived from the orders, and the status and message of each order can differ from the top-level
 * ones. The nested types are inner, not static, classes, so each instance is tied to an enclosing
 * ConfirmOrderResponse, and Java serialization of one also writes that enclosing object.
 */
package com.norbetix.lorvivio.xmw.cart.models;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class ConfirmOrderResponse implements Serializable {


    private String message;
    /**
     * Null until setResponse is called, so check it before walking down to the orders.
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
     * One ordered product inside an Order. The distribution channel and division are each kept as
     * a separate code and name, and nothing checks that a code matches its name.
     */
    @Keep
    public class Item implements Serializable {
        private String distrChannelCode;
        private String distrChannelName;
        private String divisionCode;
        private String divisionName;
        private String itemCode;
        private String itemName;
        /**
         * quantity is a double while stock is a String, so comparing the two needs stock parsed
         * first, and that parse fails on null or non-numeric text.
         */
        private double quantity;
        /**
         * Null until setSchedules is called; the getter returns this same list, not a copy.
         */
        private ArrayList<ScheduleItem> schedules;
        private String stock;
        private String unit;

        public String getDistrChannelCode() {
            return distrChannelCode;
        }

        public String getDistrChannelName() {
            return distrChannelName;
        }

        public String getDivisionCode() {
            return divisionCode;
        }

        public String getDivisionName() {
            return divisionName;
        }

        public String getItemCode() {
            return itemCode;
        }

        public String getItemName() {
            return itemName;
        }

        public double getQuantity() {
            return quantity;
        }

        public ArrayList<ScheduleItem> getSchedules() {
            return schedules;
        }

        public String getStock() {
            return stock;
        }

        public String getUnit() {
            return unit;
        }

        public void setDistrChannelCode(String distrChannelCode) {
            this.distrChannelCode = distrChannelCode;
        }

        public void setDistrChannelName(String distrChannelName) {
            this.distrChannelName = distrChannelName;
        }

        public void setDivisionCode(String divisionCode) {
            this.divisionCode = divisionCode;
        }

        public void setDivisionName(String divisionName) {
            this.divisionName = divisionName;
        }

        public void setItemCode(String itemCode) {
            this.itemCode = itemCode;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public void setQuantity(double quantity) {
            this.quantity = quantity;
        }

        public void setSchedules(ArrayList<ScheduleItem> schedules) {
            this.schedules = schedules;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }
    }

    /**
     * orderAmount is held as a String, while Response.totalAmount is a double, so any conversion
     * between them is left to callers.
     */
    @Keep
    public class Order implements Serializable {
        private String distributionChannelCode;
        /**
         * Null until setItems is called; an Order built without items returns null here, not an
         * empty list.
         */
        private ArrayList<Item> items;
        private String message;
        private String orderAmount;
        private String orderNo;
        private String status;

        public String getDistributionChannelCode() {
            return distributionChannelCode;
        }

        public ArrayList<Item> getItems() {
            return items;
        }

        public String getMessage() {
            return message;
        }

        public String getOrderAmount() {
            return orderAmount;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getStatus() {
            return status;
        }

        public void setDistributionChannelCode(String distributionChannelCode) {
            this.distributionChannelCode = distributionChannelCode;
        }

        public void setItems(ArrayList<Item> items) {
            this.items = items;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setOrderAmount(String orderAmount) {
            this.orderAmount = orderAmount;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /**
     * totalAmount is stored exactly as set; it is not summed from the orderAmount values of the
     * orders.
     */
    @Keep
    public class Response implements Serializable {
        private ArrayList<Order> orders;
        private double totalAmount;

        public ArrayList<Order> getOrders() {
            return orders;
        }

        public double getTotalAmount() {
            return totalAmount;
        }

        public void setOrders(ArrayList<Order> orders) {
            this.orders = orders;
        }

        public void setTotalAmount(double totalAmount) {
            this.totalAmount = totalAmount;
        }
    }

    /**
     * scheduleDate is kept as a String with no parsing or format check, and quantity defaults to 0
     * until set.
     */
    @Keep
    public class ScheduleItem implements Serializable {
        private double quantity;
        private String scheduleDate;


        public double getQuantity() {
            return quantity;
        }

        public String getScheduleDate() {
            return scheduleDate;
        }

        public void setQuantity(double quantity) {
            this.quantity = quantity;
        }

        public void setScheduleDate(String scheduleDate) {
            this.scheduleDate = scheduleDate;
        }

    }
}
