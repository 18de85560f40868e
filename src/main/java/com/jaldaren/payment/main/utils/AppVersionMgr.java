/*
 * Checks for a newer app build by posting to the configured update URL through UpdateAppManager.
 * The server's JSON is turned into an UpdateAppBean, which decides whether an update is offered or
 * forced. The parse callback compares the installed version code with three build numbers taken
 * from data.projVer: build, noticeBuild and minBuild. On the home screen an update is offered only
 * when both noticeBuild and build exceed the installed code, and elsewhere build alone decides. A
 * minBuild above the installed code forces the update in either mode.
 */
package com.jaldaren.payment.main.utils;

import android.app.Activity;
import android.os.Environment;
import android.widget.Toast;

import com.jaldaren.payment.main.comfig.CommComfig;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;

import java.util.HashMap;

import org.json.JSONObject;

public class AppVersionMgr {
    /**
     * The download target is the external storage root, read once when the class loads.
     */
    private static String path = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static void checkVersion(final Activity act , boolean isHome){
        HashMap<String, Object> params = new HashMap<>();
        new UpdateAppManager.Builder()
                //当前Activity
                .setActivity(act)
                //实现httpManager接口的对象
                .setHttpManager(new OkGoUpdateHttpUtil())
                //必须设置，更新地址
                .setUpdateUrl(CommComfig.Constant.updateUrl())
                //以post请求方式获取更新信息
                .setPost(true)
                .setTargetPath(path)
                //不显示通知栏进度条
                .dismissNotificationProgress()
                .build()
                .checkNewApp(new UpdateCallback() {
                    /**
                     * 解析json,自定义协议
                     *
                     * @param json 服务器返回的json
                     * @return UpdateAppBean
                     */
                    @Override
                    protected UpdateAppBean parseJson(String json) {
                        UpdateAppBean updateAppBean = new UpdateAppBean();
                        try {
                            JSONObject data = new JSONObject(json);
                            JSONObject result = data.getJSONObject("data");
                            JSONObject projVer = result.getJSONObject("projVer");
                            String hasUpdate = "No";//是否有更新（必传）
                            boolean forceUpdate = false;

                            int versionCode = CommUtil.getVersionCode(act);
                            // The fields are read with optString, which gives an empty string when
                            // a field is missing, so Integer.parseInt then throws
                            // NumberFormatException and control falls to the catch below.
                            int build = Integer.parseInt(projVer.optString("build"));
                            int minBuild = Integer.parseInt(projVer.optString("minBuild"));
                            int noticeBuild = Integer.parseInt(projVer.optString("noticeBuild"));

                            // Example: with installed 10, build 12 and noticeBuild 11, both
                            // screens get Yes. With noticeBuild 10 instead, the home check gives
                            // No, while other screens still give Yes.
                            if (isHome){
                                if (noticeBuild > versionCode && build > versionCode)
                                    hasUpdate = "Yes";
                            } else {
                                if (build > versionCode)
                                    hasUpdate = "Yes";
                            }
                            // This runs after the offer rules, so it overrides them. With minBuild
                            // 11 and installed 10, the result is Yes with the constraint set,
                            // whatever isHome is.
                            if (minBuild > versionCode){
                                hasUpdate = "Yes";
                                forceUpdate = true;
                            }

                            updateAppBean
                                    .setUpdate(hasUpdate)
                                    .setNewVersion(projVer.optString("versionShow"))
                                    .setApkFileUrl(projVer.optString("installUrl"))
                                    .setUpdateLog(projVer.optString("changelog"))
                                    .setConstraint(forceUpdate)
                            ;
                        }catch (Exception e){
                            // On any parse failure the exception message is shown as a toast, and
                            // a bean that never reached the setters is returned.
                            Toast.makeText(act, e.getMessage(), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                        return updateAppBean;
                    }

                    // These hooks are left empty, so no progress or no-update feedback is shown.
                    @Override
                    public void onBefore() {

                    }

                    @Override
                    public void onAfter() {

                    }

                    @Override
                    public void noNewApp(String error) {

                    }
                });
    }
}
