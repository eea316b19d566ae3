package com.lorvivio.dealerapp;

/**
 * One pending master accumulation row as listed by TransactionDetails. AccumulationDatabase fills it
 * from TR_ID, RET_MOB_NUMBER, ELEC_MOB_NUMBER, PIN_COUNT, SMS_CODE, TAB_NUMBER, STATUS and REMARK.
 */
public class DealerRecord {
    private String trId, retailerMobile, electricianMobile, pinCount, smsCode, tabNumber, status, remark;
    /** Whether the row's check box is ticked. */
    public boolean selected;

    public String getTrId() { return trId; }
    public void setTrId(String trId) { this.trId = trId; }
    public String getRetailerMobile() { return retailerMobile; }
    public void setRetailerMobile(String retailerMobile) { this.retailerMobile = retailerMobile; }
    public String getElectricianMobile() { return electricianMobile; }
    public void setElectricianMobile(String electricianMobile) { this.electricianMobile = electricianMobile; }
    public String getPinCount() { return pinCount; }
    public void setPinCount(String pinCount) { this.pinCount = pinCount; }
    public String getSmsCode() { return smsCode; }
    public void setSmsCode(String smsCode) { this.smsCode = smsCode; }
    public String getTabNumber() { return tabNumber; }
    public void setTabNumber(String tabNumber) { this.tabNumber = tabNumber; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
}
