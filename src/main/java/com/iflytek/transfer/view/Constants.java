/*
 * Integer codes in two ranges: item codes 1024 to 1029 and mic codes 1050 to 1054.
 */
package com.iflytek.transfer.view;

public class Constants
{
    public static final int NEW_ITEM=1024;
    /**
     * Request code that TransferMainView passes when it opens an existing entry in
     * TransferWriteActivity.
     */
    public static final int CHANGE_ITEM=1025;
    public static final int CREATE_ITEM=1026;
    public static final int NOR_ITEM=1027;
    public static final int DELETE_ITEM=1028;
    public static final int GET_NEW_ITEM=1029;
    public static final int MIC_BEGIN=1050;
    public static final int MIC_END=1051;
    public static final int MIC_RESULT=1052;
    public static final int MIC_ERROR=1053;
    public static final int MIC_VOLU=1054;
}
