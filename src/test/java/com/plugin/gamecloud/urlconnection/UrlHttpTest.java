/*
 * Tests the HTTP helpers against a local file server that serves a temporary folder. The config
 * fetch must deliver a CloudBean, or a 404, to the registered login callback. The common string
 * callback must unwrap a status/msg/content envelope, and the file download must write the body
 * and report progress. Results are stored in fields by the main-thread callbacks, and idleUntil
 * runs the main looper until they arrive.
 */
package com.plugin.gamecloud.urlconnection;

import static com.plugin.gamecloud.MainLooper.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.plugin.commonlibrary.CloudBean;
import com.plugin.commonlibrary.LoginCallback;
import com.plugin.commonlibrary.NewsManange;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cloudfiles.CloudFileServer;

@RunWith(RobolectricTestRunner.class)
public class UrlHttpTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CloudFileServer server;
    private String result;
    private String failure;
    private int failCode;

    @Before
    public void setUp() throws Exception {
        // The three bodies are a status 1 envelope with content, a status 0 envelope with a
        // message, and an empty body.
        write("ok.txt", "{\"status\":1,\"msg\":\"\",\"content\":\"hello\"}");
        write("refused.txt", "{\"status\":0,\"msg\":\"refused\"}");
        write("empty.txt", "");
        // The server starts after the files are written and serves this folder on a free loopback
        // port.
        server = new CloudFileServer(folder.getRoot());
    }

    @After
    public void tearDown() {
        server.stop();
        // The static callback is cleared so that one test's callback can't receive another test's
        // results.
        NewsManange.setLoginInstance(null);
    }

    private void write(String name, String text) throws Exception {
        Files.write(new File(folder.getRoot(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The one-element array lets the anonymous callback pass the bean back to the test.
     */
    private void loginInstance(final CloudBean[] bean) {
        NewsManange.setLoginInstance(new LoginCallback() {
            @Override
            public void onSccueess(CloudBean cloudBean) {
                bean[0] = cloudBean;
            }

            @Override
            public void onFail(String msg, int code) {
                failure = msg;
                failCode = code;
            }
        });
    }

    @Test
    public void configFetchHandsThePackagesCloudBeanToTheLoginInstance() throws Exception {
        // This server serves the default web files folder, whose files supply the config this test
        // expects.
        CloudFileServer cloud = new CloudFileServer();
        final CloudBean[] bean = new CloudBean[1];
        loginInstance(bean);
        try {
            URLHttpApiUtils.haiwaiHttpUrl = cloud.url();
            URLHttpApiUtils.haiwaiHttp(RuntimeEnvironment.getApplication());
            idleUntil(() -> bean[0] != null);
        } finally {
            // The server is stopped even if the wait throws.
            cloud.stop();
        }
        assertEquals("New version", bean[0].getDialogTitle());
        assertEquals("Game Cloud", bean[0].getDialogProductTitle());
        assertEquals("https://appsite.example/later", bean[0].getDialogCancelClickLink());
        assertEquals(1, bean[0].getCanceledOnTouchOutsideState());
    }

    @Test
    public void configFetchReportsAMissingConfigToTheLoginInstance() throws Exception {
        loginInstance(new CloudBean[1]);
        // The extra none/ path segment makes every config path miss, so the server answers 404.
        URLHttpApiUtils.haiwaiHttpUrl = server.url() + "none/";
        URLHttpApiUtils.haiwaiHttp(RuntimeEnvironment.getApplication());
        // JUnit creates a new instance for each test, so failCode starts at 0 and any reported
        // code ends the wait.
        idleUntil(() -> failCode != 0);
        assertEquals(404, failCode);
    }

    private void get(String name) throws Exception {
        UrlHttpUtil.get(server.url() + name, new URLHttpCommonCallBack(new RequestCallback<String>() {
            @Override
            public void onSuccess(String content) {
                result = content;
            }

            @Override
            public void onFailure(String msg, int code) {
                failure = msg;
                failCode = code;
            }
        }));
        // The wait ends on either outcome, so result and failure must be reset before reuse, as
        // the failure test does.
        idleUntil(() -> result != null || failure != null);
    }

    @Test
    public void commonCallBackGivesTheContentOfStatusOne() throws Exception {
        get("ok.txt");
        assertEquals("hello", result);
    }

    @Test
    public void commonCallBackFailsOtherwise() throws Exception {
        get("refused.txt");
        assertEquals("refused", failure);
        // A refused envelope still arrives with HTTP 200, so failCode carries the HTTP code rather
        // than the envelope status.
        assertEquals(200, failCode);
        // failure is reset so the next wait doesn't end at once on the old message.
        failure = null;
        get("empty.txt");
        // An empty body is reported as "response error".
        assertEquals("response error", failure);
        assertEquals(200, failCode);
        failure = null;
        get("missing.txt");
        // The file is not in the folder, so the 404 reaches onFailure through UrlHttpUtil's branch
        // for codes outside 2xx.
        assertEquals(404, failCode);
        // result stays null because none of the three calls succeeded.
        assertNull(result);
    }

    @Test
    public void downloadFileWritesTheBodyAndReportsProgress() throws Exception {
        // 100000 bytes take many reads of up to 8192 bytes, so several progress posts occur; the
        // nonzero last byte tells the copy apart from an all-zero file of the same size.
        byte[] body = new byte[100000];
        body[99999] = 7;
        Files.write(new File(folder.getRoot(), "app.apk").toPath(), body);
        File dir = folder.newFolder("cache");
        final File[] file = new File[1];
        final float[] progress = new float[2];
        UrlHttpUtil.downloadFile(server.url() + "app.apk", new CallBackUtil.CallBackFile(dir.getPath(), "got.apk") {
            @Override
            public void onFailure(int code, String errorMessage) {
                failCode = code;
            }

            @Override
            public void onResponse(File response) {
                file[0] = response;
            }

            @Override
            public void onProgress(float percent, long total) {
                progress[0] = percent;
                progress[1] = total;
            }
        });
        // The progress posts are queued on the same handler before the response post, so the last
        // progress has already run when file[0] is set.
        idleUntil(() -> file[0] != null);
        assertEquals(new File(dir, "got.apk"), file[0]);
        assertArrayEquals(body, Files.readAllBytes(file[0].toPath()));
        // The last post is 100000 * 100 / 100000, which is 100.
        assertEquals(100f, progress[0], 0.001f);
        assertEquals(100000f, progress[1], 0.001f);
    }
}
