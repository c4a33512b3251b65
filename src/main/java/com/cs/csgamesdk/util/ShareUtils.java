/*
 * Shows a bottom popup of share icons and sends plain text to a chosen messaging app through an
 * ACTION_SEND intent. showSharUI first inflates the popup and stores its four icons in static
 * fields, then attaches click listeners that call shareText with a type constant for each icon.
 * initUI must run before setOnShareClickListener, or the listeners land on null or stale views.
 * shareText targets a specific activity through setClassName when CheckClientUtil reports the app
 * installed, and otherwise shows a toast.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

public class ShareUtils {

    public static final String WX="WX";
    public static final String QQ="QQ";
    public static final String WEIBO="WEIBO";
    public static final String WEIBO_MOMENTS="WEIBO_MOMENTS";
    public static final String WX_MOMENTS="WX_MOMENTS";

    /**
     * Mode codes for setOnShareClickListener; the click handlers act only on SHARE_TEXT.
     */
    private static final int SHARE_TEXT=1;
    private static final int SHARE_IMG=2;
    /**
     * Hold the views of the most recently shown popup; each showSharUI call replaces them.
     */
    private static ImageView wx;
    private static ImageView qq;
    private static ImageView pyq;
    private static ImageView weibo;


    public static void showSharUI(Context context, String uri){
        initUI(context);
        setOnShareClickListener(context,SHARE_TEXT,uri,null);
    }

    public static void shareText(Context context, String type, String text) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity context such as the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");

        // Type constants with no case here, WX_MOMENTS among them, leave the intent without an
        // explicit class, so the system resolves it by action and MIME type.
        switch (type){
            case QQ:
                if(CheckClientUtil.isQQInstall(context)){
                    intent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                }else{
                    Toast.makeText(context,"请安装QQ客户端",Toast.LENGTH_LONG).show();
                }
                break;

            case WX:
                //微信分享给好友
                if(CheckClientUtil.isWxInstall(context)){
                    intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                }else{
                    Toast.makeText(context,"请安装微信客户端",Toast.LENGTH_LONG).show();
                }
                break;

            case WEIBO:
                //微博分享给好友
                if(CheckClientUtil.isWeiboInstall(context)){
                    intent.setClassName("com.sina.weibo","com.sina.weibo.weiyou.share.WeiyouShareDispatcher");
                }else{
                    Toast.makeText(context,"请安装微博客户端",Toast.LENGTH_LONG).show();
                }
                break;

            case WEIBO_MOMENTS:
                //微博分享给朋友圈
                if(CheckClientUtil.isWeiboInstall(context)){
                    intent.setClassName("com.sina.weibo","com.sina.weibo.composerinde.ComposerDispatchActivity");
                }else{
                    Toast.makeText(context,"请安装微博客户端",Toast.LENGTH_LONG).show();
                }
                break;
        }
        context.startActivity(intent);

    }





    private static void initUI(Context ctx) {
        LayoutInflater inflater = LayoutInflater.from(ctx);
        // Layout and view ids are looked up by name through ResourceUtil, so the host app must
        // ship a com_cs_share layout containing these ids.
        View contentView = inflater.inflate(ResourceUtil.getLayoutId(ctx,"com_cs_share"), null, false);
        wx = (ImageView) contentView.findViewById(ResourceUtil.getId(ctx,"img_wx"));
        qq = (ImageView) contentView.findViewById(ResourceUtil.getId(ctx,"img_qq"));
        pyq = (ImageView) contentView.findViewById(ResourceUtil.getId(ctx,"img_pyq"));
        weibo = (ImageView) contentView.findViewById(ResourceUtil.getId(ctx,"img_wb"));
        // Full width, 500 px tall, and focusable so that it takes input while shown.
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, 500, true);
        // 设置背景后点击popupwindow外部才能让其消失
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 点击窗口外部可关闭
        popupWindow.setOutsideTouchable(true);
        // 窗口可响应触摸事件
        popupWindow.setTouchable(true);
        // Gravity.BOTTOM with zero offsets places the popup at the bottom edge of the screen.
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);

    }


    /**
     * Each listener captures context, type and text, and forwards them to shareText only when type
     * is SHARE_TEXT.
     */
    private static void setOnShareClickListener(final Context context, final int type, final String text, final Bitmap bitmap) {
        wx.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(type==SHARE_TEXT){
                    shareText(context,WX,text);
                }
            }
        });
        qq.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(type==SHARE_TEXT){
                    shareText(context,QQ,text);
                }
            }
        });
        // The pyq icon shares with WX_MOMENTS, and the weibo icon below shares with WEIBO_MOMENTS
        // rather than WEIBO.
        pyq.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(type==SHARE_TEXT){
                    shareText(context,WX_MOMENTS,text);
                }
            }
        });
        weibo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(type==SHARE_TEXT){
                    shareText(context,WEIBO_MOMENTS,text);
                }
            }
        });
    }
}
