/*
 * Dialog that shows the remembered account's user name while a background thread posts messages to
 * a Handler every 250 ms. The first message handled dismisses the dialog and opens LoginDialog
 * with auto-login on. Tapping cancel instead dismisses it and opens LoginDialog with auto-login
 * off. Both paths pass on the callback and account given through setCallback and
 * setLastLoginAccount, so those must be set before processLogic and the handoff run. The shared
 * mCancel flag ties these together: dismiss sets it, which ends the thread's loop and makes the
 * Handler ignore later messages.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.util.ResourceUtil;

/**
 * 自动登录框
 *
 */
public class AutoLoginDialog extends BaseDialog {

    /**
     * 描述：进度条长度
     */
    public static final int PROGRESS_COUNT = 12;

    /**
     * 功能描述：自动登录用户名
     */
    private TextView mTxtUserName;

    /**
     * 功能描述：标题：“正在为您自动登录”
     */
    private TextView mTxtTitle;

    /**
     * 功能描述：进度条
     */
    private RadioGroup mRgpProgress;

    /**
     * 功能描述：取消按钮
     */
    private Button mBtnCancel;

    /**
     * 功能描述：取消标记。
     */
    private boolean mCancel;

    /**
     * 功能描述：自动登录的用户。
     */
    private Account mLastLoginAccount;

    /**
     * 功能描述：控件数组
     */
    private int[] mRbtnId;

    /**
     * 功能描述：回调方法。
     */
    private CSCallback<LoginResponse> mCallback;

    /**
     * 构造方法
     */
    public AutoLoginDialog(Context context) {
        // The cast makes this a float division, about 0.714; without it, 5 / 7 would be the
        // integer 0.
        super(context, (float) 5 / 7);
    }

    /**
     * 设置sdk登录回调函数
     *
     * @param callback 登录回调
     */
    public void setCallback(CSCallback<LoginResponse> callback) {
        mCallback = callback;
    }

    /**
     * 重写点击事件。
     */
    @Override
    public void onClick(View v) {
        //如果是取消按钮。
        if (v.getId() == ResourceUtil.getId(getContext(), "btn_autologin_cancel")) {
            //关闭此对话框。
            dismiss();
            // 打开登录对话框，不自动登录。
            accessLoginDialog(false);
        }
    }

    /**
     * 设置自动登录的用户。
     */
    public void setLastLoginAccount(Account lastLoginAccount) {
        this.mLastLoginAccount = lastLoginAccount;
    }


    /**
     * mCancel is set before closing, so the progress thread stops and handleMessage ignores later
     * messages. Either way of dismissing therefore leads to at most one LoginDialog from this
     * dialog.
     */
    @Override
    public void dismiss() {
        stopProgress();
        super.dismiss();
    }


    /**
     * 功能描述：打开登录对话框。
     */
    private void accessLoginDialog(boolean isAutoLogin) {
        // A new LoginDialog is built on each call, receiving the callback and account held here,
        // with isAutoLogin passed straight through.
        LoginDialog login = new LoginDialog(getContext());
        login.setIsAutoLogin(isAutoLogin);
        login.setCallback(mCallback);
        login.setLastLoginAccount(mLastLoginAccount);
        login.show();
    }

    /**
     * The first message from the progress thread arrives right away. It dismisses this dialog,
     * which sets mCancel, and opens LoginDialog in auto-login mode. Messages still queued after a
     * dismissal, by this or the cancel button, are dropped.
     */
    private Handler handler = new Handler() {
        // The Handler is created with the no-argument constructor in a field initializer, so it is
        // bound to the Looper of the thread that constructs the dialog. handleMessage runs on that
        // thread, not on the progress thread.
        @Override
        public void handleMessage(Message msg) {
            if (mCancel) {
                return;
            }
            // 关闭自动登录的框。
            AutoLoginDialog.this.dismiss();
            // 打开登录对话框，自动登录。
            accessLoginDialog(true);
        }
    };

    /**
     * 控件初始化
     */
    @Override
    protected void findViewById() {
        mTxtTitle = (TextView) this.findViewById("txt_autologin_title");
        mTxtUserName = (TextView) this.findViewById("txt_autologin_username");
        mRgpProgress = (RadioGroup) this.findViewById("rgp_autologin_progress");
        mBtnCancel = (Button) this.findViewById("btn_autologin_cancel");

    }

    /**
     * 功能描述：处理粗略的数据。
     */
    @Override
    protected void processLogic() {
        mRbtnId = new int[]{ResourceUtil.getId(getContext(), "radio0"), ResourceUtil.getId(getContext(), "radio1"),
                ResourceUtil.getId(getContext(), "radio2"), ResourceUtil.getId(getContext(), "radio3")};
        //如果自动登录的账号不为空。
        if (mLastLoginAccount != null) {
            //设置用户名。
            mTxtUserName.setText(mLastLoginAccount.getUserName());
        }
        //启动一个定时器。
        startProgress();
    }

    /**
     * 功能描述：启动一个定时器。
     */
    private void startProgress() {
        // Each call starts a new thread. The thread ends only when mCancel becomes true, which
        // only dismiss does.
        new Thread(new ProgressRunnable()).start();
    }

    /**
     * 功能描述 : 停止一个定时器。
     */
    private void stopProgress() {
        this.mCancel = true;
    }

    @Override
    protected void setListener() {
        this.mBtnCancel.setOnClickListener(this);

    }

    @Override
    protected void loadLayout() {
        this.setContentView("cs_dialog_login_autologin");
    }

    private class ProgressRunnable implements Runnable {

        /* 进度条的初始值。 */
        int number = 0;

        /**
         * The loop re-reads mCancel only after each 250 ms sleep, so the thread can run for up to
         * that long after dismiss.
         */
        @Override
        public void run() {

            // 直到取消标记为true。
            while (!mCancel) {
                // 创建一个消息。
                Message msg = new Message();
                // 设置消息的what;
                msg.what = 100;
                // 设置消息携带的数据。
                msg.arg1 = number;
                //发送消息
                handler.sendMessage(msg);
                // 线程睡眠250毫秒。
                try {
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    // An interrupt is only logged. The loop carries on and still ends only through
                    // mCancel.
                    e.printStackTrace();
                }

                //进度自增。
                number++;
            }
        }

    }

}
