/*
 * Comparator that sorts SalesIncentivDataTuple items by incentive, highest first, and returns 0
 * for equal incentives.
 */
package com.norbetix.lorvivio.xmw.dashBoard;

import java.util.Comparator;

class ShortIncentives implements Comparator<SalesIncentivDataTuple> {
    @Override
    public int compare(SalesIncentivDataTuple lhs, SalesIncentivDataTuple rhs) {
        float sale1 = lhs.getIncentive();
        float sale2 = rhs.getIncentive();

        return sale1 > sale2 ? -1 : (sale1 < sale2 ) ? 1 : 0;
    }
}
