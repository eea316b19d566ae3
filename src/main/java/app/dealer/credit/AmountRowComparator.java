package app.dealer.credit;

import java.util.Comparator;

/**
 * Sorts in descending order of amount. NaN compares equal to every amount, so lists holding NaN
 * have no consistent order.
 */
class AmountRowComparator implements Comparator<AmountRow> {

    public int compare(AmountRow o1, AmountRow o2) {
        return compareByAmount(o1, o2);
    }

    /**
     * Orders rows by amount, highest first.
     *
     * @param o1 first object to be compared.
     * @param o2 second object to be compared.
     * @return -1 if the first amount is greater, 1 if it is smaller, 0 if they are equal.
     */
    public int compareByAmount(AmountRow o1, AmountRow o2) {
        float amt1 = o1.getAmount();
        float amt2 = o2.getAmount();

        if (amt1 > amt2)
            return -1;
        else if (amt1 < amt2)
            return 1;
        else
            return 0;
    }
}
