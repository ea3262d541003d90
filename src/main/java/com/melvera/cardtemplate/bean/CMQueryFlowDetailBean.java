/*
 * Data-usage query card: buttons, a header pair, and the cardRemain list. Each CardRemainBean
 * nests RemainItemsBean entries, which in turn nest SecResourcesInfoBean entries; QueryFlowAdapter
 * renders these levels as group rows, child rows and inner list rows. Amounts stay strings here,
 * and the adapter parses them as doubles and turns unit codes into suffixes.
 */
package com.melvera.cardtemplate.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：流量查询基本信息
 */

public class CMQueryFlowDetailBean extends CMCardBase implements Serializable {
    public List<Buttons> buttons;
    public CardHeaderBean cardHeader;
    public List<CardRemainBean> cardRemain;

    public class CardRemainBean {
        /**
         * QueryFlowAdapter shows this group's indicator area only when extend equals "1".
         */
        public String extend;
        public String extendText;
        public List<RemainItemsBean> remainItems;
        public String remainRes;
        public String resName;
        public String totalRes;
        public String unit;

        public class RemainItemsBean {
            public String remainTitle;
            public List<SecResourcesInfoBean> secResourcesInfo;

            public class SecResourcesInfoBean {
                public String remainRes;// 剩余资源
                public String secResourcesName;// 剩余资源名称
                public String totalRes;// 资源总量
                public String unit;// 资源单位
            }
        }
    }




    public class CardHeaderBean {
        public  String itemName;
        public String itemValue;
    }
}
