/*
 * A full-width popup built from popu_nav_select whose three labels share one click handler. Each
 * click dismisses the popup, and the two map labels build a driving-navigation URI from the stored
 * destination and hand it to openMap. openMap checks that the target package is installed before
 * starting an ACTION_VIEW intent bound to that package; otherwise it only shows a toast naming the
 * missing app.
 */
package com.jaldaren.payment.main.component;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jaldaren.payment.main.R;
import com.jaldaren.payment.main.utils.ToastUtil;

/**
 * 导航地图选择弹窗：百度地图、高德地图、取消。选中后打开该地图导航到目的地，未安装则提示。
 */
public class NavSelectPopuWindow extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    private String latitude;
    private String longitude;
    private String address;

    public NavSelectPopuWindow(Context context, String latitude, String longitude, String address) {
        // Inflated with no parent and shown focusable, so the popup takes key and touch focus
        // while it is open.
        super(LayoutInflater.from(context).inflate(R.layout.popu_nav_select, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mContext = context;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        getContentView().findViewById(R.id.baidu_tv).setOnClickListener(this);
        getContentView().findViewById(R.id.gaode_tv).setOnClickListener(this);
        getContentView().findViewById(R.id.cancel_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.baidu_tv) {
            openMap("com.baidu.BaiduMap", "百度地图", "baidumap://map/direction?destination=name:" + address
                    + "|latlng:" + latitude + "," + longitude + "&coord_type=gcj02&mode=driving");
        } else if (v.getId() == R.id.gaode_tv) {
            openMap("com.autonavi.minimap", "高德地图", "androidamap://navi?sourceApplication=" + mContext.getPackageName()
                    + "&poiname=" + address + "&lat=" + latitude + "&lon=" + longitude + "&dev=0");
        }
    }

    private void openMap(String pkg, String name, String uri) {
        try {
            // getPackageInfo throws NameNotFoundException for an app that is not installed, which
            // is how absence is detected.
            mContext.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            ToastUtil.show("您尚未安装" + name);
            return;
        }
        // setPackage keeps the intent from resolving to any other app that handles the same
        // scheme.
        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(pkg));
    }
}
