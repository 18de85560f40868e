/*
 * Tests how Umeng push messages become EventBus events and page calls, along with umCountEvent
 * logging, the share board and MainActivity's menu. The test registers itself on the default
 * EventBus beside the screen's subscriber. It records each event's code with the last script the
 * WebView evaluated, so page() can check both the code and the page method in order. push() feeds
 * a message into PushAgent's handler and idles the main looper so posted work finishes before
 * assertions. @After unregisters and destroys the screen, since the default EventBus is shared
 * across the process.
 */
package com.jaldaren.payment.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldaren.payment.main.adapter.MainMenuAdapter;
import com.jaldaren.payment.main.model.MenuModel;
import com.jaldaren.payment.main.model.MessageWrap;
import com.jaldaren.payment.main.webh5.WebviewActivity;
import com.jaldaren.payment.main.webh5.WebviewOuterActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.util.*;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import wendu.dsbridge.DWebView;

// push messages and their events, umCountEvent, share, the menu screen
@RunWith(RobolectricTestRunner.class)
public class PushShareMenuTest {
    private final Application app = (Application) MyApplication.applicationContext;
    /**
     * Each entry is an event code followed by the script the WebView last evaluated.
     */
    private final List<String> sent = new ArrayList<>();
    private ActivityController<WebviewActivity> ctl;
    private DWebView web;

    @Before
    public void open() {
        ctl = Robolectric.buildActivity(WebviewActivity.class).setup();
        web = ctl.get().dWebView;
        EventBus.getDefault().register(this);
    }

    @After
    public void close() {
        EventBus.getDefault().unregister(this);
        ctl.destroy();
    }

    // after the screen's subscriber: what the event sent to the page
    @Subscribe
    public void onEvent(MessageWrap m) {
        // m.code goes in front of the script, and page() later splits it off as the first four
        // characters.
        sent.add(m.code + shadowOf(web).getLastEvaluatedJavascript());
    }

    private void push(String kind, Object data) throws Exception {
        // The payload goes in as a string under extra.data, so non-JSON values such as "not json"
        // reach the app unparsed.
        JSONObject m = new JSONObject().put("display_type", kind).put("extra", new JSONObject().put("data", "" + data));
        PushAgent.getInstance(app).getMessageHandler().handleMessage(app, new UMessage(m));
        // Idling runs the work the handler posted to the main thread before the test inspects
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONObject msg(String type, Object... kv) throws Exception {
        JSONObject d = new JSONObject();
        // Arguments are key, value pairs; an odd count fails with an index error.
        for (int i = 0; i < kv.length; i += 2) d.put((String) kv[i], kv[i + 1]);
        return new JSONObject().put("type", type).put("data", d);
    }

    private JSONObject page(int i, String event) throws Exception {
        String s = sent.get(i);
        // Takes the JSON between the first ( and the last character; its data field is itself a
        // JSON array string, whose first element is returned.
        JSONObject call = new JSONObject(s.substring(s.indexOf('(') + 1, s.length() - 1));
        // For example, code 1011 plus method receiveNativePushEvent gives
        // 1011receiveNativePushEvent.
        assertEquals(event, s.substring(0, 4) + call.getString("method"));
        return new JSONArray(call.getString("data")).getJSONObject(0);
    }

    @Test
    public void pushedEventsReachThePage() throws Exception {
        push("custom", msg("pay", "orderNo", "o-1"));
        // A pay message yields two events: 1011 carrying the push itself, then 1004 carrying its
        // data.
        assertEquals("pay", page(0, "1011receiveNativePushEvent").getString("type"));
        assertEquals("o-1", page(1, "1004receiveMessageFromNative").getString("orderNo"));
        push("custom", msg("news"));
        // Other types, such as news, produce only the 1011 event.
        assertEquals(3, sent.size());
        assertEquals("news", page(2, "1011receiveNativePushEvent").getString("type"));
    }

    @Test
    public void goodbadNotificationOpensUrl() throws Exception {
        push("custom", msg("goodbad", "title", "评价", "content", "请评价", "url", "https://r"));
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("评价", n.extras.getString(Notification.EXTRA_TITLE));
        // Sending the notification's PendingIntent opens the outer WebView screen on the pushed
        // url.
        n.contentIntent.send();
        Intent o = shadowOf(app).getNextStartedActivity();
        assertEquals(WebviewOuterActivity.class.getName(), o.getComponent().getClassName());
        assertEquals("https://r", o.getStringExtra("url"));
    }

    @Test
    public void badPushDataToastsAndNotificationMessageIsLogged() throws Exception {
        push("custom", "not json");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("推送数据转换错误："));
        push("notification", "{}");
        // A message of type notification is logged under the MyApplication tag.
        assertTrue(ShadowLog.getLogsForTag("MyApplication").stream().anyMatch(l -> l.msg.startsWith("Umeng notification receiver:")));
    }

    @Test
    public void umCountEventLogsTheEvent() throws Exception {
        Bridge.call(web, "umCountEvent", new JSONObject().put("serviceId", "pay-1"));
        Bridge.call(web, "umCountEvent", new JSONObject());
        List<ShadowLog.LogItem> l = ShadowLog.getLogsForTag("MobclickAgent");
        // Without serviceId nothing is logged, so only one entry exists.
        assertEquals(1, l.size());
        assertEquals("onEvent um-event-count {type=pay-1}", l.get(0).msg);
    }

    private JSONObject share(int item) throws Exception {
        // msg builds the share fields and only its data object is sent; item picks a board entry,
        // and a negative item cancels the dialog.
        Bridge.call(web, "share", msg("", "title", "t", "thumbImg", "t.png", "description", "d", "webUrl", "https://s" + item).getJSONObject("data"));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        if (item < 0) board.cancel(); else shadowOf(board).clickOnItem(item);
        return (JSONObject) Bridge.answer(web);
    }

    @Test
    public void shareAnswersThePage() throws Exception {
        // The key order in the compared strings is part of the check.
        assertEquals("{\"data\":\"未安装微信\",\"code\":100}", share(0).toString());
        assertEquals("{\"data\":\"取消分享\",\"code\":100}", share(-1).toString());
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wx);
        // With the WeChat package installed, entry 1 sends the link to it as EXTRA_TEXT.
        assertEquals(200, share(1).getInt("code"));
        Intent out = shadowOf(ctl.get()).getNextStartedActivity();
        assertEquals("com.tencent.mm", out.getPackage());
        assertTrue(out.getStringExtra(Intent.EXTRA_TEXT).contains("https://s1"));
    }

    private static String next(MainActivity m) {
        Intent i = shadowOf(m).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void menuOpensItsScreens() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView lv = m.listView;
        assertEquals("WebViewActivity", ((TextView) lv.getChildAt(0)).getText() + "");
        assertEquals("PdfActivity", ((TextView) lv.getChildAt(1)).getText() + "");
        lv.performItemClick(null, 0, 0);
        assertEquals(WebviewActivity.class.getName(), next(m));
        lv.performItemClick(null, 1, 1);
        assertEquals(PdfActivity.class.getName(), next(m));
        // A menu entry naming a class that doesn't exist starts nothing and toasts the class name.
        lv.setAdapter(new MainMenuAdapter(m, Collections.singletonList(new MenuModel("X", "a.Nope"))));
        lv.performItemClick(null, 0, 0);
        assertNull(next(m));
        assertEquals("a.Nope", ShadowToast.getTextOfLatestToast());
        m.btn.performClick();
        assertEquals(MainActivity.class.getName(), next(m));
    }
}
