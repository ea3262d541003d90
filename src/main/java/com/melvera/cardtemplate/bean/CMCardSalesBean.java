/*
 * Sales card bean that extends the raw CMCardBase, so its inherited cardContent is typed as
 * Object. Its Sales block holds a title, content, an image address, a style and a target address.
 */
package com.melvera.cardtemplate.bean;

import java.io.Serializable;

public class CMCardSalesBean extends CMCardBase implements Serializable{
    public Sales sales;

    public class Sales {
        /**
         * 标题
         */
        public String title;
        /**
         * 内容
         */
        public String content;
        /**
         * 图片地址
         */
        public String img;
        /**
         * 促销主题的样式
         */
        public String style;
        /**
         * 跳转地址
         */
        public String saleUrl;

    }
}
