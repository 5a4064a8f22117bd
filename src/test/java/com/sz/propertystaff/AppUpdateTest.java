/*
 * Robolectric tests that drive the app update module the way JavaScript would, passing a config
 * map to startDownload. They then check the installer intent, the failure toast, or the storage
 * request and the settings dialog. Each test serves a small APK body from a loopback HTTP server
 * on a free port, so the download runs over a real connection.
 */
package com.sz.propertystaff;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.sun.net.httpserver.HttpServer;
import com.sz.propertystaff.reactnative.module.AppUpdateModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    /**
     * The content is arbitrary; the first test compares the downloaded file with it byte for byte.
     */
    private static final byte[] APK = "new version of the app".getBytes();
    private HttpServer server;
    private String apkUrl;
    private ReactContext context;

    @Before
    public void serveApk() throws Exception {
        // Port 0 lets the OS pick a free port, which is read back below to build the URL; a
        // backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Only /staff.apk has a handler, so other paths, such as missing.apk in the failure test,
        // get the server's 404.
        server.createContext("/staff.apk", exchange -> {
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(APK);
            }
        });
        server.start();
        apkUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/staff.apk";
        // Starting the app gives a React context whose current activity hosts dialogs and records
        // started intents.
        context = JsSide.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void downloadsTheApkAndOpensTheInstaller() throws Exception {
        grantStorage();
        ShadowActivity activity = shadowOf(context.getCurrentActivity());

        startDownload(apkUrl);
        // The download finishes on another thread and reports on the UI thread, so the test keeps
        // running the main looper until an activity start appears.
        JsSide.waitFor(() -> activity.peekNextStartedActivity() != null);

        Intent installer = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer's data is a file Uri, so its path leads straight to the downloaded APK.
        assertArrayEquals(APK, Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
    }

    @Test
    public void aFailedDownloadSaysSoAndInstallsNothing() throws Exception {
        grantStorage();

        startDownload(apkUrl.replace("staff.apk", "missing.apk"));
        JsSide.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("新版本下载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        // After a failed download no activity, the installer included, may have been started.
        assertNull(shadowOf(context.getCurrentActivity()).getNextStartedActivity());
    }

    @Test
    public void withoutStorageItAsksAndOffersTheSettings() {
        Activity activity = context.getCurrentActivity();

        startDownload(apkUrl);

        // Without a storage grant the module is expected to request write and then read storage in
        // that order and to show an explanation dialog.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                request.requestedPermissions);
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("首置员工端需要存储权限，才能继续操作。可在应用权限中放心设置。", shadowOf(alert).getMessage());
        // Clearing earlier starts first means the activity read below can only come from the
        // dialog button.
        shadowOf(activity).clearNextStartedActivities();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the click queued on the main looper before the started activity is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void startDownload(String url) {
        WritableMap config = Arguments.createMap();
        config.putString("downloadUrl", url);
        config.putString("version", "2.1.0");
        config.putInt("versionCode", 210);
        context.getNativeModule(AppUpdateModule.class).startDownload(config);
    }
}
