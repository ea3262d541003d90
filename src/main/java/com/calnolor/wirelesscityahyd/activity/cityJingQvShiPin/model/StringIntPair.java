/*
 * Mutable holder pairing a text label with an integer count.
 */
package com.calnolor.wirelesscityahyd.activity.cityJingQvShiPin.model;

public class StringIntPair {
  
  public String  text;
  public int count;
  
  public StringIntPair(String text, int count) {
    this.text = text;
    this.count = count;
  }

}
