/*
 * Serializable class with no fields or methods of its own.
 */
package com.torritro.f.bean;

import java.io.Serializable;

public class ICTRequestCorrectParamsBean implements Serializable{
}
