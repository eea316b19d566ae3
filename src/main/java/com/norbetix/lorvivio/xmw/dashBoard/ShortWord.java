/*
 * Comparator that sorts ProId_Sale items by product sale in descending order and treats equal
 * sales as 0.
 */
package com.norbetix.lorvivio.xmw.dashBoard;

import java.util.Comparator;

class ShortWord implements Comparator<ProId_Sale> {
    @Override
    public int compare(ProId_Sale lhs, ProId_Sale rhs) {
        float sale1 = lhs.getProductSale();
        float sale2 = rhs.getProductSale();

        return sale1 > sale2 ? -1 : (sale1 < sale2 ) ? 1 : 0;
    }
}
