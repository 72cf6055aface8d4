/*
 * Checks BaseWebViewActivity against Robolectric's WebView shadow. It covers the URL the page
 * loads, with deviceInfo taken from ANDROID_ID unless the intent opts out or the URL already
 * carries userInfo. It also covers the user agent, the offline error page and retry, back and
 * close, the injs JavaScript bridge, and the image picker across a recreate. Most tests open the
 * page through open(), which builds the intent and launches it with Screens; the other helpers
 * read the WebView shadow and the title view.
 */
package com.prisaren.happyfamilyphone.baselibrary.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.prisaren.happyfamilyphone.baselibrary.R;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.ui.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseWebViewActivityTest {

    /**
     * A plain URL with no query, so the tests can tell whether "?" or "&" was added.
     */
    private static final String PAGE = "http://content.example/web4/help.html";

    @Before
    public void setUp() {
        // Starts every test with no signed-in user.
        UserCache.getInstance().clearUser();
        // This ANDROID_ID is the value the page appends as deviceInfo.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    @Test
    public void opensTheRoute_loadsWithDeviceInfo_showsTitle_bridgeInstalled_backCloses() {
        // Opens through the route with url and title extras; Screens.navigated then returns the
        // intent that was built.
        ARouter.getInstance().build("/base/BaseWebViewActivity").withString("url", PAGE).withString("title", "帮助").navigation();
        BaseWebViewActivity page = Screens.launch(BaseWebViewActivity.class, Screens.navigated("/base/BaseWebViewActivity"));
        WebView web = page.findViewById(R.id.webView);
        // With no query in the URL, deviceInfo is added after "?".
        assertEquals(PAGE + "?deviceInfo=a1b2c3", shadowOf(web).getLastLoadedUrl());
        assertEquals("帮助", title(page));
        assertTrue(shadowOf(web).getJavascriptInterface("injs") instanceof BaseJsInterface);
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web.getSettings().getMixedContentMode()); // no http scripts in https pages

        page.findViewById(R.id.back).performClick();
        assertTrue(page.isFinishing());
    }

    // ---- the rules the job rests on

    @Test
    public void deviceInfo_joinsAnExistingQuery() {
        // With an existing query, deviceInfo is joined with "&".
        assertEquals(PAGE + "?a=1&deviceInfo=a1b2c3", loaded(open(PAGE + "?a=1", false)));
    }

    @Test
    public void noDeviceInfo_whenAskedOrAlreadyCarried_andTheAgentIsHx() {
        // With noNeedDeviceInfo true the URL is loaded as given.
        BaseWebViewActivity page = open(PAGE, true);
        assertEquals(PAGE, loaded(page));
        assertEquals("hx", web(page).getSettings().getUserAgentString());
        // A URL that already carries userInfo gets no deviceInfo even when the flag is false.
        assertEquals(PAGE + "?userInfo=1", loaded(open(PAGE + "?userInfo=1", false)));
    }

    @Test
    public void offline_showsTheErrorPage_retryLoadsOnceOnline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The original network is saved so it can be restored for the retry.
        shadowOf(cm).setActiveNetworkInfo(null);
        BaseWebViewActivity page = open(PAGE, true);
        // A null last URL means loadUrl was never called while offline.
        assertNull(loaded(page));
        assertEquals(View.VISIBLE, page.findViewById(R.id.error).getVisibility());
        assertEquals(page.getString(R.string.base_net_error), ShadowToast.getTextOfLatestToast());

        // Back online before retry, so the retry load can succeed and the error view hides.
        shadowOf(cm).setActiveNetworkInfo(online);
        page.findViewById(R.id.tv_retry).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.error).getVisibility());
        assertEquals(PAGE, loaded(page));
    }

    @Test
    public void backWithHistory_goesBackInThePage_closeStillCloses() {
        BaseWebViewActivity page = open(PAGE, true);
        // With history, back goes back inside the WebView once and the activity stays open.
        shadowOf(web(page)).setCanGoBack(true);
        page.findViewById(R.id.back).performClick();
        assertEquals(1, shadowOf(web(page)).getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.findViewById(R.id.iv_close).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void imagePicker_bringsNoPicture_theLoadingCloses() {
        BaseWebViewActivity page = open(PAGE, true);
        // Dismisses the loading dialog as the page load would, before the picker result comes in.
        page.dismissLoading(); // the page has loaded
        Screens.idle();
        // The result intent has no extras at all.
        page.onActivityResult(201, 104, new Intent()); // the picker answers without a path
        Screens.idle();
        // The loading fragment must be gone after a result that brings no picture.
        assertNull(page.getSupportFragmentManager().findFragmentByTag("loading"));
    }

    @Test
    public void theBridge_givesTheAppkey_setsTheTitle_andClosesThePage() {
        BaseWebViewActivity page = open(PAGE, true);
        BaseJsInterface injs = (BaseJsInterface) shadowOf(web(page)).getJavascriptInterface("injs");
        assertEquals("hjh-phone", JSON.parseObject(injs.getUserInfo()).getString("appkey")); // the manifest's APP_KEY
        injs.setWebViewTitle("新标题");
        Screens.idle();
        assertEquals("新标题", title(page));
        // An empty title from the page restores the title from the intent.
        injs.setWebViewTitle("");
        Screens.idle();
        assertEquals("标题", title(page));
        injs.closePage();
        assertTrue(page.isFinishing());
    }

    @Test
    public void imagePicker_screenTurnedWhileChoosing_thePageGetsNoCancel_andNoDeadDialogStays() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseWebViewActivity.class)
                .putExtra("url", PAGE).putExtra("title", "标题").putExtra("noNeedDeviceInfo", true);
        // Built through a controller rather than open() so the activity can be recreated.
        ActivityController<BaseWebViewActivity> turned = Robolectric.buildActivity(BaseWebViewActivity.class, intent).setup();
        WebView before = web(turned.get());
        ((BaseJsInterface) shadowOf(before).getJavascriptInterface("injs")).openImagePicker("{\"count\":3}");
        Screens.idle();
        assertTrue(turned.get().getSupportFragmentManager().findFragmentByTag("showBottomSelectDialog") instanceof BottomDialog);

        // Recreating mimics a screen turn while the selection dialog is open.
        turned.recreate();
        Screens.idle();
        // The old WebView must receive no JavaScript, e.g. no cancel callback into the page.
        assertNull(shadowOf(before).getLastEvaluatedJavascript());
        assertNull(turned.get().getSupportFragmentManager().findFragmentByTag("showBottomSelectDialog"));
    }

    @Test
    public void theBridge_recordsAMinute_whenThePageGivesNoDuration() {
        BaseJsInterface injs = (BaseJsInterface) shadowOf(web(open(PAGE, true))).getJavascriptInterface("injs");
        injs.openAudioRecording("{}");
        // With no duration in the JSON the recording route is opened with 60 seconds.
        assertEquals(60, Screens.navigated("/main/KxAudioRecordActivity").getIntExtra("duration", 0));
    }

    /**
     * Both helper launches use the fixed title "标题", which the bridge test expects back after an
     * empty title.
     */
    private static BaseWebViewActivity open(String url, boolean noNeedDeviceInfo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseWebViewActivity.class)
                .putExtra("url", url).putExtra("title", "标题").putExtra("noNeedDeviceInfo", noNeedDeviceInfo);
        return Screens.launch(BaseWebViewActivity.class, intent);
    }

    private static WebView web(BaseWebViewActivity page) {
        return page.findViewById(R.id.webView);
    }

    /**
     * Returns null when the page never called loadUrl.
     */
    private static String loaded(BaseWebViewActivity page) {
        return shadowOf(web(page)).getLastLoadedUrl();
    }

    private static String title(BaseWebViewActivity page) {
        return ((TextView) page.findViewById(R.id.title)).getText().toString();
    }
}
