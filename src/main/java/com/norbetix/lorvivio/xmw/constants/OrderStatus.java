package com.norbetix.lorvivio.xmw.constants;

public class OrderStatus 
{
	//All status are case sensitive(Case initial is critical)
	public static final String CANCELLED="Cancelled";
	/**
	 * Only the first letter is capitalised. "Partial Completed" does not match.
	 */
	public static final String PARTIAL_COMPLETED="Partial completed";
	public static final String NOT_YET_PROCESSED="Not yet processed";
}
