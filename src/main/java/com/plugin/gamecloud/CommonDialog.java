/*
 * Shows a prompt dialog built from a caller-supplied view whose widgets are found by tag and then
 * filled either from a CloudBean or, when no bean is given, from fixed English text. The
 * constructor first deletes a cached APK older than twenty minutes, using the millisecond time
 * stored under "apk_save_time", and only then looks up widgets and binds data. Button listeners
 * either dismiss the dialog or open a link through openBrowser, and the cancel paths also clear
 * the shared NewsManange.isDialog flag. download writes the APK to the same cache path, records
 * the save time that the next constructor checks, and starts installation.
 */
package com.plugin.gamecloud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.plugin.commonlibrary.CloudBean;
import com.plugin.commonlibrary.NewsManange;
import com.plugin.gamecloud.urlconnection.CallBackUtil;
import com.plugin.gamecloud.urlconnection.UrlHttpUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Widget fields stay null until findViewBy runs in the constructor, so the getters below return
 * null if construction failed early.
 */
public class CommonDialog extends Dialog{
    /**
     * View上一级Activity
     */
    private Activity mActivity;
    /**
     * 本对象自带上下文
     */
    private Context context;
    /**
     * 自定义View
     */
    private View view;
    /**
     * 弹框配置
     */
    private CloudBean bean;
    /**
     * 取消
     */
    private TextView cancel;
    /**
     * 确认
     */
    private Button confirm;
    /**
     * 标题
     */
    private TextView title;
    /**
     * 最外层布局
     */
    private LinearLayout layout;
    /**
     * 内容
     */
    private TextView content;
    /**
     * App Icon
     */
    private ImageView appIcon;
    /**
     * App Name
     */
    private TextView appName;
    /**
     * App Version
     */
    private TextView appVirsion;
    /**
     * 模版样式
     */
    private int mStyle;
    /**
     * dialog样式背景
     */
    private Drawable mLayoutBg;
    /**
     * 图标
     */
    private Drawable mAppIcon;
    /**
     * 取消按钮背景
     */
    private Drawable mBgBtnCancel;
    /**
     * 确认按钮背景
     */
    private Drawable mBtnConfirmbg;
    /**
     * 产品
     */
    private TextView productTitle;
    /**
     * 应用名
     */
    private String mAppName;

    public static String TAG = "BmCloud";

    /**
     * Found by tag like the other widgets; only download changes its progress and visibility.
     */
    private ProgressBar mProgress;
    /**
     * Cache directory plus a fixed file name; download writes to this same location, so the age
     * check and the install both use one file.
     */
    private String apkPath;

    /**
     * The whole body sits in one try block, so any failure is logged and swallowed, and the dialog
     * can be left without content or with only some widgets bound.
     */
    public CommonDialog(Context context, int Style, View view, CloudBean bmCloud,Drawable buttonCancel,Drawable buttonConfirm,
                        Drawable layoutBg,Drawable appIcon,Drawable bgBtnCancel,String appName,String appVirsion) {
        super(context, Style);
        try {
            Log.i(TAG, "41::::"+context.toString());
            // The context must be an Activity; any other context throws ClassCastException here,
            // which jumps to the catch and skips setContentView and all binding.
            this.mActivity = (Activity) context;
            Log.i(TAG, "42::::");
            this.context = context;
            this.view = view;
            Log.i(TAG, "4343::::"+bmCloud);
            this.bean = bmCloud;
            this.mStyle = Style;
            this.mLayoutBg = layoutBg;
            this.mAppIcon = appIcon;
            this.mBgBtnCancel = bgBtnCancel;
            // Only bgBtnCancel is kept for the cancel button; initData applies it and so replaces
            // the buttonCancel background set in findViewBy whenever the bean has cancel text.
            this.mBtnConfirmbg = buttonConfirm;
            this.mAppName = appName;
            Log.i(TAG, "43::::");
            //判断文件是否存在
            apkPath =  context.getCacheDir().getAbsolutePath()+"/bamen20.apk";
            // A null, empty or "0" value means no download time was recorded, and the age check is
            // skipped.
            String time=SharePreUtils.getString(context,"apk_save_time");
            if(time != null && !"".equals(time) && !"0".equals(time)){
                Log.i(TAG, "44::::");
                try {
                    long cur= System.currentTimeMillis();
                    long oldTime=Long.parseLong(time);
                    // The limit is 20*60*1000 = 1,200,000 ms; a file saved at time t is deleted
                    // once the dialog is built after t+1,200,000, for example at t+1,300,000. A
                    // value that fails to parse is caught and the file is kept.
                    if(cur-oldTime > (20*60*1000)){
                        //超过20分钟删除安装包
                        File file = new File(apkPath);
                        if (file.exists()) {
                            file.delete(); //删除文件
                        }
                    }
                }catch (Exception e){

                }

            }
            Log.i(TAG, "45::::");
            // findViewBy must run before initData, which writes into the widgets it looks up; a
            // tag missing from the view leaves a field null and makes a later setter throw into
            // the catch below.
            setContentView(view);
            findViewBy(buttonCancel,buttonConfirm,layoutBg);
            Log.i(TAG, "46::::");
            initData(appIcon,appName,appVirsion);
            Log.i(TAG, "47::::");
        } catch (Exception e) {
            Log.i(TAG, "48::::");
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        Window win = this.getWindow();
        // A transparent window background lets the custom layout's own background show without the
        // default dialog frame around it.
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.CENTER;
        // Width and height are fixed at 340 by 300 dp, whatever the content size.
        params.width = DpiConvert.dp2px(context,340);
        params.height = DpiConvert.dp2px(context,300);
        win.setAttributes(params);
    }
    /**
     * 给控件初始化和设置监听
     *
     */
    private void findViewBy(Drawable buttonCancel,Drawable buttonConfirm,Drawable layoutBg) {
        layout = view.findViewWithTag("joke_dialog_top_layout");
        cancel = view.findViewWithTag("joke_dialog_cancel");
        confirm = view.findViewWithTag("joke_dialog_confirm");
        appIcon =  view.findViewWithTag("joke_dialog_icon");
        appName = view.findViewWithTag("joke_dialog_name");
        appVirsion = view.findViewWithTag("joke_dialog_version");
        title = view.findViewWithTag("joke_dialog_title");
        content = view.findViewWithTag("joke_dialog_content");
        productTitle = view.findViewWithTag("joke_dialog_product_title");
        mProgress = view.findViewWithTag("joke_dialog_progress");
        if(layoutBg != null){
            layout.setBackground(layoutBg);
        }
        if(buttonCancel != null){
            cancel.setBackground(buttonCancel);
        }
        if(buttonConfirm != null){
            confirm.setBackground(buttonConfirm);
        }
    }

    /**
     * initData
     *
     */
    private void initData(Drawable icon, String strName, String strVirsion) {
        Log.i(TAG, "initData: 1 ");
        if(bean != null){
            if(TextUtils.isEmpty(bean.getDialogCancelStr())){
                // GONE drops the cancel button from the layout, whereas an empty confirm text
                // below uses INVISIBLE and keeps its space.
                cancel.setVisibility(View.GONE);
            }else{
                cancel.setVisibility(View.VISIBLE);
                cancel.setBackground(mBgBtnCancel);
                cancel.setText(bean.getDialogCancelStr());
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is cleared before choosing the action; when a cancel link
                        // exists the browser opens and the dialog stays open.
                        NewsManange.isDialog = false;
                        if(TextUtils.isEmpty(bean.getDialogCancelClickLink())){
                            dismiss();
                        }else {
                           openBrowser(bean.getDialogCancelClickLink());
                        }
                    }
                });
            }
            if(TextUtils.isEmpty(bean.getDialogConfirmStr())){
                confirm.setVisibility(View.INVISIBLE);
            }else{
                confirm.setVisibility(View.VISIBLE);
                Log.i(TAG, "initData: "+bean.getDialogConfirmStr());
                confirm.setText(bean.getDialogConfirmStr());
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm never clears isDialog; without a link it only dismisses,
                        // otherwise confirmView opens the bean's confirm link.
                        if(TextUtils.isEmpty(bean.getDialogConfirmClickLink())){
                            dismiss();
                        }else {
                           confirmView();
                        }
                    }
                });
            }
            Log.i(TAG, "initData: 2 ");
            if(TextUtils.isEmpty(bean.getDialogTitle())){
                title.setVisibility(View.GONE);
            }else{
                title.setVisibility(View.VISIBLE);
                title.setText(bean.getDialogTitle());
            }
            Log.i(TAG, "initData: productTitle2  " +productTitle);
            Log.i(TAG, "initData: 3 ");
            Log.i(TAG, "initData: productTitle "+bean.getDialogProductTitle());
            Log.i(TAG, "initData: 4 ");
            if(TextUtils.isEmpty(bean.getDialogProductTitle())){
                productTitle.setVisibility(View.GONE);
            }else{
                productTitle.setVisibility(View.VISIBLE);
                productTitle.setText(bean.getDialogProductTitle());
            }
            Log.i(TAG, "initData: 5 ");
            if(TextUtils.isEmpty(bean.getDialogContent())){
                content.setVisibility(View.GONE);
            }else {
                content.setVisibility(View.VISIBLE);
                content.setText(bean.getDialogContent());
            }
            // Only the value 1 blocks the back key and outside taps; every other value lets both
            // close the dialog.
            if(bean.getCanceledOnTouchOutsideState() == 1){
                //不是影响返回键
                setCancelable(false);
                //设置点击外部无影响
                setCanceledOnTouchOutside(false);
            }else {
                //返回键可关闭
                setCancelable(true);
                //点击外部可关闭
                setCanceledOnTouchOutside(true);
            }
            // Icon, name and version come from the constructor arguments in both branches, not
            // from the bean.
            appIcon.setImageDrawable(icon);
            appName.setText(strName);
            appVirsion.setText(strVirsion);
        }else{
            //不是影响返回键
            setCancelable(false);
            //设置点击外部无影响
            setCanceledOnTouchOutside(false);
            appIcon.setImageDrawable(icon);
            appName.setText(strName);
            appVirsion.setText(strVirsion);
            title.setText("TIPS:");
            // Html.fromHtml renders the site name in bold and in the given colour inside the
            // message.
            content.setText(Html.fromHtml("The latest version has been released, please go to <b><font color=\"#FFDB26\">appsite.example</font></b> to download"));
            cancel.setText("Cancel");
            confirm.setText("Link to website");

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsManange.isDialog = false;
                    // Clears the shared flag and then dismisses through cancelView.
                    cancelView();
                }
            });

            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null bean, confirmView opens the fixed site address.
                    confirmView();
                }
            });
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 设置弹出框显示的状态
     */
    public CommonDialog setCanceledOnTouch(boolean flag) {
        setCanceledOnTouchOutside(flag);
        return this;
    }

    /**
     * 设置弹出框显示的状态
     */
    public CommonDialog setBackCancel(boolean backCancel) {
        setCancelable(backCancel);
        return this;
    }

    /**
     * 获取弹出框的view
     */
    public View getView() {
        return view;
    }

    /**
     * 获取实体bean
     */
    public CloudBean getBean() {
        return bean;
    }

    /**
     * 获取取消按钮
     */
    public TextView getCancel() {
        return cancel;
    }

    /**
     * 获取确认按钮
     */
    public Button getConfirm() {
        return confirm;
    }

    /**
     * 获取弹框的标题
     */
    public TextView getTitle() {
        return title;
    }

    /**
     * 获取弹框的内容
     */
    public TextView getContent() {
        return content;
    }

    public ImageView getAppIcon() {
        return appIcon;
    }

    public TextView getAppName() {
        return appName;
    }

    public TextView getAppVirsion() {
        return appVirsion;
    }

    public LinearLayout getLayout() {
        return layout;
    }

    /**
     * 从Assets中读取图片
     */
    private Drawable loadImageFromAssets(Context ctx, String strImg) {
        try {
            InputStream is = ctx.getResources().getAssets().open(strImg);
            return Drawable.createFromStream(is, null);
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将String 转为 Double
     *
     */
    private Double getStringToDouble(String str, Double defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(str);
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    /**
     * 确认按钮点击
     */
    private void confirmView() {
        // In the bean branch this is reached only when the confirm link is non-empty; a null bean
        // falls back to the fixed site.
        openBrowser(bean != null ? bean.getDialogConfirmClickLink() : "https://appsite.example");
    }


    /**
     * open link
     */
    private void openBrowser(String url) {
        Log.i(TAG, "openBrowser: "+url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // If no installed app can handle the URI, nothing starts and the dialog stays open with no
        // message.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    private void download() {
        // The target directory and file name match apkPath, which onResponse passes to the
        // installer.
        UrlHttpUtil.downloadFile(bean.getDialogConfirmClickLink(), new CallBackUtil.CallBackFile(context.getCacheDir().getAbsolutePath(),"bamen20.apk") {
            @Override
            public void onFailure(int code, String errorMessage) {
                // On failure the confirm button and cancel are restored and the progress bar
                // hidden, so the user can try again or leave.
                confirm.setText("下载出错");
                confirm.setClickable(true);
                cancel.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.GONE);

            }

            @Override
            public void onResponse(File response) {
                confirm.setClickable(true);
                cancel.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.GONE);
                confirm.setText("安装");
                if(response != null){
                    long time=System.currentTimeMillis();
                    // The save time is stored before installing, so a later dialog deletes this
                    // file once it is over twenty minutes old.
                    SharePreUtils.putString(context,"apk_save_time",String.valueOf(time));
                    AppUpdateUtils.installNormal(context,apkPath, context.getPackageName());
                    NewsManange.isDialog = false;
                }
            }

            @Override
            public void onProgress(float progress, long total) {
                // The float is truncated, so a progress of 42.7 is shown as 42.
                mProgress.setProgress((int) progress);
            }
        });
    }


    /**
     * 取消按钮点击
     */
    private void cancelView() {
        // The only dismissal path that is not a browser launch; the no-bean cancel listener calls
        // it after clearing isDialog.
        dismiss();
    }
}
