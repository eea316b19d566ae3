package app.dealer.credit;

import java.util.Comparator;

class ReportLineComparator implements Comparator<ReportLine> {

    /**
     * Sorts in descending order of value. NaN compares equal to every value, so lists holding NaN
     * have no consistent order.
     */
    public int compare(ReportLine o1, ReportLine o2) {
        return compareByValue(o1, o2);
    }

    /**
     * Orders lines by value, highest first.
     *
     * @param o1 first object to be compared.
     * @param o2 second object to be compared.
     * @return -1 if the first value is greater, 1 if it is smaller, 0 if they are equal.
     */
    public int compareByValue(ReportLine o1, ReportLine o2) {
        float value1 = o1.getValue();
        float value2 = o2.getValue();

        if (value1 > value2)
            return -1;
        else if (value1 < value2)
            return 1;
        else
            return 0;
    }
}
