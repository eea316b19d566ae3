package com.lorvivio.dealerapp;

/**
 * One pending master accumulation row as listed by TransactionDetails. The names are generic;
 * AccumulationDatabase fills them from TR_ID (name), RET_MOB_NUMBER (code), ELEC_MOB_NUMBER (city),
 * PIN_COUNT (state), SMS_CODE (phone), TAB_NUMBER (email), STATUS (pincode) and REMARK (region).
 */
public class DealerRecord {
    private String name, code, city, state, phone, email, pincode, region;
    /** Whether the row's check box is ticked. */
    public boolean selected;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getPincode() { return pincode; }
    public void setPincode(String pincode) { this.pincode = pincode; }
    public String getRegion() { return region; }
    public void setRegion(String region) { this.region = region; }
}
