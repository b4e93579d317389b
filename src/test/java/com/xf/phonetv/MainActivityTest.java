package com.xf.phonetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.xf.phonetv.activity.MainActivity;
import com.xf.phonetv.activity.MiddleActivity;
import com.xf.phonetv.updateversion.ServerReqAddress;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import stubserver.StaticFileServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Starts MainActivity against an update file with that content (null: none, so 404). */
    private MainActivity start(String updateFile) throws Exception {
        if (updateFile != null) {
            Files.writeString(folder.getRoot().toPath().resolve("xziptv.xml"), updateFile);
        }
        if (server == null) {
            server = StaticFileServer.start(folder.getRoot(), 0);
        }
        return launch("http://127.0.0.1:" + server.getAddress().getPort() + "/xziptv.xml");
    }

    private MainActivity launch(String updateAddress) throws Exception {
        ServerReqAddress.UPDATA_VERSION_REQ = updateAddress;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        ImageView loading = controller.get().findViewById(R.id.main_program_loading_image);
        assertTrue(((AnimationDrawable) loading.getDrawable()).isRunning());
        controller.start().resume();
        Start.await(() -> loading.getVisibility() == View.GONE);
        assertEquals(View.GONE, loading.getVisibility());
        return controller.get();
    }

    private static String update(int versionCode) {
        return "<update><versionCode>" + versionCode + "</versionCode><versionName>" + versionCode
                + ".0</versionName><versionDesc>new</versionDesc><downloadUrl>http://updates.example/a.apk</downloadUrl></update>";
    }

    @Test
    public void noUpdateShowsVersionAndOpensMiddle() throws Exception {
        MainActivity activity = start(update(1));
        assertEquals("v1.0", ((TextView) activity.findViewById(R.id.version_info)).getText().toString());
        assertEquals(activity.getString(R.string.version_isLatest), ShadowToast.getTextOfLatestToast());
        assertEquals(MiddleActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newerVersionOnWifiShowsDialogThatDownloads() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MainActivity activity = start(update(2));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getTitle().toString().contains("2.0"));
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://updates.example/a.apk", download.getDataString());
    }

    @Test
    public void newerVersionOffWifiOnlyToasts() throws Exception {
        MainActivity activity = start(update(2));
        assertEquals(activity.getString(R.string.update_inWifi), ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void failedRequestOrUnreadableFileToastsError() throws Exception {
        MainActivity activity = start(null);
        assertEquals(activity.getString(R.string.check_version_error), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        start("<update><versionName>2.0</versionName></update>");
        assertEquals(activity.getString(R.string.check_version_error), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void silentServerTimesOut() throws Exception {
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            MainActivity activity = launch("http://127.0.0.1:" + silent.getLocalPort() + "/xziptv.xml");
            assertEquals(activity.getString(R.string.connect_timeout), ShadowToast.getTextOfLatestToast());
        }
    }
}
