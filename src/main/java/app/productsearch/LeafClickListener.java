package app.productsearch;

public interface LeafClickListener {
	/**
	 * leaf node click handler definetion
	 * @param obj
     */
	public void leafNodeClicked(Object obj) ;
}
