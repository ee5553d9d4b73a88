/*
 * Shows a fixed about screen. start opens it from any non-null context, and initViewAndData fills
 * in the app name from resources and the version text from BaseConfig.VERSION_NAME.
 */
package com.torrono.mobile.zjt.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.common.BaseConfig;

/**
 * 关于我们: the app's name and version.
 */
public class AboutUsActivity extends BaseActivity {

    public static void start(Context context) {
        // A null context is ignored instead of throwing.
        if (context == null) {
            return;
        }
        context.startActivity(new Intent(context, AboutUsActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initViewAndData() {
        TextView tvAppName = findViewById(R.id.tv_app_name);
        TextView tvVersion = findViewById(R.id.tv_version);
        tvAppName.setText(R.string.app_name);
        // For example, VERSION_NAME "1.2.0" shows as 版本号：V1.2.0.
        tvVersion.setText("版本号：V" + BaseConfig.VERSION_NAME);
    }
}
