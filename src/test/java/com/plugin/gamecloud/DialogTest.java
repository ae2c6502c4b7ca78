/*
 * Checks, under Robolectric, how the cloud popup and the install popup react to their inputs. The
 * cloud popup tests cover which views a config shows or hides, whether the dialog can be
 * cancelled, which link each button opens, and when a cached download gets deleted. The install
 * popup tests cover what its open button does when the package is installed, when the APK file
 * already exists, and when the download fails. Each test builds a fresh activity with a fake https
 * browser registered, shows a dialog through a helper, and reads the started intents back from the
 * activity's shadow.
 */
package com.plugin.gamecloud;

import static com.plugin.gamecloud.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.plugin.commonlibrary.CloudBean;
import com.plugin.commonlibrary.NewsManange;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {

    private Activity activity;

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so the dialogs get a live
        // window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // a browser, as openBrowser starts a link only where an activity resolves it
        ComponentName browser = new ComponentName("test.browser", "test.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        // The component is registered first, then given an https VIEW filter, so that https links
        // resolve to it.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    /**
     * Gson parses the JSON into the bean before the layout is inflated and the dialog is shown;
     * the literal "null" yields a null bean.
     */
    private CommonDialog commonDialog(String json) {
        View view = LayoutInflater.from(activity).inflate(R.layout.joke_cloud_dialog, null);
        CommonDialog dialog = new CommonDialog(activity, R.style.Joke_CustomDialogTheme, view,
                new Gson().fromJson(json, CloudBean.class), activity.getDrawable(R.drawable.bg_btn_cancel),
                activity.getDrawable(R.drawable.joke_button_selector), activity.getDrawable(R.drawable.joke_dialog_bg),
                activity.getDrawable(R.drawable.joke_dialog_bg_png), activity.getDrawable(R.drawable.bg_btn_cancel),
                "Game", "v1.0");
        dialog.show();
        return dialog;
    }

    /**
     * The tests pass true only after installing a matching package, and false when the popup has
     * to use a file.
     */
    private InsideDialog insideDialog(boolean isInstall) {
        InsideDialog dialog = new InsideDialog(activity, activity.getDrawable(R.drawable.joke_button_selector),
                activity.getDrawable(R.drawable.joke_dialog_bg_png), activity.getDrawable(R.drawable.joke_dialog_bg_png),
                "Game", isInstall);
        dialog.show();
        return dialog;
    }

    /**
     * Each call takes the next started intent off the queue, so two calls check two starts in
     * click order; with nothing started, the intent is null and the call throws.
     */
    private void assertBrowsed(String url) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(url), intent.getData());
    }

    @Test
    public void cloudPopupFollowsTheBean() {
        CommonDialog dialog = commonDialog("{dialogTitle:'',dialogProductTitle:'Product',dialogContent:'Body',"
                + "dialogConfirmStr:'Update',dialogConfirmClickLink:'https://appsite.example/update',"
                + "dialogCancelStr:'Later',dialogCancelClickLink:'https://appsite.example/later',"
                + "canceledOnTouchOutsideState:1}");
        assertTrue(dialog.isShowing());
        // An empty dialogTitle hides the title view.
        assertEquals(View.GONE, dialog.getTitle().getVisibility());
        assertEquals("Body", dialog.getContent().getText().toString());
        assertEquals("Later", dialog.getCancel().getText().toString());
        assertEquals("Update", dialog.getConfirm().getText().toString());
        assertEquals("Game", dialog.getAppName().getText().toString());
        assertEquals("v1.0", dialog.getAppVirsion().getText().toString());
        // A canceledOnTouchOutsideState of 1 makes the dialog not cancelable.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(340, dialog.getWindow().getAttributes().width);

        // Each button must start a browser intent for its own link.
        dialog.getConfirm().performClick();
        assertBrowsed("https://appsite.example/update");
        dialog.getCancel().performClick();
        assertBrowsed("https://appsite.example/later");
    }

    @Test
    public void cloudPopupWithoutLinksDismisses() {
        // Without a cancel state, the int field keeps its default of 0, and the dialog stays
        // cancelable.
        CommonDialog dialog = commonDialog("{dialogTitle:'Title',dialogConfirmStr:'OK',dialogCancelStr:'No'}");
        assertEquals(View.VISIBLE, dialog.getTitle().getVisibility());
        // A missing dialogContent hides the content view.
        assertEquals(View.GONE, dialog.getContent().getVisibility());
        assertTrue(shadowOf(dialog).isCancelable());
        // Without click links, each button only dismisses the dialog.
        dialog.getConfirm().performClick();
        assertFalse(dialog.isShowing());

        dialog = commonDialog("{dialogConfirmStr:'OK',dialogCancelStr:'No'}");
        dialog.getCancel().performClick();
        assertFalse(dialog.isShowing());
        // Neither click started an activity, so the queue is empty.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void defaultPopupLinksToTheWebsite() {
        // A null bean falls back to built-in texts and a built-in website link, and the dialog is
        // not cancelable.
        CommonDialog dialog = commonDialog("null");
        assertEquals("TIPS:", dialog.getTitle().getText().toString());
        assertEquals("Link to website", dialog.getConfirm().getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getConfirm().performClick();
        assertBrowsed("https://appsite.example");

        // The flag is set first so the test can see that the cancel click resets it.
        NewsManange.isDialog = true;
        dialog.getCancel().performClick();
        assertFalse(NewsManange.isDialog);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void creatingACommonDialogDeletesAStaleDownload() throws Exception {
        // The install popup is built here only to learn the cached APK path, and that file is then
        // created.
        File apk = new File(insideDialog(false).apkPath);
        assertTrue(apk.createNewFile());
        // A save time 19 minutes old keeps the file when the next popup is created, and one 21
        // minutes old deletes it, so the age limit lies between the two.
        SharePreUtils.putString(activity, "apk_save_time", String.valueOf(System.currentTimeMillis() - 19 * 60 * 1000));
        commonDialog("null");
        assertTrue(apk.exists());
        SharePreUtils.putString(activity, "apk_save_time", String.valueOf(System.currentTimeMillis() - 21 * 60 * 1000));
        commonDialog("null");
        assertFalse(apk.exists());
    }

    /**
     * findViewsWithText matches views whose text contains the search text, ignoring case;
     * requiring exactly one match also checks that the text is unique.
     */
    private View button(InsideDialog dialog, String text) {
        ArrayList<View> views = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, views.size());
        return views.get(0);
    }

    @Test
    public void installedPopupOpensTheFirstInstalledPackage() {
        PackageInfo info = new PackageInfo();
        info.packageName = "cn.mc.sq";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // Installing a fake package gives the open button something to launch.
        shadowOf(activity.getPackageManager()).installPackage(info);

        InsideDialog dialog = insideDialog(true);
        assertTrue(dialog.isShowing());
        // These two calls only assert that the app name and the installed label are each shown
        // once.
        button(dialog, "Game");
        button(dialog, "最新版本已安装");
        button(dialog, "打开").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("cn.mc.sq", intent.getComponent().getPackageName());
        // The launch targets an activity in that package whose class name ends in
        // .LoadingActivity.
        assertTrue(intent.getComponent().getClassName().endsWith(".LoadingActivity"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void installedPopupInstallsTheCachedDownload() throws Exception {
        // With install set to false and the APK already on disk, the open button passes the file
        // to the system installer.
        InsideDialog dialog = insideDialog(false);
        assertTrue(new File(dialog.apkPath).createNewFile());
        button(dialog, "打开").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The intent's file URI has to point at the same cached path.
        assertEquals(dialog.apkPath, intent.getData().getPath());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void installedPopupDismissesWhenTheDownloadFails() throws Exception {
        final InsideDialog dialog = insideDialog(false);
        button(dialog, "打开").performClick();
        // The dialog closes only after the background download reports failure on the main looper,
        // so the looper is idled until then; no installer intent may follow.
        idleUntil(() -> !dialog.isShowing());
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
