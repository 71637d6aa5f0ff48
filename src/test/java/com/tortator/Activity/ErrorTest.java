/*
 * Runs screens with nothing listening on BASE_URL's port, because this class does not extend
 * ApiServerTest, or against a minimal HttpServer that one test starts. A refused connection
 * reaches the user as the NoConnectionError message in a toast, and the progress dialog is
 * dismissed. A failed mp3 download on either about screen toasts "Download failed". A reply whose
 * message is not "success" leaves the sub-sub-category list without an adapter, even though it
 * holds data rows.
 */
package com.tortator.Activity;

import static com.tortator.ApiServerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.tortator.Drawer.Abouttheinstitute;
import com.tortator.Drawer.AckScreen;
import com.tortator.Util.AppUtils;
import com.tortator.buffhealth.R;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Requests that fail, and replies that don't say "success". */
@RunWith(RobolectricTestRunner.class)
public class ErrorTest {

    /**
     * The sub-sub-category screen for sub-category 26, shared by the tests that open that screen.
     */
    Intent subCategory = new Intent(RuntimeEnvironment.getApplication(), Sub_SubCategory.class).putExtra("category_id", "2")
            .putExtra("subcategory_id", "26").putExtra("category_name", "Breeds").putExtra("subcategory_name", "Videos");

    @Test
    public void aFailedRequestToastsItsErrorAndDropsTheProgress() throws Exception {
        Sub_SubCategory screen = Robolectric.buildActivity(Sub_SubCategory.class, subCategory).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // With no listener the connection is refused, Volley reports a NoConnectionError, and the
        // toast carries AppUtils' sentence for it.
        assertEquals("No connection to the server", ShadowToast.getTextOfLatestToast());
        // The latest dialog is the progress dialog, which the error path must have dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailedDownloadSaysSo() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (Class<? extends Activity> screen : Arrays.asList(Abouttheinstitute.class, AckScreen.class)) {
            // Clearing the toasts lets each wait see only the current screen's failure, not the
            // previous screen's toast.
            ShadowToast.reset();
            Robolectric.buildActivity(screen).setup().get().findViewById(R.id.iv_download).performClick();
            waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void aReplyWithoutSuccessLeavesTheListEmpty() throws Exception {
        // Binds the loopback address on BASE_URL's port so the app's requests reach this handler.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(AppUtils.BASE_URL).getPort()), 0);
        server.createContext("/", exchange -> {
            // A reply with well-formed data rows but message "failed" shows the screen goes by the
            // message, not by whether data is present.
            byte[] body = "{\"message\":\"failed\",\"data\":[{\"id\":\"1\",\"category\":\"2\",\"subcategory\":\"26\",\"name\":\"A\",\"name_in_hindi\":\"A\",\"color\":\"#000000\",\"category_name\":\"B\",\"subcategory_name\":\"V\"}]}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Sub_SubCategory screen = Robolectric.buildActivity(Sub_SubCategory.class, subCategory).setup().get();
            // The log under "get-sub_subcategory" marks that the reply was handled before the list
            // is checked.
            waitFor(() -> !ShadowLog.getLogsForTag("get-sub_subcategory").isEmpty());
            // A null adapter means no list was ever bound.
            assertNull(((RecyclerView) screen.findViewById(R.id.rv_subcategory)).getAdapter());
        } finally {
            // Stopping in finally frees the port for later tests even when an assertion fails.
            server.stop(0);
        }
    }
}
