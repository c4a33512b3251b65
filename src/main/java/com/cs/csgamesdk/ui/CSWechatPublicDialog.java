/*
 * Shows a dialog with an image whose URL comes from the SDK's saved preferences, and a close
 * button that dismisses it.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

/**
 * The game's WeChat official account: its QR image.
 */
public class CSWechatPublicDialog extends BaseFloatDialog {
    private ImageView image;
    private View close;

    public CSWechatPublicDialog(Context context) {
        super(context);
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_wechat");
    }

    @Override
    protected void findViewById() {
        image = findViewById("cs_wechat_image");
        close = findViewById("cs_wechat_close");
    }

    @Override
    protected void setListener() {
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void processLogic() {
        // The String default makes getPreference read the key with getString, which keeps the cast
        // valid. Glide then fetches the image asynchronously and sets it into the view once it has
        // loaded.
        Glide.with(getContext()).load((String) SharedPreferenceUtil.getPreference(getContext(), "wechat_public_image_url", "")).into(image);
    }
}
