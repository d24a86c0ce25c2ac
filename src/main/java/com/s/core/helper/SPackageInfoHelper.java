/*
 * Looks up the running app's PackageInfo once in the constructor and reads version, package name
 * and label from it. It also reads a channel from the APK's own zip entries and a Base64 digest of
 * the first signing signature. If the lookup fails, packageInfo stays null and the getters return
 * 0 or null.
 */
package com.s.core.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 包信息助手
 */
public final class SPackageInfoHelper {

    private PackageInfo packageInfo;
    private Context context;

    public SPackageInfoHelper(Context context) {
        this.context = context;
        try {
            // GET_SIGNATURES is what fills packageInfo.signatures for getSHA.
            this.packageInfo = this.context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public int getVersionCode() {
        if (packageInfo != null)
            return packageInfo.versionCode;
        else
            return 0;
    }

    public String getVersionName() {
        if (packageInfo != null)
            return packageInfo.versionName;
        else
            return null;
    }

    public String getPackageName() {
        if (packageInfo != null)
            return packageInfo.packageName;
        else
            return null;
    }

    public String getAppName() {
        if (packageInfo != null)
            return packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
        else
            return null;
    }

    /**
     * 从 APK 中以 META-INF/channel 开头的条目名读取渠道，条目名含至少两个 "-" 时去掉前两段
     */
    public String attainChannelFromMETAINF() {
        String channel = null;

        ZipFile zipFile = null;
        try {
            // Opens the installed APK as a zip file and keeps the name of the first entry starting
            // with META-INF/channel. If none matches or the open fails, the result is null.
            zipFile = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                if (entryName.startsWith("META-INF/channel")) {
                    channel = entryName;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (channel != null) {
            String[] split = channel.split("-");
            if (split.length >= 3) {
                // Skips the first two dash-separated segments and their two dashes. For
                // "META-INF/channel-x-m-1" that is 16+1+2=19 characters, leaving "m-1". Names with
                // fewer than two dashes are returned whole.
                channel = channel.substring(split[0].length() + split[1].length() + 2);
            }
        }

        return channel;
    }

    /**
     * Hashes the first signature's bytes with SHA-1. Base64.DEFAULT adds a trailing newline to the
     * result. Returns null when there are no signatures or the algorithm is unavailable.
     */
    public String getSHA() {
        try {
            Signature[] signatures = packageInfo.signatures;
            if (signatures.length > 0) {
                Signature signature = signatures[0];
                MessageDigest md = MessageDigest.getInstance("SHA");// SHA1
                md.update(signature.toByteArray());
                return Base64.encodeToString(md.digest(), Base64.DEFAULT);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
}
