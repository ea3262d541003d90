package com.melvera.cmallmediaui.bean;

import java.util.List;

/** The answer of the input association service: a return code and the suggested questions. */
public class AssociationBean {
    /**
     * The field names are read as the answer's keys, so renaming one breaks the mapping.
     */
    public String rtnCode;
    public List<BeansBean> beans;

    public static class BeansBean {
        public String question;
    }
}
