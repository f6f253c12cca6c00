// Stand-in for the maker's about screen: app name and version built in code, and a back action.
package com.idoabout.body;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AboutActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView back = new TextView(this);
        back.setText("< 返回");
        back.setTextSize(16);
        back.setPadding(0, 0, 0, pad * 2);
        back.setOnClickListener(v -> finish());
        root.addView(back);

        PackageManager pm = getPackageManager();
        String version = "";
        try {
            version = pm.getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // keeps the empty version
        }
        TextView name = new TextView(this);
        name.setText(getApplicationInfo().loadLabel(pm));
        name.setTextSize(22);
        name.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(name);

        TextView ver = new TextView(this);
        ver.setText("版本 " + version);
        ver.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(ver);

        setContentView(root);
    }
}
