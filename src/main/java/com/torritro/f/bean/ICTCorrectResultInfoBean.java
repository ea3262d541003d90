/*
 * Adds no fields and carries only the valid-data flag and error text it inherits.
 */
package com.torritro.f.bean;

public class ICTCorrectResultInfoBean extends ICTBaseBean {
}
