/*
 * Dialog that lists device and game details as key/value rows in a ListView and closes when the
 * back image is tapped. loadLayout fills keys with twelve labels and processLogic fills values
 * with twelve strings in the same order, so row i shows keys.get(i) beside values.get(i). The
 * adapter reads both lists directly and sizes itself by values. The values come from the device,
 * the network state and the static game parameters held by CSGameSDK.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class AccountMsgDialog extends BaseDialog {

    private Context mContext;

    /**
     * ListView
     */
    private ListView lv_account_msg;

    /**
     * 适配器
     */
    private AccountAdapter adapter;

    private List<String> values = new ArrayList<String>();
    private List<String> keys = new ArrayList<String>();

    /**
     * The context is kept for the resource lookups in onClick and in the adapter.
     */
    public AccountMsgDialog(Context context) {
        super(context, 0.9f);
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(mContext, "img_floatmenu_back")) {
            dismiss();
        }
    }

    @Override
    protected void findViewById() {
        lv_account_msg = (ListView) findViewById("lv_account_msg");
    }

    @Override
    protected void processLogic() {

        //设置适配器
        adapter = new AccountAdapter();
        //显示数据
        if (values != null) {
            lv_account_msg.setAdapter(adapter);
        }

        String imei = DeviceManager.getInstance().getImei(mContext);
        String model = Build.MODEL;
        String system = "Android " + Build.VERSION.RELEASE;
        String type = NetWorkUtil.getNetworkType(mContext);
        String server = CSGameSDK.mGameParams.getDeveloperServer();
        String sdk = CSGameSDK.SDK_VERSION;
        String packname = mContext.getPackageName();
        String id = CSGameSDK.mGameParams.getGameId();
        String areaName = CSGameSDK.mGameParams.getGame();
        String display = DevicesUtil.getDisplay(mContext);
        String carrier = DevicesUtil.getCarrierType(mContext);
        String version = DevicesUtil.getVersionCode(mContext) + "";
        // A null or empty carrier is shown as "unknown".
        if (carrier == null || carrier.equals("")) {
            carrier = "unknown";
        }

        // These twelve adds must stay in the same order as the labels in loadLayout, because rows
        // pair the two lists by index: the system string is first and the area name is last.
        values.add(system);
        values.add(model);
        values.add(display);
        values.add(version);
        values.add(carrier);
        values.add(sdk);
        values.add(packname);
        values.add(server);
        values.add(imei);
        values.add(id);
        values.add(type);
        values.add(areaName);
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_account_msg");
        // Labels are added in the same order as the values in processLogic. Adding or removing one
        // here needs the matching change there. Otherwise a row shows the wrong label, or keys.get
        // goes out of range when keys is shorter than values.
        keys.add("设备系统");
        keys.add("设备model");
        keys.add("设备分辨率");
        keys.add("游戏version");
        keys.add("运营商");
        keys.add("SDK版本");
        keys.add("游戏包名");
        keys.add("游戏server");
        keys.add("设备标识");
        keys.add("游戏Id");
        keys.add("网络类型");
        keys.add("游戏别名");
    }

    @Override
    protected void setListener() {
        findViewById("img_floatmenu_back").setOnClickListener(this);
    }

    /**
     * Adapter over the two outer lists. getItem and getItemId return null and 0, so any caller
     * must use the position to index keys and values.
     */
    class AccountAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return values.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call instead of reusing convertView. Its two text
            // views get the label and the value at the same position.
            View view = LayoutInflater.from(mContext).inflate
                    (ResourceUtil.getLayoutId(mContext, "cs_adapter_accountfind"), parent, false);
            TextView tv_key = (TextView) view.findViewById(ResourceUtil.getId(mContext, "txt_accountfind_username"));
            TextView tv_value = (TextView) view.findViewById(ResourceUtil.getId(mContext,
                    "txt_accountfind_logintime"));
            tv_key.setText(keys.get(position));
            tv_value.setText(values.get(position));
            return view;
        }
    }
}
