package com.xf.phonetv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpServer;
import com.xf.phonetv.updateversion.ServerReqAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

import stubserver.StaticFileServer;

/**
 * The start, not a test: runs the app under Robolectric from the manifest's launcher activity, with
 * the update check pointed at stubs/'s file server, starts each activity that the app asks for, types
 * the playlist address into MiddleActivity and prints what each screen shows.
 * mvn test -Dtest=Start [-Dplaylist=ADDRESS]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        HttpServer server = StaticFileServer.start(new File("stubs"), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        ServerReqAddress.UPDATA_VERSION_REQ = base + "xziptv.xml";
        String playlist = System.getProperty("playlist", base + "channels.m3u");
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        while (intent != null && intent.getComponent() != null) {
            int toasts = ShadowToast.shownToastCount();
            Dialog dialog = ShadowAlertDialog.getLatestDialog();
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            System.out.println("== " + activity.getClass().getSimpleName());
            EditText playlistEditText = activity.findViewById(R.id.middle_playlist);
            if (playlistEditText != null) {
                playlistEditText.setText(playlist);
                print(activity.getWindow().getDecorView(), "");
                activity.findViewById(R.id.middle_play).performClick();
            } else {
                await(() -> ShadowToast.shownToastCount() > toasts || ShadowAlertDialog.getLatestDialog() != dialog);
                print(activity.getWindow().getDecorView(), "");
                if (ShadowToast.shownToastCount() > toasts) {
                    System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                }
                if (ShadowAlertDialog.getLatestDialog() != dialog) {
                    System.out.println("dialog:");
                    print(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView(), "  ");
                }
            }
            intent = shadowOf(activity).getNextStartedActivity();
        }
        server.stop(0);
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof VideoView) {
            System.out.println(indent + "playing: " + shadowOf((VideoView) view).getVideoURIString());
        } else if (view instanceof ListView) {
            ListView listView = (ListView) view;
            System.out.println(indent + "channel list:");
            for (int i = 0; i < listView.getAdapter().getCount(); i++) {
                print(listView.getAdapter().getView(i, null, listView), indent + "  ");
            }
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    /** Runs the main looper until condition holds, 15 s at most. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
