/*
 * Runs account login. The dialog prefills the last account and fetches the agreement links. On
 * login it checks the input and the emulator limit, then posts the credentials. On status "1", the
 * account is saved, CSGameSDK.userName is set and the dialog closes. The callback's onSuccess
 * follows at once, or, when the response carries a notice, after the notice window closes.
 * processLogic reads the last account and the auto-login flag, so those setters take effect only
 * if they are called before it runs.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.CSGameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.EmulatorDetector;
import com.cs.csgamesdk.util.ProtocolRequest;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.util.Map;

/**
 * The login screen: user name and password, the agreement links, login and close. A successful
 * login is saved as the last account; a notice from the server shows before the callback.
 */
public class LoginDialog extends BaseDialog {

    /** Told when a window opened on top of the login (the notice) closes. */
    public interface OnWindowCloseListener {
        /**
         * In request(), this is where onSuccess is delivered when a notice window was shown.
         */
        void onWindowClose();
    }

    /**
     * When true and a last account is set, processLogic logs in at once, with no click needed.
     */
    private boolean isAutoLogin;
    private CSCallback<LoginResponse> mCallback;
    /**
     * Used to prefill both fields; when it is null, the fields stay empty and auto-login does not
     * run.
     */
    private Account mLastLoginAccount;
    private EditText mEtUserName;
    private EditText mEtPassword;
    private Button mBtnLogin;
    private Button mBtnClose;
    private TextView mTxtUserAgreement;
    private TextView mTxtPrivacy;
    /**
     * Filled in by the ProtocolRequest callback; until it answers, both are null and tapping a
     * link opens nothing.
     */
    private String userUrl;
    private String privateUrl;

    public LoginDialog(Context context) {
        super(context, 0.9f);
        // Back presses and outside touches cannot dismiss the dialog, so the only way out without
        // logging in is the close button.
        setCancelable(false);
    }

    public void setIsAutoLogin(boolean isAutoLogin) {
        this.isAutoLogin = isAutoLogin;
    }

    public void setCallback(CSCallback<LoginResponse> callback) {
        mCallback = callback;
    }

    public void setLastLoginAccount(Account lastLoginAccount) {
        mLastLoginAccount = lastLoginAccount;
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_login");
    }

    @Override
    protected void findViewById() {
        mEtUserName = findViewById("et_login_username");
        mEtPassword = findViewById("et_login_password");
        mBtnLogin = findViewById("btn_login");
        mBtnClose = findViewById("btn_login_close");
        mTxtUserAgreement = findViewById("txt_user_agreement");
        mTxtPrivacy = findViewById("txt_privacy_agreement");
    }

    @Override
    protected void setListener() {
        mBtnLogin.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
        mTxtUserAgreement.setOnClickListener(this);
        mTxtPrivacy.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        if (mLastLoginAccount != null) {
            mEtUserName.setText(mLastLoginAccount.getUserName());
            mEtPassword.setText(mLastLoginAccount.getPassword());
        }
        // The agreement URLs arrive through a callback, possibly after this method returns; only
        // the two URLs are kept.
        ProtocolRequest.getPrivacy(getContext(), new ProtocolRequest.IPrivacyCallback() {
            @Override
            public void protocol(boolean open, String user, String privacy) {
                userUrl = user;
                privateUrl = privacy;
            }
        });
        // Auto-login takes the same login() path as the button, so empty prefilled fields still
        // stop it with a prompt.
        if (isAutoLogin && mLastLoginAccount != null) {
            login();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are resolved by name on each click; any clicked view that is neither button is one
        // of the two agreement links.
        if (id == ResourceUtil.getId(getContext(), "btn_login")) {
            login();
        } else if (id == ResourceUtil.getId(getContext(), "btn_login_close")) {
            dismiss();
            // Closing counts as a failed login for the caller.
            mCallback.onFailure();
        } else {
            // Anything that is not the user-agreement link gets the privacy URL; a null or empty
            // URL opens nothing.
            String url = id == ResourceUtil.getId(getContext(), "txt_user_agreement") ? userUrl : privateUrl;
            if (!TextUtils.isEmpty(url)) {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        }
    }

    private void login() {
        final String name = mEtUserName.getText().toString().trim();
        final String password = mEtPassword.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
            CommonUtil.showMessage(getContext(), "请输入账号和密码");
            return;
        }
        // The emulator check answers through a callback, and the request goes out only when it
        // reports no limit.
        EmulatorDetector.isLoginLimited(getContext(), new EmulatorDetector.DetectCallback() {
            @Override
            public void hasLimited(boolean limited) {
                if (limited) {
                    CommonUtil.showMessage(getContext(), "该游戏不允许模拟器登录");
                } else {
                    request(name, password);
                }
            }
        });
    }

    private void request(final String name, final String password) {
        Map<String, Object> params = CSGameSDK.api("User", "Login", "index");
        params.put("username", name);
        params.put("password", password);
        CSGameSDKMasterAsyTask.newInstance().doPost(getContext(), CSGameSDK.API_URL, params, "正在登录...", false, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                // The whole response is mapped onto LoginResponse; a status other than "1" shows
                // the server's msg and leaves the dialog open.
                final LoginResponse data = JSON.parseObject(response, LoginResponse.class);
                if (!"1".equals(data.getStatus())) {
                    CommonUtil.showMessage(getContext(), data.getMsg());
                    return;
                }
                // The saved account pairs the server's username with the password as typed and
                // trimmed, and is stored as JSON under cs_last_account.
                Account account = new Account();
                account.setUserName(data.getUsername());
                account.setPassword(password);
                SharedPreferenceUtil.savePreference(getContext(), "cs_last_account", JSON.toJSONString(account));
                // Sets the user name that other screens send with their requests, such as the
                // feedback and real-name submissions.
                CSGameSDK.userName = data.getUsername();
                dismiss();
                // With no notice, the caller hears of success at once; with one, onSuccess waits
                // until the notice window reports that it closed.
                if (TextUtils.isEmpty(data.getNotice())) {
                    mCallback.onSuccess(1, data);
                } else {
                    new CSBulletinDialog(getContext(), data.getNotice(), new OnWindowCloseListener() {
                        @Override
                        public void onWindowClose() {
                            mCallback.onSuccess(1, data);
                        }
                    }).show();
                }
            }

            @Override
            public void onCancel() {
                CommonUtil.showMessage(getContext(), "网络异常，请稍后重试");
            }
        });
    }
}
