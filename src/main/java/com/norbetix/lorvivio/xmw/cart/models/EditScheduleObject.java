/*
 * Extends ScheduledQuantityObject with a second quantity, oScheduleQty, and a scheduleLineNumber.
 */
package com.norbetix.lorvivio.xmw.cart.models;

import androidx.annotation.Keep;

@Keep
public class EditScheduleObject extends ScheduledQuantityObject{
    double oScheduleQty;

    public double getoScheduleQty() {
        return oScheduleQty;
    }

    public String getScheduleLineNumber() {
        return scheduleLineNumber;
    }

    public void setoScheduleQty(double oScheduleQty) {
        this.oScheduleQty = oScheduleQty;
    }

    public void setScheduleLineNumber(String scheduleLineNumber) {
        this.scheduleLineNumber = scheduleLineNumber;
    }

    String scheduleLineNumber;

    /**
     * Sets only the inherited values; oScheduleQty starts at 0 and scheduleLineNumber at null
     * until their setters run.
     */
    public EditScheduleObject(double scheduleQty,String scheduleDate) {
        super(scheduleQty,scheduleDate);
    }


}
