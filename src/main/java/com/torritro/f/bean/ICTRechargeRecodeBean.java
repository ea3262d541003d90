/*
 * Declares no fields of its own, only the inherited validity flag and error text.
 */
package com.torritro.f.bean;

public class ICTRechargeRecodeBean extends ICTBaseBean {
}
