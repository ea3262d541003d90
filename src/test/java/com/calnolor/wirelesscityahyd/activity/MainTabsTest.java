/*
 * Presses each tab and control of MainActivity as a user would and checks what appears. Each test
 * starts a local PortalServer empty and loads it with only the answers it needs. open writes the
 * login state into preferences before building the activity, and shown finds the pager page the
 * user sees. Tests then wait on the portal or idle the main looper before asserting.
 */
package com.calnolor.wirelesscityahyd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;
import com.calnolor.wirelesscityahyd.appwidget.ImageCycleView;
import com.calnolor.wirelesscityahyd.fragment.BusinessFragment;
import com.calnolor.wirelesscityahyd.fragment.GrowthSystemFragment;
import com.calnolor.wirelesscityahyd.fragment.HomeFragment;
import com.calnolor.wirelesscityahyd.fragment.MineFragment;
import com.calnolor.wirelesscityahyd.fragment.MostLoveFragment;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's five tabs, each pressed as the user presses it. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    /**
     * One per test, closed after each, so recorded requests and answers do not carry over.
     */
    private PortalServer portal;

    /** The settings' server on this machine, answering none of the screen's requests. */
    @Before
    public void startPortal() throws Exception {
        portal = new PortalServer();
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    private MainActivity open(boolean loggedIn) {
        return open(loggedIn, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /**
     * The login state and user name are written before the activity is built, since it reads them
     * from preferences while starting.
     */
    private MainActivity open(boolean loggedIn, Intent intent) {
        RuntimeEnvironment.getApplication().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).edit()
                .putString("havelogin", loggedIn ? "true" : "false").putString("username", "13800000000").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs work posted to the main thread during setup so the first fragment is in place.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The pager's fragment that its adapter shows to the user. */
    private Fragment shown(MainActivity main) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // A fragment counts as shown only if its view sits directly in the pager and its
            // user-visible hint is set. The first such fragment wins, and null means none matched.
            if (fragment.getView() != null && fragment.getView().getParent() == pager && fragment.getUserVisibleHint()) {
                return fragment;
            }
        }
        return null;
    }

    private void press(MainActivity main, int tab) {
        main.findViewById(tab).performClick();
        // Idles after the click so fragment transactions and posted work finish before any
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachTabShowsItsScreen() {
        MainActivity main = open(true);
        assertTrue(shown(main) instanceof HomeFragment);
        press(main, R.id.most_love_tab);
        assertTrue(shown(main) instanceof MostLoveFragment);
        press(main, R.id.transport_tab);
        assertTrue(shown(main) instanceof BusinessFragment);
        press(main, R.id.mine_tab);
        assertTrue(shown(main) instanceof MineFragment);
        press(main, R.id.growth_tab);
        // The growth tab is not a pager page; it shows its own container with a
        // GrowthSystemFragment in it.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_growth_content).getVisibility());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.ll_growth_content) instanceof GrowthSystemFragment);
        press(main, R.id.home_tab);
        assertTrue(shown(main) instanceof HomeFragment);
        // Going back home hides that container again.
        assertEquals(View.GONE, main.findViewById(R.id.ll_growth_content).getVisibility());
    }

    @Test
    public void theBusinessTabShowsTheOnlineMalls() throws Exception {
        // Two malls, each with an empty linkApp; the grid should get one child per mall.
        portal.answer("tradingArea.jsp", "{\"onLineMall\":[{\"webTitle\":\"甲\",\"imageUrl\":\"http://img/1.png\",\"linkApp\":\"\"},"
                + "{\"webTitle\":\"乙\",\"imageUrl\":\"http://img/2.png\",\"linkApp\":\"\"}]}");
        MainActivity main = open(true);
        press(main, R.id.transport_tab);
        ViewPager malls = (ViewPager) main.findViewById(R.id.bussiness_viewpager_online);
        // Waits for the answer to arrive and the pager to lay out its first page.
        PortalServer.await(() -> malls.getAdapter() != null && malls.getChildCount() > 0);
        assertEquals(2, ((GridView) malls.findViewById(R.id.gridview_id)).getChildCount());
    }

    @Test
    public void aScanInTheBusinessTabOpensOnlyALinkOnAListedHost() {
        // Lists the host that business-tab scans are allowed to open.
        RuntimeEnvironment.getApplication().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).edit()
                .putString("scavengingfilter", "portal.example").commit();
        MainActivity main = open(true);
        press(main, R.id.transport_tab);
        Fragment business = shown(main);
        // The link's host ends in the listed host, so the browser opens.
        business.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("result", "http://q.portal.example/fs/fs.jsp?a=1"));
        assertEquals(WebBrowserActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The listed host appears only in the query, not in the host, so nothing opens.
        business.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("result", "http://shop.example/fs.jsp?a=1&portal.example"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theMostLoveTabShowsTheLookBackCards() throws Exception {
        // Two cards, only the first with an imgWidth; the page fields report a further page.
        portal.answer("favouriteRecomList.jsp", "{\"retcode\":\"0\",\"page\":\"1\",\"nextPage\":\"2\",\"pageMax\":\"2\",\"favouriteRecomList\":["
                + "{\"name\":\"甲\",\"imageUrl\":\"http://img/1.png\",\"imgWidth\":50},{\"name\":\"乙\",\"imageUrl\":\"http://img/2.png\"}]}");
        MainActivity main = open(true);
        press(main, R.id.most_love_tab);
        ViewGroup left = (ViewGroup) main.findViewById(R.id.content_left);
        ViewGroup right = (ViewGroup) main.findViewById(R.id.content_right);
        PortalServer.await(() -> left.getChildCount() + right.getChildCount() == 2);
        // The cards split across the two columns, the first on the left and the second on the
        // right.
        assertEquals(1, left.getChildCount());
        assertEquals(1, right.getChildCount());
        assertEquals("甲", ((TextView) left.getChildAt(0).findViewById(R.id.wonderful_histry_name)).getText().toString());
        assertEquals("乙", ((TextView) right.getChildAt(0).findViewById(R.id.wonderful_histry_name)).getText().toString());
        // The left card's image takes its width from imgWidth.
        assertEquals(50, left.getChildAt(0).findViewById(R.id.wrap_imager).getLayoutParams().width);
    }

    @Test
    public void homeHeaderStartsBelowTheStatusBarTint() {
        // Logged out, so the screen does not need the account answers.
        MainActivity main = open(false);
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        View tint = decor.getChildAt(decor.getChildCount() - 1); // laid over the content by BaseActivity
        int[] header = new int[2];
        main.findViewById(R.id.title_firlabel).getLocationOnScreen(header);
        // The header's top on screen must not lie above the tint's bottom edge; the message shows
        // both values.
        assertTrue(header[1] + " < " + tint.getBottom(), header[1] >= tint.getBottom());
    }

    @Test
    public void mineTabAsksAGuestToLogIn() {
        MainActivity main = open(false);
        press(main, R.id.mine_tab);
        // The latest dialog is the login prompt raised by the tab press.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您还未登录，确定登录吗？", ((TextView) dialog.findViewById(R.id.dialog_message_label)).getText().toString());
        // Confirming it must open the login screen.
        dialog.findViewById(R.id.confirm_button).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyPhoneBalanceLeavesTheMineTabStanding() throws Exception {
        // The balance is an empty string, which the tab must take without changing its text.
        portal.answer("getAccount.msp", "{\"retcode\":0,\"retdata\":{\"account\":{\"balance\":\"\"}}}");
        MainActivity main = open(true);
        press(main, R.id.mine_tab);
        TextView bill = (TextView) main.findViewById(R.id.mine_main_new_huafei);
        String before = bill.getText().toString();
        main.findViewById(R.id.mine_main_new_tongxin_layout).performClick();
        // Waits until the portal has served the call and OkHttp has no calls running, then idles
        // so the callback runs on the main thread.
        PortalServer.await(() -> portal.request("getAccount.msp") != null
                && OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The bill text stays as it was before the press.
        assertEquals(before, bill.getText().toString());
    }

    @Test
    public void aScanLinkHasTheScanPayModuleCheckItsKeyFirst() throws Exception {
        // Camera permission is granted up front so the scan link can go ahead without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // These extras open the scan-pay module straight from the launch intent.
        open(true, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("operateType", "2").putExtra("linkApp", "scancodepay"));
        // Only the arrival of the validation request is checked, not its answer.
        PortalServer.awaitTicking(() -> portal.request("validateAppKey.htm") != null);
        assertNotNull(portal.request("validateAppKey.htm"));
    }

    @Test
    public void aCityWithoutAFloatingAdShowsNone() throws Exception {
        // A result of "0" with no ad data.
        portal.answer("suspension.jsp", "{\"result\":\"0\"}");
        MainActivity main = open(true);
        View floating = main.findViewById(R.id.rl_suspend01);
        // Waits for the layout that the answer leads to, a right margin of 20, before checking
        // that the ad stays hidden.
        PortalServer.await(() -> ((ViewGroup.MarginLayoutParams) floating.getLayoutParams()).rightMargin == 20);
        assertEquals(20, ((ViewGroup.MarginLayoutParams) floating.getLayoutParams()).rightMargin);
        assertTrue(floating.getVisibility() != View.VISIBLE);
    }

    @Test
    public void homeNewsNotInThreesFillWholePagesOnly() throws Exception {
        // Four items: pages hold three each, so only one full page fits and the fourth item is
        // left out.
        portal.answer("news_newTopAndVideo.msp", "{\"retdata\":[{\"title\":\"1\",\"wap_url\":\"http://n/1\"},"
                + "{\"title\":\"2\",\"wap_url\":\"http://n/2\"},{\"title\":\"3\",\"wap_url\":\"http://n/3\"},"
                + "{\"title\":\"4\",\"wap_url\":\"http://n/4\"}]}");
        MainActivity main = open(true);
        ViewGroup news = (ViewGroup) main.findViewById(R.id.viewFlipper_news);
        PortalServer.await(() -> news.getChildCount() > 0);
        // One child, since 4 items make one full page of three.
        assertEquals(1, news.getChildCount());
    }

    @Test
    public void aHomeBannerWithoutAChannelOpensItsPage() throws Exception {
        // linkMode "2" with a url and an empty imageUrl; clicking the banner should open the page
        // at that url.
        portal.answer("homeLifeList.jsp", "{\"homeId\":\"1\",\"banner\":[{\"linkMode\":\"2\",\"url\":\"http://127.0.0.1/banner\",\"name\":\"甲\",\"imageUrl\":\"\"}]}");
        MainActivity main = open(true);
        ViewGroup pager = (ViewGroup) ((ImageCycleView) main.findViewById(R.id.ad_view)).getChildAt(0);
        PortalServer.await(() -> pager.getChildCount() > 0);
        // Drains the activities started while loading, so the next one read is the click's.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        pager.getChildAt(0).performClick();
        Intent banner = shadowOf(main).getNextStartedActivity();
        assertEquals(BannerDetailActivity.class.getName(), banner.getComponent().getClassName());
        // The banner's url is passed on unchanged as the "url" extra.
        assertEquals("http://127.0.0.1/banner", banner.getStringExtra("url"));
    }
}
