/*
 * Hosts a Weex page inside an activity. A WXSDKInstance is created and given a bundle to render,
 * and it reports back through the render listener callbacks, which put the rendered view into the
 * container and hide the loading view. Pages come either from JsDownloader (loadPage) or from the
 * local cache (loadPageFromCache), and both end in renderPage, which needs setContainer to have
 * been called first. The activity's lifecycle events are forwarded to whichever instance is
 * current. A navigator setter registered in onCreate turns Weex push requests into new
 * WXPageActivity launches.
 */
package com.calnolor.wirelesscityahyd.weex;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.appfram.navigator.IActivityNavBarSetter;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXLogUtils;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.util.AssertUtil;
import com.calnolor.wirelesscityahyd.util.ScreenUtil;
import com.calnolor.wirelesscityahyd.util.WeexUtils;
import com.calnolor.wirelesscityahyd.weex.cache.DownloadCallback;
import com.calnolor.wirelesscityahyd.weex.cache.JsDownloader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class AbstractWeexActivity extends BaseActivity implements IWXRenderListener {

  /**
   * Current page instance. createInstance, loadPage and loadPageFromCache replace it, and it is
   * null after destroyInstance, which is why every lifecycle hook checks it first.
   */
  protected WXSDKInstance wxInstance;
  /**
   * View that onViewCreated adds the rendered page to; it must be set through setContainer before
   * any render or cache load.
   */
  protected ViewGroup container;
  /**
   * Optional; shown while loadPage downloads and hidden on render success, refresh, exception or
   * download failure.
   */
  protected View loadingView;
  /**
   * Intent extra key under which push passes the current instance id to the next page.
   */
  public final String instanceIdKey = "instanceId";
  /**
   * JSON field that push reads the target address from.
   */
  public final String urlKey = "url";

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered before the instance exists, so push requests from the page are routed through
    // this activity's NavBarSetter.
    WXSDKEngine.setActivityNavBarSetter(new NavBarSetter());
    createInstance();
    // createInstance has just assigned wxInstance, so the created event can be sent without a null
    // check.
    wxInstance.onActivityCreate();
  }

  protected final void setContainer(ViewGroup container) {
    this.container = container;
  }

  protected void destroyInstance() {
    if (wxInstance != null) {
      // The listener is cleared before destroy so the old instance no longer reports to this
      // activity.
      wxInstance.registerRenderListener(null);
      wxInstance.destroy();
      wxInstance = null;
    }
  }

  protected void createInstance() {
    destroyInstance();
    Rect outRect = new Rect();
    getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
    wxInstance = new WXSDKInstance(this);
    wxInstance.registerRenderListener(this);
  }

  protected void renderPage(String template, String url) {
    renderWithBundle(template,url,null);
  }


  protected void renderWithBundle(String template, String bundleUrl, String jsonInitData) {
    // The container is checked up front because onViewCreated adds the rendered view to it.
    AssertUtil.throwIfNull(container, new RuntimeException("Can't render page, container is null"));

    Map<String, Object> options = new HashMap<>();
    options.put("bundleUrl", bundleUrl);

    // Renders at the full display size with APPEND_ASYNC; the result arrives later through
    // onViewCreated, then onRenderSuccess or onException.
    wxInstance.render(
            getPageType(),
            template,
            options,
            jsonInitData,
            ScreenUtil.getDisplayWidth(this), ScreenUtil.getDisplayHeight(this),
            WXRenderStrategy.APPEND_ASYNC
    );
  }

  /**
   * Page name passed to render; subclasses can override it to tell their pages apart.
   */
  protected String getPageType() {
    return "AbstractWeexActivity";
  }

  protected void loadPage(final String url) {
    if (this.loadingView != null) {
      this.loadingView.setVisibility(View.VISIBLE);
    }
    if (wxInstance != null) {
      wxInstance.destroy();
    }
    // A new instance is made on every call, so each download renders into a fresh page.
    wxInstance = new WXSDKInstance(this);
    wxInstance.registerRenderListener(this);

    DownloadCallback callback = new DownloadCallback() {
      @Override
      public void onSuccess(String path) {
        renderPage(path, url);
      }

      @Override
      public void onFailure() {
        if (AbstractWeexActivity.this.loadingView != null) {
          AbstractWeexActivity.this.loadingView.setVisibility(View.GONE);
        }
        Toast.makeText(getApplicationContext(), "请检查网络是否可用", Toast.LENGTH_SHORT).show();
      }
    };
    // On success the returned path renders with url as bundle address; on failure the loading view
    // hides and a network-check toast shows.
    JsDownloader.getInstance(this).downloadJs(url, callback);
  }

  /*isForce 为 true 时重建实例*/
  protected void loadPageFromCache(final String url, boolean isForce) {
    // With isForce the current instance is dropped so a new one is made; otherwise an existing
    // instance is reused and the cached bundle renders into it.
    if (isForce && wxInstance != null) {
      wxInstance.destroy();
      wxInstance = null;
    }
    if (wxInstance == null) {
      wxInstance = new WXSDKInstance(this);
      wxInstance.registerRenderListener(this);
    }

    // Posted on the container so the cache read and render run later on the UI thread; container
    // must already be set or this line fails.
    container.post(new Runnable() {
      @Override
      public void run() {
        String jsPath = WeexUtils.loadJsFromCache(AbstractWeexActivity.this, url);
        renderPage(jsPath, url);
      }
    });
  }


  @Override
  public void onStart() {
    super.onStart();
    // Lifecycle events go only to the current instance; after destroyInstance there is none to
    // notify.
    if (wxInstance != null) {
      wxInstance.onActivityStart();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (wxInstance != null) {
      wxInstance.onActivityResume();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (wxInstance != null) {
      wxInstance.onActivityPause();
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    if (wxInstance != null) {
      wxInstance.onActivityStop();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (wxInstance != null) {
      wxInstance.onActivityDestroy();
    }
  }

  @Override
  public void onViewCreated(WXSDKInstance instance, View view) {
    WXLogUtils.e("into--[onViewCreated]");
    // Removes the previous page view only while it still sits in the container, so a re-render
    // replaces the page instead of stacking a second one.
    if (pageView != null && container != null && pageView.getParent() == container) {
      container.removeView(pageView);
    }
    pageView = view;
    container.addView(view);
    container.requestLayout();
  }

  @Override
  public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
    // Every render outcome, whether success, refresh or exception, ends the loading state.
    if (loadingView != null) {
      loadingView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
    if (loadingView != null) {
      loadingView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onException(WXSDKInstance instance, String errCode, String msg) {
    if (loadingView != null) {
      loadingView.setVisibility(View.GONE);
    }
  }

  private final String logTag = "AbstractWeexActivity";

  /**
   * Last view delivered by onViewCreated, kept so the next one can replace it.
   */
  private View pageView;

  /**
   * Handles Weex navigator requests; only push acts, and every other request returns false.
   */
  private class NavBarSetter implements IActivityNavBarSetter {
    @Override
    public boolean push(String params) {
      try {
        // params must be JSON. A missing or empty url returns false, and any exception, including
        // bad JSON, is logged and also gives false.
        JSONObject tmp = new JSONObject(params);
        String url = tmp.optString(AbstractWeexActivity.this.urlKey, "");
        if (!TextUtils.isEmpty(url)) {
          Uri uri = Uri.parse(url);
          String scheme = uri.getScheme();
          Uri.Builder builder = uri.buildUpon();
          // An address with no scheme is given http, so WXPageActivity takes its http branch for
          // it.
          if (TextUtils.isEmpty(scheme)) {
            builder.scheme("http");
          }
          Intent jumpIntent = new Intent(AbstractWeexActivity.this, WXPageActivity.class);
          jumpIntent.setData(builder.build());
          // Passes the pushing page's instance id under instanceIdKey.
          jumpIntent.putExtra(instanceIdKey, wxInstance.getInstanceId());
          startActivity(jumpIntent);
          return true;
        }
      } catch (Exception e) {
        WXLogUtils.eTag(logTag, e);
      }
      return false;
    }

    @Override
    public boolean pop(String s) {
      return false;
    }

    @Override
    public boolean setNavBarRightItem(String s) {
      return false;
    }

    @Override
    public boolean clearNavBarRightItem(String s) {
      return false;
    }

    @Override
    public boolean setNavBarLeftItem(String s) {
      return false;
    }

    @Override
    public boolean clearNavBarLeftItem(String s) {
      return false;
    }

    @Override
    public boolean setNavBarMoreItem(String s) {
      return false;
    }

    @Override
    public boolean clearNavBarMoreItem(String s) {
      return false;
    }

    @Override
    public boolean setNavBarTitle(String s) {
      return false;
    }

  }
}
