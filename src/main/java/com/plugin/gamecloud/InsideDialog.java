/*
 * Builds a non-cancelable notice dialog entirely in code, with a scaled background, an icon and
 * name header, two fixed text lines and one button. The button's action depends on the isInstall
 * flag passed to the constructor. When it is true, openBm checks a fixed list of package names in
 * order, launches an activity in the first one installed, and then dismisses. When it is false,
 * confirmView installs the APK already in the cache directory, or downloads it to that same path
 * and installs it. The path matches the one CommonDialog writes and ages out.
 */
package com.plugin.gamecloud;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.plugin.gamecloud.urlconnection.CallBackUtil;
import com.plugin.gamecloud.urlconnection.UrlHttpUtil;

import java.io.File;

public class InsideDialog extends Dialog {

    /**
     * Cache directory plus a fixed file name; download passes the same directory and name to the
     * downloader, so confirmView's exists check finds what it wrote.
     */
    String apkPath;
    /**
     * Read only when the button is clicked, and it picks between launching an installed app and
     * installing the APK.
     */
    boolean mInstalls;

    /**
     * The dialog cannot be closed by the back key or an outside tap, so it ends only through the
     * button's paths, each of which reaches dismiss.
     */
    public InsideDialog(Context context, Drawable buttonConfirm, Drawable layoutBg, Drawable appicon, String name, boolean isInstall) {
        super(context, android.R.style.Theme_Material_Dialog_NoActionBar);
        apkPath =  context.getCacheDir().getAbsolutePath()+"/bamen20.apk";
        mInstalls = isInstall;
        View view = initView(layoutBg,buttonConfirm,appicon,name);
        setContentView(view);
        //不是影响返回键
        setCancelable(false);
        //设置点击外部无影响
        setCanceledOnTouchOutside(false);
    }

    private View initView(Drawable layoutBg,Drawable buttonConfirm,Drawable appicon,String name) {
        LinearLayout rootLayout = new LinearLayout(getContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // The root is 200 dp tall, matching the height that resize scales the background to.
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DpiConvert.dp2px(getContext(), 200));

        rootLayout.setLayoutParams(rootParams);
        // resize requires layoutBg to be a non-null BitmapDrawable; any other drawable type makes
        // the constructor throw.
        rootLayout.setBackground(resize(layoutBg));

        //header 
        LinearLayout headerLayout = new LinearLayout(getContext());
        headerLayout.setGravity(Gravity.CENTER_VERTICAL);
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The 55 dp header holds the 49 dp icon with a 30 dp left margin, and the text column sits
        // 8 dp to its right.
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DpiConvert.dp2px(getContext(), 55));
        headerLayout.setLayoutParams(headerParams);

        // icon 
        ImageView iconView = new ImageView(getContext());
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(DpiConvert.dp2px(getContext(), 49), DpiConvert.dp2px(getContext(), 49));
        iconParams.leftMargin = DpiConvert.dp2px(getContext(), 30);

        iconView.setLayoutParams(iconParams);
        iconView.setImageDrawable(appicon);
        headerLayout.addView(iconView);

        LinearLayout infoLayout = new LinearLayout(getContext());
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        // MATCH_PARENT here fills whatever header width remains after the icon and its margins.
        LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DpiConvert.dp2px(getContext(), 49));
        infoParams.leftMargin = DpiConvert.dp2px(getContext(), 8);
        infoLayout.setLayoutParams(infoParams);

        TextView nameView = new TextView(getContext());
        nameView.setTextColor(Color.parseColor("#323232"));
        nameView.setTextSize(16);
        nameView.setText(name);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        nameView.setLayoutParams(nameParams);
        infoLayout.addView(nameView);

        headerLayout.addView(infoLayout);

        rootLayout.addView(headerLayout);

        // tip

        TextView tipView = new TextView(getContext());
        tipView.setText("温馨提示");
        tipView.setGravity(Gravity.CENTER_HORIZONTAL);
        tipView.setTextColor(Color.parseColor("#323232"));
        tipView.setTextSize(16);
        LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tipParams. topMargin = DpiConvert.dp2px(getContext(), 15);
        tipView.setLayoutParams(tipParams);


        rootLayout.addView(tipView);

       // version 
       TextView versionView = new TextView(getContext());
       versionView.setTextSize(18);
       versionView.setTextColor(Color.parseColor("#323232"));
       versionView.setGravity(Gravity.CENTER_HORIZONTAL);
       versionView.setText("最新版本已安装");
       LinearLayout.LayoutParams versionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
       versionParams. topMargin = DpiConvert.dp2px(getContext(), 15);
       versionParams.leftMargin =DpiConvert.dp2px(getContext(), 15);
       versionParams.rightMargin = DpiConvert.dp2px(getContext(), 16);
       versionView.setLayoutParams(versionParams);
       rootLayout.addView(versionView);
       // button
       Button openButton = new Button(getContext());
       openButton.setTextColor(Color.parseColor("#ffffff"));
       openButton.setText("打开");
       openButton.setTextSize(14);
       // A fixed 180 by 40 dp button, centered horizontally, with a 20 dp gap above it.
       LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(DpiConvert.dp2px(getContext(), 180), DpiConvert.dp2px(getContext(), 40));
       buttonParams.topMargin = DpiConvert.dp2px(getContext(), 20);
       buttonParams.gravity = Gravity.CENTER_HORIZONTAL;
       openButton.setLayoutParams(buttonParams);
       openButton.setBackground(buttonConfirm);
       // The decision reads mInstalls at click time rather than when the view is built.
       openButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if(mInstalls){
                   openBm(getContext());
               }else {
                   confirmView();
               }
           }
        });
      rootLayout.addView(openButton);

      return rootLayout;
    }

       /**
        * 图片缩放
        *
        * */
    private Drawable resize(Drawable image) {
       Bitmap b = ((BitmapDrawable) image).getBitmap();
       Bitmap bitmapResized = Bitmap.createScaledBitmap(b, DpiConvert.dp2px(getContext(), 300), DpiConvert.dp2px(getContext(), 200), false);
       return new BitmapDrawable(getContext().getResources(), bitmapResized);
    }
    

    /**
     * 启动第一个已安装的应用，然后关闭弹框
     */
    private void openBm(Context mContext) {
        try {
            String modifierPackageName1 = "com.zhangkongapp.joke.bamenshenqi";
            String modifierPackageName2 = "cn.mc.sq";
            String modifierPackageName3 = "cn.maocai.gamekiller";
            String modifierPackageName4 = "com.joke.bamenshenqi.mgame";
            String modifierPackageName5 = "com.joke.bamenshenqi.forum";
            String modifierPackageName6 = "com.joke.bamenshenqi.help";
            String modifierPackageName7 = "com.joke.bamenshenqi.assistant";

            // Each lookup runs only while nothing has been found yet, so the earliest installed
            // package in the list wins. A NameNotFoundException for one name is swallowed, and the
            // search moves on to the next name.
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = mContext.getPackageManager().getApplicationInfo(modifierPackageName1,0);
            } catch (PackageManager.NameNotFoundException e) {

            }
            if(applicationInfo == null){
                try {
                    applicationInfo = mContext.getPackageManager().getApplicationInfo(modifierPackageName2,0);
                } catch (PackageManager.NameNotFoundException e) {

                }
            }
            if(applicationInfo == null){
                try {
                    applicationInfo = mContext.getPackageManager().getApplicationInfo(modifierPackageName3,0);
                } catch (PackageManager.NameNotFoundException e) {

                }
            }
            if(applicationInfo == null){
                try {
                    applicationInfo = mContext.getPackageManager().getApplicationInfo(modifierPackageName4,0);
                } catch (PackageManager.NameNotFoundException e) {

                }
            }
            if(applicationInfo == null){
                try {
                    applicationInfo = mContext.getPackageManager().getApplicationInfo(modifierPackageName5,0);
                } catch (PackageManager.NameNotFoundException e) {

                }
            }
            if(applicationInfo == null){
                try {
                    applicationInfo = mContext.getPackageManager().getApplicationInfo(modifierPackageName6,0);
                } catch (PackageManager.NameNotFoundException e) {

                }

            }
            if(applicationInfo == null){
                try {
                    applicationInfo = mContext.getPackageManager().getApplicationInfo(modifierPackageName7,0);
                } catch (PackageManager.NameNotFoundException e) {

                }

            }
            if(applicationInfo != null){
                Intent intent = new Intent();
                // A fixed activity class is targeted inside whichever package was found.
                // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity. A
                // launch failure is swallowed by the outer catch.
                ComponentName cn = new ComponentName(applicationInfo.packageName, "com.joke.bamenshenqi.mvp.ui.activity.LoadingActivity");
                intent.setComponent(cn);
                intent.setAction(Intent.ACTION_MAIN);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

            }

        } catch (Exception e) {
        }
        // Runs after every outcome, including when no package is installed, in which case the
        // dialog just closes.
        dismiss();
    }

    /**
     * The dialog stays open while a download runs; only the install path here dismisses at once.
     */
    private void confirmView() {
        //如果已下载 直接安装
        File file = new File(apkPath);
        // Any file at the path counts as downloaded; no size or content check is made before
        // installing.
        if(file.exists()){
            AppUpdateUtils.installNormal(getContext(), apkPath, getContext().getPackageName());
            dismiss();
        }else {
            download();
        }
    }


    private void download() {
        // The file is saved under the cache directory with the same name that apkPath points to.
        UrlHttpUtil.downloadFile("https://downloads.example/apptg/app.apk", new CallBackUtil.CallBackFile(getContext().getCacheDir().getAbsolutePath(),"bamen20.apk") {
            @Override
            public void onFailure(int code, String errorMessage) {
                
                // A failed download closes the dialog with no message shown to the user.
                dismiss();
            }

            @Override
            public void onResponse(File response) {
                // Installation starts only when a file is returned, but the dialog is dismissed in
                // either case.
                if(response != null){
                    AppUpdateUtils.installNormal(getContext(), apkPath, getContext().getPackageName());
                }
              
                //关闭自定义弹框
                dismiss();
            }

            @Override
            public void onProgress(float progress, long total) {
            }
        });
    }
    

}
