/*
 * Checks location lookup, map navigation and PDF preview through the page bridge. It uses a
 * Geocoder shadow, simulated locations, the package manager shadow and a local HTTP server. Fields
 * are created per test instance, so each test drives its own WebviewActivity. Asynchronous results
 * are awaited by polling: toast() waits for a given toast text, and fix() waits for the evaluated
 * script to carry the simulated latitude. Some calls go through the bridge thread, so the UI work
 * they post runs only once the main looper is idled.
 */
package com.jaldaren.payment.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jaldaren.payment.main.webh5.WebviewActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** getPosionInfo, navOuterMap and previewPDF. */
@RunWith(RobolectricTestRunner.class)
public class GeoAndPdfTest {
    static final String LOC = "android.permission.ACCESS_COARSE_LOCATION", STORE = "android.permission.WRITE_EXTERNAL_STORAGE";

    // the system geocoder's answer
    @Implements(Geocoder.class)
    public static class Geo {
        /**
         * One address is shared by every lookup; the test sets its first line before the location
         * arrives so the answer carries it.
         */
        static Address address = new Address(Locale.CHINA);

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            // The coordinates and max are ignored, so any location resolves to this same address.
            return List.of(address);
        }
    }

    final Application app = RuntimeEnvironment.getApplication();
    final WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class).setup().get();
    final LocationManager lm = app.getSystemService(LocationManager.class);

    static void toast(String text) throws InterruptedException {
        Bridge.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The wait looks for the latitude's text, e.g. 30.5, in the evaluated script; the regex then
     * strips the cb( ) wrapper so the JSON can be parsed.
     */
    JSONObject fix(double lat, double lng) throws Exception {
        Location loc = new Location("gps");
        loc.setLatitude(lat);
        loc.setLongitude(lng);
        shadowOf(lm).simulateLocation(loc);
        Bridge.await(() -> String.valueOf(Bridge.script(web.dWebView)).contains("" + lat));
        return new JSONObject(Bridge.script(web.dWebView).replaceAll("^cb\\((.*)\\)$", "$1"));
    }

    @Test
    @Config(shadows = Geo.class)
    public void getPosionInfo() throws Exception {
        shadowOf(lm).setProviderEnabled("gps", false);
        // Run on another thread as the page's bridge would; the dialog and the permission request
        // it posts appear only after the main looper idles.
        Bridge.callOnBridgeThread(web.dWebView, "getPosionInfo", new JSONObject());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(LOC, shadowOf(web).getLastRequestedPermission().requestedPermissions[0]);
        // Code 1004 with -1 (denied) must end in the refusal toast.
        web.onRequestPermissionsResult(1004, new String[]{LOC}, new int[]{-1});
        toast("您拒绝了授权该功能将无法正常使用");

        shadowOf(lm).setProviderEnabled("gps", true);
        shadowOf(app).grantPermissions(LOC);
        Geo.address.setAddressLine(0, "湖北省武汉市洪山区");
        Bridge.call(web.dWebView, "getPosionInfo", new JSONObject());
        JSONObject got = fix(30.5, 114.25);
        assertEquals(200, got.getInt("code"));
        assertEquals(114.25, got.getDouble("longitude"), 0);
        assertEquals("湖北省武汉市洪山区", got.getString("address"));
        // After a granted result for 1004 locations keep flowing: the next simulated one reaches
        // the page with its own longitude.
        web.onRequestPermissionsResult(1004, new String[]{LOC}, new int[]{0}); // event 1005
        assertEquals(121.5, fix(31.25, 121.5).getDouble("longitude"), 0);
    }

    @Test
    public void navOuterMap() throws Exception {
        Bridge.call(web.dWebView, "navOuterMap", new JSONObject().put("longitude", "114.3"));
        // The error text for the missing latitude key is shown as a toast.
        toast("No value for latitude");
        JSONObject point = new JSONObject().put("latitude", "30.5").put("longitude", "114.3");
        // The bridge call returns code 0 with empty data at once; the map chooser pops up only
        // after idling.
        assertEquals("{\"code\":0,\"data\":\"\"}", Bridge.callOnBridgeThread(web.dWebView, "navOuterMap", point));
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.baidu_tv).performClick();
        toast("您尚未安装百度地图");
        // When the chosen map app is missing, only a toast appears and nothing is launched.
        assertNull(shadowOf(web).getNextStartedActivity());

        shadowOf(app.getPackageManager()).addPackage("com.autonavi.minimap");
        Bridge.call(web.dWebView, "navOuterMap", point);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.gaode_tv).performClick();
        Intent nav = shadowOf(web).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", nav.getPackage());
        // With com.autonavi.minimap added, the click starts an intent for that package whose data
        // carries the point as lat and lon query parameters.
        assertTrue(nav.getDataString().contains("lat=30.5&lon=114.3"));
    }

    PdfActivity preview(String url) throws Exception {
        Bridge.call(web.dWebView, "previewPDF", new JSONObject().put("url", url));
        return Robolectric.buildActivity(PdfActivity.class, shadowOf(web).getNextStartedActivity()).setup().get();
    }

    @Test
    public void previewPDF() throws Exception {
        // A minimal PDF whose page tree lists two pages, so the viewer should render two page
        // views.
        byte[] pdf = ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R 4 0 R]/Count 2>>endobj\n"
                + "3 0 obj<</Type/Page/Parent 2 0 R>>endobj\n4 0 obj<</Type /Page/Parent 2 0 R>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF").getBytes();
        AtomicInteger hits = new AtomicInteger();
        // Port 0 picks a free port. Every request is counted, and any path other than /doc.pdf
        // gets 404 with length -1, meaning no body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            hits.incrementAndGet();
            boolean ok = x.getRequestURI().getPath().equals("/doc.pdf");
            x.sendResponseHeaders(ok ? 200 : 404, ok ? pdf.length : -1);
            if (ok) x.getResponseBody().write(pdf);
            x.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            shadowOf(app).grantPermissions(STORE);
            PdfActivity shown = preview(base + "/doc.pdf");
            Bridge.await(() -> shown.findViewById(R.id.pdfView) != null);
            // The first child of pdfView holds one view per page, which is 2 for this document.
            assertEquals(2, ((ViewGroup) ((ViewGroup) shown.findViewById(R.id.pdfView)).getChildAt(0)).getChildCount());
            shown.back_imgview.performClick();
            assertTrue(shown.isFinishing());

            preview(base + "/gone.pdf");
            toast("数据加载错误");
            shadowOf(app).denyPermissions(STORE);
            preview(base + "/doc.pdf").onRequestPermissionsResult(1001, new String[]{STORE}, new int[]{-1});
            toast("您拒绝了app读写权限");
            // Two hits, doc.pdf and then gone.pdf: with storage denied, the third preview never
            // downloads.
            assertEquals(2, hits.get());
            // Started without an intent, the viewer has no URL to load.
            Robolectric.buildActivity(PdfActivity.class).setup();
            toast("资源地址为空");
        } finally {
            server.stop(0);
        }
    }
}
