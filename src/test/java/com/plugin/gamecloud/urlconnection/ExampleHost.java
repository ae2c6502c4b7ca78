/*
 * Runs the whole popup flow once as a demonstration. It points the config fetch at a local file
 * server and registers a host callback that builds and shows the popup from the received config.
 * It then starts the fetch and idles the main looper until a dialog exists or the fetch has
 * failed. At the end it prints the popup's texts instead of asserting them.
 */
package com.plugin.gamecloud.urlconnection;

import static com.plugin.gamecloud.MainLooper.idleUntil;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.plugin.commonlibrary.CloudBean;
import com.plugin.commonlibrary.LoginCallback;
import com.plugin.commonlibrary.NewsManange;
import com.plugin.gamecloud.CommonDialog;
import com.plugin.gamecloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cloudfiles.CloudFileServer;

/**
 * The example: plays the host game, which fetches its cloud popup config from the stand-in cloud
 * file server and shows it. Run with: mvn -B test -Dtest=ExampleHost
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    /**
     * Both fields are written by the callback on the main thread and polled by idleUntil, which
     * runs that looper itself.
     */
    private CommonDialog dialog;
    private boolean failed;

    @Test
    public void run() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CloudFileServer server = new CloudFileServer();
        // The fetch is pointed at the local server's address, which ends in "/".
        URLHttpApiUtils.haiwaiHttpUrl = server.url();
        // The callback is registered before the fetch starts, so the result has a receiver.
        NewsManange.setLoginInstance(new LoginCallback() {
            @Override
            public void onSccueess(CloudBean bean) {
                dialog = new CommonDialog(activity, R.style.Joke_CustomDialogTheme,
                        LayoutInflater.from(activity).inflate(R.layout.joke_cloud_dialog, null), bean,
                        activity.getDrawable(R.drawable.bg_btn_cancel), activity.getDrawable(R.drawable.joke_button_selector),
                        activity.getDrawable(R.drawable.joke_dialog_bg), activity.getDrawable(R.drawable.joke_dialog_bg_png),
                        activity.getDrawable(R.drawable.bg_btn_cancel), "Game", "1.0");
                dialog.show();
            }

            @Override
            public void onFail(String msg, int code) {
                System.out.println("failed: " + code + " " + msg);
                failed = true;
            }
        });
        URLHttpApiUtils.haiwaiHttp(activity);
        // The wait gives up after MainLooper's limit, so dialog may still be null, which the check
        // below covers.
        idleUntil(() -> dialog != null || failed);
        // The server is stopped before printing, because the dialog's texts are already set.
        server.stop();
        if (dialog != null) {
            System.out.println("shown: " + dialog.isShowing());
            System.out.println("title: " + dialog.getTitle().getText());
            // The product title view is found by its tag rather than through a getter.
            System.out.println("product: " + ((TextView) dialog.getView().findViewWithTag("joke_dialog_product_title")).getText());
            System.out.println("content: " + dialog.getContent().getText());
            System.out.println("cancel: " + dialog.getCancel().getText());
            System.out.println("confirm: " + dialog.getConfirm().getText());
        }
    }
}
