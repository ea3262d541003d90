/*
 * Opens the page whose address arrives as intent data, choosing download, cache or local asset.
 * For http and https addresses it compares two timestamps kept in the JsTime preferences; any
 * other address is loaded through WXFileUtils.loadAsset and rendered directly.
 */
package com.calnolor.wirelesscityahyd.weex;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.taobao.weex.utils.WXFileUtils;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.util.SharedPreferencesUtil;
import com.calnolor.wirelesscityahyd.util.WeexUtils;

public class WXPageActivity extends AbstractWeexActivity {

  private Uri pageUri;
    private SharedPreferencesUtil prefs;
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    super.setContentView(R.layout.activity_wxpage);
      initViews();
    pageUri = getIntent().getData();
      // Without intent data nothing is loaded.
      if (pageUri==null)return;
    if (TextUtils.equals("http", pageUri.getScheme())
            || TextUtils.equals("https", pageUri.getScheme())) {


        // key holds the latest known bundle time and key+"loc" the time last downloaded, both
        // defaulting to "0". For time 5 and loc 3, 3<5 downloads again and stores 5 as loc; with
        // both at 0 the cache is used if present.
        String key = WeexUtils.getFilenameByUrl(pageUri.toString());
        String  time = prefs.get(key, "0");
        String loc = prefs.get(key + "loc", "0");
        if (Long.parseLong(loc)<Long.parseLong(time)){
            loadPage(pageUri.toString());
            //重载后更新记录
            prefs.add(key + "loc", time);
        }else if (WeexUtils.isCacheFileExists(this, pageUri.toString())) {
          loadPageFromCache(pageUri.toString(),false);
        } else {
          loadPage(pageUri.toString());
            //重载后更新记录
            prefs.add(key + "loc", time);
        }
    } else {
      String path = pageUri.getScheme().equals("file") ? getLocalPath(pageUri) : pageUri.toString();
        /*this 是activity的context*/
      renderPage(WXFileUtils.loadAsset(path, this), pageUri.toString());
    }
  }

    private void initViews() {
        prefs = new SharedPreferencesUtil(this, "JsTime");
        setContainer((ViewGroup) findViewById(R.id.container));
    }


    private String getLocalPath(Uri uri) {
    if (uri == null || uri.getPath() == null) {
      return "";
    }
    return uri.getPath().replaceFirst("/", "");
  }

}
