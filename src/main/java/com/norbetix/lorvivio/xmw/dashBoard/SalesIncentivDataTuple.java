/*
 * Carries one incentive record: numeric target, sale and incentive figures, identifying strings, a
 * flag for whether a target exists, and an optional JSON object of per-product data. Every field
 * is exposed through plain getters and setters with no checks.
 */
package com.norbetix.lorvivio.xmw.dashBoard;

import org.json.JSONObject;

class SalesIncentivDataTuple 
{ 
	/**
	 * Stored by reference exactly as given, and null until set.
	 */
	JSONObject productWiseData;
	public JSONObject getProductWiseData() {
		return productWiseData;
	}
	public void setProductWiseData(JSONObject productWiseJson) {
		this.productWiseData = productWiseJson;
	}
	
	
	/**
	 * Float fields default to 0 and the strings to null, so an unset field reads as zero or null
	 * rather than failing.
	 */
	float possibleIncentives,target,incentive,sale;
	String rebaitNo,div_Name,totalUnits;
	boolean targetSet;
	public String getTotalUnits() {
		return totalUnits;
	}
	public void setTotalUnits(String totalUnits) {
		this.totalUnits = totalUnits;
	}
	public float getPossibleIncentives() {
		return possibleIncentives;
	}
	public void setPossibleIncentives(float possibleIncentives) {
		this.possibleIncentives = possibleIncentives;
	}
	public String getRebaitNo() {
		return rebaitNo;
	}
	public void setRebaitNo(String rebaitNo) {
		this.rebaitNo = rebaitNo;
	}
	public float getTarget() {
		return target;
	}
	public void setTarget(float target) {
		this.target = target;
	}
	public float getIncentive() {
		return incentive;
	}
	public void setIncentive(float incentive) {
		this.incentive = incentive;
	}
	public float getSale() {
		return sale;
	}
	public void setSale(float sale) {
		this.sale = sale;
	}
	public String getDiv_Name() {
		return div_Name;
	}
	public void setDiv_Name(String div_Name) {
		this.div_Name = div_Name;
	}
	public boolean getTargetSet() {
		return targetSet;
	}
	public void setTargetSet(boolean targetSet) {
		this.targetSet = targetSet;
	}
	
	

}
