/*
 * Hosts a Weex page whose URL comes from the "weex_url" argument: onCreateView inflates the layout
 * and attaches the Weex view to its container, and onViewCreated sets the display size and picks
 * how to load the page. The choice compares two numbers kept in the "JsTime" preferences under the
 * file name derived from the URL, and it records one of them so that a later creation can take the
 * cached path.
 */
package com.calnolor.wirelesscityahyd.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.util.ScreenUtil;
import com.calnolor.wirelesscityahyd.util.SharedPreferencesUtil;
import com.calnolor.wirelesscityahyd.util.WeexUtils;
import com.calnolor.wirelesscityahyd.weex.BaseWeexFragment;

public class WeexPageFragment extends BaseWeexFragment {

    private String url = "";

    private View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the URL stays empty instead of null.
        url = bundle != null ? bundle.getString("weex_url") : "";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_check;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void loadData() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_check, container, false);
        FrameLayout mContainer = (FrameLayout) rootView.findViewById(R.id.container);
        attachWeexView(mContainer);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        displayWidth = ScreenUtil.getDisplayWidth(activity);
        // The height leaves out 93 dp converted to pixels, e.g. a height of 1920 at density 2.0
        // gives 1920 - 186 = 1734, with any fraction cut off by the cast.
        displayHeight = (int) (ScreenUtil.getDisplayHeight(activity) - activity.getResources().getDisplayMetrics().density * 93);
        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(activity, "JsTime");
        String fileName = WeexUtils.getFilenameByUrl(url);
        // Both values default to "0" and are parsed as longs, so a stored value that is not a
        // decimal number throws NumberFormatException.
        String mTime = sharedPreferencesUtil.get(fileName, "0");
        String loc = sharedPreferencesUtil.get(fileName + "loc", "0");
        long mTimel = Long.parseLong(mTime);
        long locl = Long.parseLong(loc);
        // Example: a stored "1500" and a loc of "1200" give 1200 < 1500, so the page loads by URL
        // and loc becomes "1500"; next time the values are equal and the cached form is used if
        // WeexUtils finds a cache file.
        if (locl < mTimel) {
            loadWeexPage(url);
            sharedPreferencesUtil.add(fileName + "loc", mTime);
        } else if (WeexUtils.isCacheFileExists(activity, url)) {
            loadWeexPage(url, true);
        } else {
            loadWeexPage(url);
        }
    }


}
