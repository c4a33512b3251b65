/*
 * Shows a non-cancelable update dialog that either opens the package URL in another app or
 * downloads and installs the APK in place. setStatus must come before setFileUrl: with status 1
 * setFileUrl starts a background read of the file size into fileLength, which the progress math
 * later divides by. The update button starts DownUtils.MultiThreadDownload with an UpdateCallback,
 * whose calls are turned into handler messages so the views change on the handler's thread. On
 * completion the handler launches the system installer and finishes the hosting activity.
 */
package com.cs.csgamesdk.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs.csgamesdk.util.DownCallback;
import com.cs.csgamesdk.util.DownUtils;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.mastersdk.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

/**
 * 覆盖安装更新APK
 */
public class CSGameUpdateDialog extends Dialog {

    private Context mContext;
    private View dialogView;
    private Button update;
    private ProgressBar progress_bar;
    private TextView tv_update_size, cs_tv_uprade_jindu; //更新文件的大小,更新的进度
    private LinearLayout cs_linearlayout_upgrade_show;
    private long fileLength;  //文件长度
    private RelativeLayout frameProbar;
    /**
     * Message codes for mhandler; FILE_SIZE is sent by readFileSize but has no branch in the
     * handler, so only the field fileLength carries the size.
     */
    private final int PROGRESS = 1000;  //下载中
    private final int LOADFAIL = 1001; //下载失败
    private final int FILE_SIZE = 1002; //文件大小
    private final int COMPLETE = 1003;  //下载完成
    private boolean isLoading = false; //是否正在下载
    private UpdateCallback updateCallback = new UpdateCallback();
    private String apkPath;
    /**
     * 0 means open apkPath in another app; any other value means download inside the dialog.
     */
    private int statueCode;
    private Dialog mDialog;

    public CSGameUpdateDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * mContext is assigned after the theme constructor returns and must be an Activity, since it
     * is cast to one for the download and on completion.
     */
    public CSGameUpdateDialog(Context mContext) {
        this(mContext, ResourceUtil.getStyleId(mContext, "renew_dialog"));
        this.mContext = mContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void setFileUrl(String url) {
        this.apkPath = url;
        // Only status 1 reads the size, so a status set after this call leaves fileLength at 0.
        if (statueCode == 1) {
            readFileSize(apkPath); //获取文件大小
        }
    }

    public void setStatus(int code) {
        this.statueCode = code;

    }


    /**
     * 读取后台更新文件的大小
     */
    private void readFileSize(final String urlPath) {
        // Runs on a background thread; getContentLength returns -1 when the server sends no
        // length, and on an IOException the trace is printed and fileLength keeps its previous
        // value.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    URL url = new URL(urlPath);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("GET");
                    httpURLConnection.setRequestProperty("Charset", "UTF-8");
                    httpURLConnection.connect();
                    //根据响应获取文件大小
                    fileLength = httpURLConnection.getContentLength();
                    httpURLConnection.disconnect();
                    System.out.println("file length---->" + fileLength);
                    //发送消息
                    Message msg = mhandler.obtainMessage();
                    msg.what = FILE_SIZE;
                    msg.obj = fileLength;
                    mhandler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();

    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        //设置对话框默认先显示居中
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(p);
        dialogView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(mContext, "cs_update_dialog"), null);
        setContentView(dialogView);
        update = (Button) findViewById(ResourceUtil.getId(mContext, "bt_update"));
        frameProbar = (RelativeLayout) findViewById(ResourceUtil.getId(mContext, "fm_update_probar"));
        frameProbar.setVisibility(View.GONE);
        cs_linearlayout_upgrade_show = (LinearLayout) findViewById(ResourceUtil.getId(mContext, "cs_linearlayout_upgrade_show"));
        cs_linearlayout_upgrade_show.setVisibility(View.VISIBLE);
        // Back presses cannot dismiss the dialog, so it ends only through install, exit or app
        // code.
        this.setCancelable(false);
        progress_bar = (ProgressBar) findViewById(ResourceUtil.getId(mContext, "cs_progress_bar"));
        tv_update_size = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_update_size"));
        tv_update_size.setText((String) SharedPreferenceUtil.getPreference(mContext, "cs_upgrade_message", "发现新版本，立刻更新吧！"));
        cs_tv_uprade_jindu = (TextView) findViewById(ResourceUtil.getId(mContext, "cs_tv_uprade_jindu"));
        measure(); //提前获取布局的大小，宽高
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (statueCode == 0) {
                    //跳转APK下载地址
                    Uri uri = Uri.parse(apkPath);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                } else {
                    //显示加载进度条
                    cs_linearlayout_upgrade_show.setVisibility(View.GONE);  //隐藏更新提示
                    frameProbar.setVisibility(View.VISIBLE);
                    // The button is disabled until LOADFAIL re-enables it, so one tap starts one
                    // download.
                    isLoading = true;
                    DownUtils.MultiThreadDownload((Activity) mContext, apkPath, fileLength, new UpdateCallback());
                    update.setEnabled(false);

                }

            }
        });
    }

    /**
     * From Android 8.0 on, installing an APK needs the unknown-sources grant; when it is missing
     * this shows a blocking dialog that either opens the settings page for this package with
     * request code 20012 for the activity to handle, or exits the process.
     */
    private void checkAppHasInstallPermission(final Context context) {
        //判断Android版本是否大于O
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean b = context.getPackageManager().canRequestPackageInstalls();
            if (!b) {
                mDialog = new AlertDialog.Builder(context)
                        .setTitle("温馨提示").setCancelable(false)
                        .setMessage("亲爱的玩家，由于Android8.0和之后系统特性，安装更新应用需要您手动对app进行授予“未知来源权限”安装权限，请去设置中开启权限!")
                        .setPositiveButton("手动授权", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // 20012代表跳到设置界面回传的判断参数
                                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + context.getPackageName()));
                                ((Activity) context).startActivityForResult(intent, 20012);
                            }
                        })
                        .setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                System.exit(0);
                                ((Activity) context).finish();
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        }).create();
                // The window is resized after show so the dialog takes half the screen width.
                mDialog.show();
                Window window = mDialog.getWindow();
                window.setGravity(Gravity.CENTER); //此处可以设置dialog显示的位置
                //获取屏幕宽高用
                Display d = window.getWindowManager().getDefaultDisplay();
                //获取对话框当前的布局属性
                WindowManager.LayoutParams p = window.getAttributes();
                //设置宽度为屏幕宽的一半
                Point size = new Point();
                d.getSize(size);
                p.width = size.x / 2;
                window.setAttributes(p);
                mDialog.setCanceledOnTouchOutside(false);
            }
        }
    }


    /**
     * 测量view的大小
     */
    private void measure() {
        // UNSPECIFIED specs let the progress frame report its natural size even while it is GONE.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        frameProbar.measure(w, h);
    }

    //更新回调方法
    class UpdateCallback implements DownCallback {
        @Override
        public void onSuccess(String apk) {
            // The callback string carries either a downloaded byte count or, once it contains
            // "apk", the path of the finished file.
            if (apk.contains("apk")) {
                Message mes = mhandler.obtainMessage();
                mes.what = COMPLETE;
                mes.obj = apk;
                mhandler.sendMessage(mes);
            } else {
                Message mes = mhandler.obtainMessage();
                mes.what = PROGRESS;
                mes.obj = apk;
                mhandler.sendMessage(mes);
            }

        }

        @Override
        public void onFaile() {
            Message mes = mhandler.obtainMessage();
            mes.what = LOADFAIL;
            mes.obj = "网络出错";
            mhandler.sendMessage(mes);
        }
    }

    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Bytes are converted to MB rounded to two decimals before dividing; for example
            // 5,242,880 of 20,971,520 bytes gives 5.0 / 20.0 = 0.25, shown as "25.0%" with
            // progress 25.
            if (msg.what == PROGRESS) {
                String sum = msg.obj.toString();
                long d = Long.parseLong(sum);
                float downloaded_size = (float) (Math.round(d / 1024.0 / 1024.0 * 100) / 100.0);
                float all_file_size = (float) (Math.round(fileLength / 1024.0 / 1024.0 * 100) / 100.0);
                float fraction = (float) (downloaded_size / all_file_size * 100.0f / 100.0);
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                String percent = decimalFormat.format(fraction * 100.0f);
                cs_tv_uprade_jindu.setText("更新进度：" + percent + "%");
                progress_bar.setProgress(Math.round(Float.parseFloat(percent)));
            } else if (msg.what == LOADFAIL) {
                //下载失败，可再点更新，从已下载处接着下
                isLoading = false;
                cs_tv_uprade_jindu.setText(msg.obj.toString());
                update.setEnabled(true);
            } else if (msg.what == COMPLETE) {
                //下载完成，跳出安装界面
                String apkfile = msg.obj.toString();
                Log.e("tag", "Build.VERSION:" + Build.VERSION.SDK_INT + "  apkfile:" + apkfile);


                // Resets the stored "updateSize" to 0 before the installer is launched.
                SharedPreferenceUtil.savePreference(mContext, "updateSize", 0L);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                File apkFile = new File(apkfile);
                Uri apkUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    apkUri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", apkFile);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                } else {
                    apkUri = Uri.fromFile(apkFile);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                }

                // The activity is finished right after the installer is launched, so the installer
                // stays in front.
                mContext.startActivity(intent);
                ((Activity) mContext).finish();
            }
        }
    };
}
