/*
 * Holds one labelled amount and total; AmountRowComparator sorts by getAmount.
 */
package app.dealer.credit;

class AmountRow {

    String label;
    float amount;
    float total;

    public float getAmount() {
        return amount;
    }

}
