/*
 * Notice dialog built from a JSON string that supplies a message, an action for its button, an
 * optional link and an auto-close delay. The second constructor parses the string into fields and
 * makes the dialog non-cancelable. processLogic shows the message and starts a ButtonTimer on the
 * button. The button's listener closes the dialog, opens the link in a browser when the action is
 * "link", and then notifies the OnWindowCloseListener.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.ButtonTimer;
import com.cs.csgamesdk.util.OnSingleClickListener;

import org.json.JSONObject;

/**
 * 功能描述：公告对话框。
 * 
 */
public class CSBulletinDialog extends BaseDialog {
	
	private ButtonTimer timer;
	
	private String autoCloseSecond;
	
	private String notiCont;
	
	private String buttonAction;
	
	private String buttonLink;

	private TextView tv_content;
	
	private Button bt_ok;
	
	private LoginDialog.OnWindowCloseListener windowCloseListener;
	
	/**
	 * 
	 * 功能描述：创建一个自定义的对话框操作类。
	 * 
	 * @param context
	 *            上下文对象。
	 * @param matchParent
	 *            对话框的模式。
	 */
	public CSBulletinDialog(Context context, boolean matchParent) {
		super(context, matchParent);
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文对象。
	 */
	public CSBulletinDialog(Context context, String csnoti,LoginDialog.OnWindowCloseListener onWindowCloseListener) {
		// 居中显示，且不撑满屏幕。
		super(context, 0.9f);

		windowCloseListener = onWindowCloseListener;
		setCancelable(false);
		
		// A missing key leaves its field empty and the others are still read; processLogic then
		// falls back to 5 seconds and default text.
		try {
			//解析csnoti
			JSONObject result = new JSONObject(csnoti);
			notiCont = result.optString("message");
			buttonAction = result.optString("buttonAction");
			buttonLink = result.optString("buttonLink");
			autoCloseSecond= result.optString("autoCloseSecond");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 功能描述：重写父类的方法，该方法用于初始化控件。
	 */
	@Override
	protected void findViewById() {
		tv_content = (TextView) this.findViewById("tv_content");
		bt_ok = (Button) this.findViewById("bt_ok");
		
	}

	/**
	 * This is empty because the button gets its own listener in setListener.
	 */
	@Override
	public void onClick(View v) {
	}

	@Override
	protected void processLogic() {
		// With no autoCloseSecond the delay is 5 seconds. A value of "10" gives a ButtonTimer of
		// 10000 ms ticking every 1000 ms.
		int seconds = 5;//重置按钮按钮倒计时显示 秒数
		if(!TextUtils.isEmpty(autoCloseSecond)){
			seconds = Integer.parseInt(autoCloseSecond);
		}
		
		// The null check stops a second processLogic call from starting a second timer.
		if(timer == null){
			timer = new ButtonTimer(seconds*1000,1000,bt_ok);
			timer.start();
		}
		if(!TextUtils.isEmpty(notiCont)){
			tv_content.setText(notiCont);
		}
		
	}

	@Override
	protected void setListener() {
		bt_ok.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View view) {
				if("link".equals(buttonAction) && !TextUtils.isEmpty(buttonLink)){
					if(!TextUtils.isEmpty(buttonLink)){
						// The game id and user name are appended as query parameters, starting
						// with "?" if the link has none yet and with "&" otherwise. buttonLink
						// keeps the extended value.
						if(!buttonLink.contains("?")){
							buttonLink = buttonLink + "?game_id=" + CSGameSDK.mGameParams.getGameId() + "&username=" + CSGameSDK.userName;
						}else{
							buttonLink = buttonLink + "&game_id=" + CSGameSDK.mGameParams.getGameId() + "&username=" + CSGameSDK.userName;
						}
					}
					// In both branches the dialog is dismissed before the browser opens and before
					// the close listener is called.
					CSBulletinDialog.this.dismiss();
					openSystemBrowser(getContext(),buttonLink);
					windowCloseListener.onWindowClose();
				}else{
					CSBulletinDialog.this.dismiss();
					windowCloseListener.onWindowClose();
				}
				
			}
		});
		
	}
	
	/**
	 * 
	 * 功能描述:打开系统的浏览器。
	 *
	 * @param mContext
	 * @param to
	 */
	private void openSystemBrowser(Context mContext, String to) {
		Uri uri = Uri.parse(to);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        mContext.startActivity(it);	
	}

	@Override
	protected void loadLayout() {
		this.setContentView("cs_dialog_bulletin");
	}
}
