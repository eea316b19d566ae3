/*
 * Holds one product's id with its current and previous sale figures as plain fields behind getters
 * and setters.
 */
package com.norbetix.lorvivio.xmw.dashBoard;

class ProId_Sale 
{ 
	/**
	 * The float fields read as 0 until they are set.
	 */
	String productId; float productSale; float productSaleLast;

	public void setProductSaleLast(float sale) {
		this.productSaleLast = sale;
	}
	public float getProductSaleLast() {
		return productSaleLast;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public float getProductSale() {
		return productSale;
	}
	public void setProductSale(float productSale) {
		this.productSale = productSale;
	}


}
