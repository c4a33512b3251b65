/*
 * Base popup window that is focusable and closes on touches outside it. Its constructor builds it
 * in a fixed order: loadViewLayout, then the given width and a wrap-content height, then
 * findViewById, processLogic and setListener. Subclasses inflate their content through one of the
 * setContentView overloads. Each overload stores the view in mContentView so the findViewById
 * helpers can search it.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cs.csgamesdk.util.ResourceUtil;

public abstract class BasePopupWindow extends PopupWindow implements
        View.OnClickListener {
    protected View mContentView;

    /**
     * 上线文对象
     */
    protected Context mContext;

    protected int mDirection;

    public BasePopupWindow(Context context, int width) {
        super(context);
        init(context, width);
    }

    /**
     * mDirection is stored before init so the hooks can read it. The other constructor leaves it
     * at 0.
     */
    public BasePopupWindow(Context context, int direction, int width) {
        super(context);
        mDirection = direction;
        init(context, width);
    }

    /**
     * loadViewLayout must set the content view, because the hooks after it look up views through
     * mContentView. These hooks run inside the superclass constructor, so subclass field
     * initializers have not yet run when they execute.
     */
    private void init(Context context, int width) {
        this.mContext = context;
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
        this.setTouchable(true);
        loadViewLayout();
        this.setWidth(width);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById();
        processLogic();
        setListener();
    }

    public void setContentView(int layoutId) {
        this.mContentView = LayoutInflater.from(mContext).inflate(layoutId, null);
        super.setContentView(mContentView);
    }

    /**
     * 功能描述:通过布局的名称获取layout的id。
     *
     * @param layoutId 布局的名称。
     */
    public void setContentView(String layoutId) {
        this.mContentView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, layoutId), null);
        super.setContentView(mContentView);
    }


    @Override
    public void setContentView(View mContentView) {
        this.mContentView = mContentView;
        super.setContentView(this.mContentView);
    }

    /**
     * This calls PopupWindow.dismiss directly, skipping any dismiss override in a subclass.
     */
    public void dismissAnimation() {
        super.dismiss();
    }

    public View findViewById(int id) {
        return mContentView.findViewById(id);
    }

    /**
     * 功能描述：通过名字获取控件的ID。
     *
     * @param id 控件的名字。
     */
    public View findViewById(String id) {
        return mContentView.findViewById(ResourceUtil.getId(mContext, id));
    }

    public abstract void loadViewLayout();

    public abstract void findViewById();

    public abstract void processLogic();

    public abstract void setListener();
}
