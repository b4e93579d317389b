package com.xf.phonetv.updateversion;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Xml;

import com.xf.phonetv.R;
import com.xf.phonetv.bean.VersionInfo;
import com.xf.phonetv.utils.HttpRequest;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * 检查更新工具
 */
public class UpdateVersionUtil {

    public interface UpdateListener {
        void onUpdateReturned(int updateStatus, VersionInfo versionInfo);
    }

    /**
     * 访问更新文件，结果在主线程回调
     */
    public static void checkVersion(final Context context, final UpdateListener updateListener) {
        HttpRequest.get(ServerReqAddress.UPDATA_VERSION_REQ, new HttpRequest.RequestCallBackListener() {
            @Override
            public void onSuccess(String resultData) {
                VersionInfo versionInfo = parseVersionInfo(resultData);
                if (versionInfo == null) {
                    updateListener.onUpdateReturned(UpdateStatus.ERROR, null);
                } else if (versionInfo.getVersionCode() <= ApkUtils.getVersionCode(context)) {
                    updateListener.onUpdateReturned(UpdateStatus.NO, versionInfo);
                } else if (isWifi(context)) {
                    updateListener.onUpdateReturned(UpdateStatus.YES, versionInfo);
                } else {
                    updateListener.onUpdateReturned(UpdateStatus.NOWIFI, versionInfo);
                }
            }

            @Override
            public void onFailure(String error) {
                updateListener.onUpdateReturned(HttpRequest.TIMEOUT.equals(error)
                        ? UpdateStatus.TIMEOUT : UpdateStatus.ERROR, null);
            }
        });
    }

    /**
     * 解析更新文件；无法解析时返回null
     */
    private static VersionInfo parseVersionInfo(String xml) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            VersionInfo versionInfo = new VersionInfo();
            String versionCode = null;
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if ("versionCode".equals(tag)) {
                    versionCode = parser.nextText().trim();
                } else if ("versionName".equals(tag)) {
                    versionInfo.setVersionName(parser.nextText().trim());
                } else if ("versionDesc".equals(tag)) {
                    versionInfo.setVersionDesc(parser.nextText().trim());
                } else if ("downloadUrl".equals(tag)) {
                    versionInfo.setDownloadUrl(parser.nextText().trim());
                }
            }
            versionInfo.setVersionCode(Integer.parseInt(versionCode));
            return versionInfo;
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 新版本提示框：下载或取消
     */
    public static void showDialog(final Context context, final VersionInfo versionInfo) {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.update_title, versionInfo.getVersionName()))
                .setMessage(versionInfo.getVersionDesc())
                .setPositiveButton(context.getString(R.string.update_download), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(versionInfo.getDownloadUrl())));
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel), null)
                .show();
    }
}
