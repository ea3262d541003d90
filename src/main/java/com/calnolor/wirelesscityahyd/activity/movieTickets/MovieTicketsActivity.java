package com.calnolor.wirelesscityahyd.activity.movieTickets;

import android.app.Activity;
import android.os.Bundle;

import com.calnolor.wirelesscityahyd.util.AppUtils;

/** 电影票: the movie-ticket partner's page, which the portal names for the app id "movieTickets". */
public class MovieTicketsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // There is no layout of its own: the page is opened under the app id "movieTickets" with
        // the title 电影票.
        AppUtils.getInstance().openCommonPage(this, "movieTickets", "电影票");
    }
}
