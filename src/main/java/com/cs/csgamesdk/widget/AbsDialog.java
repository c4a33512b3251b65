/*
 * Base dialog that strips the title bar, goes full screen, makes its window background
 * transparent, then sizes and centers the window before handing off to initViews. The size comes
 * from one of three paths. When mMatchParent is set, the window takes the whole screen metrics.
 * Otherwise it takes fixed or screen-relative values chosen by orientation and screen size.
 * Subclasses supply their content and controls in initViews, which runs last in onCreate, after
 * the window attributes are applied.
 */
package com.cs.csgamesdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;

abstract class AbsDialog extends Dialog {

	/**
	 * 弹框的对齐方式 false: 不填充 true: 填充
	 */
	private boolean mMatchParent;

	/**
	 * 
	 * 功能描述：创建一个不带对话框模式的构造方法。
	 * 
	 * @param context
	 *            上线文对象。
	 */
	public AbsDialog(Context context) {
		// 一个自定义的一个样式，菜单弹出显示
		super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
	}

	/**
	 * 
	 * 功能描述：创建一个带对话框模式的构造方法。
	 * 
	 * @param context
	 *            上线文对象。
	 * @param matchParent
	 *            对话框模式。
	 */
	public AbsDialog(Context context, boolean matchParent) {
		// 一个自定义的一个样式，菜单弹出显示
		super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
		// 对话框模式赋值。
		mMatchParent = matchParent;
	}

	/**
	 * 重写了父类的onCreate方法
	 * 
	 * @param savedInstanceState 保存的状态
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉对话框的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 去掉顶部的信号栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The title feature and full-screen flag are set before super.onCreate and before
		// initViews, because a window feature has to be requested before any content is added.
		super.onCreate(savedInstanceState);
		// 获得Dialog的窗口对象。
		Window window = this.getWindow();
		// 让Dialog的背景设置成透明，这样放在其中的布局，就不会多余了
		window.setBackgroundDrawableResource(android.R.color.transparent);
		// 获得对话框弹出窗口的参数。
		WindowManager.LayoutParams params = window.getAttributes();

		// 判断是否是带对话框的形式。
		if (mMatchParent) {
			// 当前宽度是全屏。
			params.width = CommonUtil.getWidthMetrics(this.getContext());
			// 当前高度是全屏。
			params.height = CommonUtil.getHeightMetrics(this.getContext());
		} else {
			// 获得当前屏幕方向
			int screenDirection = CommonUtil.getScreenDirection(getContext());
			// In portrait the width is picked first and the height is always 85% of it. For
			// example, a screen width of 720 or more gives width (int)(420 * 0.85) = 357 and
			// height (int)(357 * 0.85) = 303.
			if (screenDirection == Configuration.ORIENTATION_PORTRAIT) {
				int screenWidth = CommonUtil.getScreenWidth(getContext());
				if (screenWidth >= 720) {
					// 固定宽度 420 的 85%。
					params.width = (int) (420 * 0.85);
				} else if (screenWidth >= 480) {
					// 固定宽度 380 的 85%。
					params.width = (int) (380 * 0.85);
				} else {
					// 屏幕宽度的 9/10。
					params.width = CommonUtil.getWidthMetrics(this.getContext()) * 9 / 10;
				}
				// 高度为宽的85%.
				params.height = (int) (params.width * 0.85);
			} else {
				// In landscape the height and width are picked separately. For example, when
				// getScreenHeight is under 533 and the height metric is 480, the height is
				// (int)(480 * 0.88 * 0.85) = 359. On a wide screen with a width metric of 1280,
				// the width is (int)(1280 * 0.54 * 0.85) = 587.
				int screenHeight = CommonUtil.getScreenHeight(getContext());
				if (screenHeight >= 720) {
					params.height = (int) (420 * 0.85);
				} else if (screenHeight >= 533) {
					params.height = (int) (380 * 0.85);
				} else {
					// 横屏时高度取屏幕高度的 0.88 再乘以 0.85。
					params.height = (int) (CommonUtil.getHeightMetrics(this.getContext()) * 0.88 * 0.85);
				}
				// 横屏时宽度：大屏取屏幕宽度的 0.54 再乘以 0.85，否则取屏幕宽度的一半。
				if (CommonUtil.getScreenWidth(this.getContext()) >= 720) {
					params.width = (int) (CommonUtil.getWidthMetrics(this.getContext()) * 0.54 * 0.85);
				} else {
					params.width = CommonUtil.getWidthMetrics(this.getContext()) / 2;
				}
			}
		}

		// 设置弹窗居中
		params.gravity = Gravity.CENTER;
		// 设置窗口。
		window.setAttributes(params);
		// 设置点击对话框的外部部分，对话框不会消失。
		setCanceledOnTouchOutside(false);
		// 初始化控件
		initViews();
	}

	/**
	 * 
	 * 功能描述：初始化控件，如果该方法为抽象方法，则实现类必须实现这个方法。
	 */
	protected abstract void initViews();
}
