package com.melvera.cmallmediaui.bean;

/** One data package of a traffic query: its name, total, what is left, the share left in percent and the unit. */
public class CMCardFlowDetail {
    private final String name;
    private final float total;
    private final float surplus;
    private final float percent;
    /**
     * Applies to both total and surplus.
     */
    private final String unit;

    /**
     * Percent is passed in, not computed: 2.5 left of 10 would be given as 25.
     */
    public CMCardFlowDetail(String name, float total, float surplus, float percent, String unit) {
        this.name = name;
        this.total = total;
        this.surplus = surplus;
        this.percent = percent;
        this.unit = unit;
    }

    public String getName() {
        return name;
    }

    public float getTotal() {
        return total;
    }

    public float getSurplus() {
        return surplus;
    }

    public float getPercent() {
        return percent;
    }

    public String getUnit() {
        return unit;
    }
}
