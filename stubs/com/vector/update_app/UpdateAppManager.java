package com.vector.update_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;

/** Stand-in for the update library's UpdateAppManager: asks the update address, prompts, downloads and opens the apk. */
public class UpdateAppManager {
    private static final String APK = "application/vnd.android.package-archive";
    private final Builder b;

    private UpdateAppManager(Builder b) { this.b = b; }

    public static class Builder {
        Activity act;
        HttpManager http;
        String url, path;
        boolean post;

        public Builder setActivity(Activity act) { this.act = act; return this; }

        public Builder setHttpManager(HttpManager http) { this.http = http; return this; }

        public Builder setUpdateUrl(String url) { this.url = url; return this; }

        public Builder setPost(boolean post) { this.post = post; return this; }

        public Builder setTargetPath(String path) { this.path = path; return this; }

        /** This stand-in shows no notification progress anyway. */
        public Builder dismissNotificationProgress() { return this; }

        public UpdateAppManager build() { return new UpdateAppManager(this); }
    }

    public void checkNewApp(final UpdateCallback cb) {
        cb.onBefore();
        HttpManager.Callback c = new HttpManager.Callback() {
            @Override
            public void onResponse(String json) {
                UpdateAppBean bean = cb.parseJson(json);
                cb.onAfter();
                if ("Yes".equals(bean.update)) show(bean);
                else cb.noNewApp("没有新版本");
            }

            @Override
            public void onError(String error) {
                cb.onAfter();
                cb.noNewApp(error);
            }
        };
        if (b.post) b.http.asyncPost(b.url, new HashMap<>(), c);
        else b.http.asyncGet(b.url, new HashMap<>(), c);
    }

    private void show(final UpdateAppBean bean) {
        if (b.act.isFinishing()) return;
        final AlertDialog d = new AlertDialog.Builder(b.act)
                .setTitle("是否升级到" + bean.newVersion + "版本？")
                .setMessage(bean.updateLog)
                .setPositiveButton("升级", null)
                .setNegativeButton(bean.constraint ? null : "暂不升级", null)
                .setCancelable(!bean.constraint)
                .show();
        // A forced prompt stays up while the apk downloads.
        d.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (!bean.constraint) d.dismiss();
            String name = Uri.parse(bean.apkFileUrl).getLastPathSegment();
            // The download runs through the app's own HttpManager with no progress shown, unlike
            // the library, which downloads in its own service.
            b.http.download(bean.apkFileUrl, b.path, name == null ? "update.apk" : name, new HttpManager.FileCallback() {
                @Override
                public void onResponse(File file) {
                    Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(b.act, b.act.getPackageName() + ".updateFileProvider", file) : Uri.fromFile(file);
                    b.act.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, APK)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                }

                @Override
                public void onError(String error) {
                    Toast.makeText(b.act, "下载失败：" + error, Toast.LENGTH_SHORT).show();
                }
            });
        });
    }
}
