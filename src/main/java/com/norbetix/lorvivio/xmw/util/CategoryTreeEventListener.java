/*
 * Tree callbacks; the adapter above calls only leafNodeClicked.
 */
package com.norbetix.lorvivio.xmw.util;

public interface CategoryTreeEventListener {
	
	void nodeExpanding(Object value);
	void  nodeCollapsing(Object value);
	void leafNodeClicked(Object value);
	

}
