package com.melvera.cardtemplate.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Payment-record card: a header, one tab per period and, in the same order, the records of each
 * tab.
 */
public class CMPayRecordBean extends CMCardBase implements Serializable {
    /**
     * No setter or initializer assigns these fields, so any of them can be null and callers check
     * before use.
     */
    private CardHeader cardHeader;
    private List<Tabs> tabs;
    /**
     * Indexed together with tabs: item i holds the records of tab i.
     */
    private List<CMPayRecordTabItems> tabItems;
    private List<Buttons> buttons;

    public CardHeader getCardHeader() {
        return cardHeader;
    }

    public List<Tabs> getTabs() {
        return tabs;
    }

    public List<CMPayRecordTabItems> getTabItems() {
        return tabItems;
    }

    public List<Buttons> getButtons() {
        return buttons;
    }

    public static class CardHeader {
        private String itemName;
        private String itemValue;

        public String getItemName() {
            return itemName;
        }

        public String getItemValue() {
            return itemValue;
        }
    }

    public static class Tabs {
        private String tabName;
        /**
         * subTitle is public and has no getter, unlike tabName.
         */
        public String subTitle;

        public String getTabName() {
            return tabName;
        }
    }

    public static class CMPayRecordTabItems {
        public List<OneTabs> oneTabs;

        /** One record: value11 the title, value12 the amount, value21 the time, value22 the content. */
        public static class OneTabs {
            public String value11;
            public String value12;
            public String value21;
            public String value22;
        }
    }
}
