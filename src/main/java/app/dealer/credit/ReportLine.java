/*
 * Holds one report line's title, subtitle, numeric fields, category, selection flag and JSON
 * details. ReportLineComparator sorts lines by getValue, highest first.
 */
package app.dealer.credit;

import org.json.JSONObject;

class ReportLine {

    String title;
    String subtitle;
    float value;
    float weight;
    float amount;
    float limit;
    /**
     * Set through setSelected and read through isSelected; false until set.
     */
    boolean selected;
    String category;
    JSONObject details;

    public float getValue() {
        return value;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setDetails(JSONObject details) {
        this.details = details;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setLimit(float limit) {
        this.limit = limit;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
