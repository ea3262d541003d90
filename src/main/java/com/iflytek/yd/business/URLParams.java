/*
 * Collects named query parameters in insertion order and renders them as a GET URL. Booleans, ints
 * and dates become strings when added, and a repeated name is kept as a separate entry rather than
 * replacing the earlier one.
 */
package com.iflytek.yd.business;

import com.iflytek.yd.log.Logging;
import com.iflytek.yd.util.DateHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

public class URLParams
{
  ArrayList<URLParamPair> mParams = new ArrayList();

  public void addBooleanParam(String name, boolean value)
  {
    this.mParams.add(new URLParamPair(this, name, value ? "true" : "false"));
  }

  public void addDateParam(String name, Date value)
  {
    this.mParams.add(new URLParamPair(this, name, DateHelper.getDate(value)));
  }

  public void addIntParam(String name, int value)
  {
    this.mParams.add(new URLParamPair(this, name, String.valueOf(value)));
  }

  public void addStringParam(String name, String value)
  {
    this.mParams.add(new URLParamPair(this, name, value));
  }

  /**
   * Joins "name=value" pairs with "&" after baseUrl plus "?". Values are UTF-8 URL-encoded but
   * names are not, so a base of "/p" with a=1 and b "x y" gives "/p?a=1&b=x+y". A null or empty
   * value gives "name=", and no parameters leave a trailing "?".
   */
  public String getURLGetParams(String baseUrl)
  {
    String url = baseUrl + "?";
    for (int i = 0; i < this.mParams.size(); i++)
    {
      if (i != 0)
        url = url + "&";
      try
      {
        if ((this.mParams.get(i).value != null) && (!this.mParams.get(i).value.equals("")))
          url = url + this.mParams.get(i).name + "=" + URLEncoder.encode(this.mParams.get(i).value, "utf-8");
        else
          url = url + this.mParams.get(i).name + "=";
      }
      catch (UnsupportedEncodingException localUnsupportedEncodingException)
      {
        Logging.e("URLParams", "", localUnsupportedEncodingException);
      }
    }
    return url;
  }
}
