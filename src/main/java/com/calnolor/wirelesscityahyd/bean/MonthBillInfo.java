/*
 * Groups two nested summaries of one month's spending: MonthConsumeBean with double amounts and
 * ConRecordBean with float amounts. The outer object only holds references to the two parts, and
 * both stay null until their setters run. Its getters return those same instances, so changes made
 * through a returned part show here too. All three classes implement Serializable, so the parts
 * are serialized with the outer object.
 */
package com.calnolor.wirelesscityahyd.bean;

import java.io.Serializable;

/**
 * 指定月份消费记录详情
 *
 */

public class MonthBillInfo implements Serializable {
    private MonthConsumeBean monthConsume;

    public MonthConsumeBean getMonthConsume() {
        return monthConsume;
    }

    public void setMonthConsume(MonthConsumeBean monthConsume) {
        this.monthConsume = monthConsume;
    }

    public ConRecordBean getConRecord() {
        return conRecord;
    }

    public void setConRecord(ConRecordBean conRecord) {
        this.conRecord = conRecord;
    }

    /**
     * Declared after the accessors above; field position has no effect on them.
     */
    private
    ConRecordBean conRecord;

    public static class MonthConsumeBean implements Serializable {
        /**
         * Each amount is independent and defaults to 0.0. A double keeps about 15 significant
         * digits, so typical money values print back as entered.
         */
        private double four_consume;//	积分兑换的消费
        private double one_consume;//	一级消息的消费
        private double two_consume;//二级消息的消费
        private double five_consume;//生活缴费冲正
        private double three_consume;//特惠码
        public double getFour_consume() {
            return four_consume;
        }

        public void setFour_consume(double four_consume) {
            this.four_consume = four_consume;
        }

        public double getOne_consume() {
            return one_consume;
        }

        public void setOne_consume(double one_consume) {
            this.one_consume = one_consume;
        }

        public double getTwo_consume() {
            return two_consume;
        }

        public void setTwo_consume(double two_consume) {
            this.two_consume = two_consume;
        }

        public double getFive_consume() {
            return five_consume;
        }

        public void setFive_consume(double five_consume) {
            this.five_consume = five_consume;
        }

        public double getThree_consume() {
            return three_consume;
        }

        public void setThree_consume(double three_consume) {
            this.three_consume = three_consume;
        }
    }

    /**
     * Amounts are float, with about seven significant digits: 123456.78 is stored as the nearest
     * float, 123456.78125, so large values can drift in their last decimal places.
     */
    public static class ConRecordBean implements Serializable {
        private float life_consume;//生活缴费
        private float yl_consume;//游戏
        private float jt_consume;
        private float tx_consume;//同行
        private float xx_consume;//学习
        /**
         * Stored as given; nothing here sums the category fields into it, so it agrees with them
         * only if the setter receives a matching value.
         */
        private float total_consume;//总额

        public float getLife_consume() {
            return life_consume;
        }

        public void setLife_consume(float life_consume) {
            this.life_consume = life_consume;
        }

        public float getYl_consume() {
            return yl_consume;
        }

        public void setYl_consume(float yl_consume) {
            this.yl_consume = yl_consume;
        }

        public float getJt_consume() {
            return jt_consume;
        }

        public void setJt_consume(float jt_consume) {
            this.jt_consume = jt_consume;
        }

        public float getTx_consume() {
            return tx_consume;
        }

        public void setTx_consume(float tx_consume) {
            this.tx_consume = tx_consume;
        }

        public float getXx_consume() {
            return xx_consume;
        }

        public void setXx_consume(float xx_consume) {
            this.xx_consume = xx_consume;
        }

        public float getTotal_consume() {
            return total_consume;
        }

        public void setTotal_consume(float total_consume) {
            this.total_consume = total_consume;
        }
    }
}
