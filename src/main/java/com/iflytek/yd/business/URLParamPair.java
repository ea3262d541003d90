/*
 * Mutable name and value pair read by URLParams when building URLs, holding a reference to the
 * URLParams that made it.
 */
package com.iflytek.yd.business;

final class URLParamPair
{
  public String name;
  public String value;
  final URLParams owner;

  public URLParamPair(URLParams owner, String name, String value)
  {
    this.owner = owner;
    this.name = name;
    this.value = value;
  } 
}
