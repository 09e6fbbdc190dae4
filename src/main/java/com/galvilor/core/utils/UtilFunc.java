/*
 * Static helpers: cache directory lookup, hex digests, byte and Closeable utilities, package
 * metadata queries, host extraction from URLs, percent decoding, a content-type test and channel
 * ID builders. The four getChannelId methods share one pattern. The base name comes either from
 * domain plus optTag or from the URI stripped of scheme, query and, for some formats, extension.
 * Then "|", the host of supportUrl from getWsHost, the bracketed qos and a format suffix are
 * appended. The result is URL-encoded as UTF-8 and Base64-encoded without line wraps. No method
 * keeps state between calls.
 */
package com.galvilor.core.utils;

import logging.Logger;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.galvilor.core.logger.LoggerUtil;

import java.io.Closeable;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class UtilFunc {
    /**
     * 获取缓存磁盘路径地址
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        // Uses the app's external cache directory when external storage is mounted or not
        // removable, otherwise the internal one. It creates the uniqueName subdirectory if
        // missing, then returns it.
        String cachePath = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        // 初始化该路径的文件夹
        String path = cachePath + File.separator + uniqueName;
        File fileDir = new File(path);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        return fileDir;
    }

    public static String getStringSHA1(byte[] bytes) {
        String hash = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            // Signum 1 makes the digest read as a positive number, and %040x pads to 40 hex digits
            // (20 bytes) so leading zero bytes are not lost; null is returned if SHA-1 is
            // unavailable.
            BigInteger number = new BigInteger(1, messageDigest.digest(bytes));
            hash = String.format("%040x", number);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hash;

    }

    /**
     * get the md5 string
     */
    public static String md5(String plainText) {
        // An empty string returns "" without hashing; otherwise getBytes() encodes the text with
        // the platform default charset.
        if (plainText.equals("")) return "";
        String result = "";
        try {

            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes());
            byte b[] = md.digest();

            int i;

            StringBuilder buf = new StringBuilder();
            for (int offset = 0; offset < b.length; offset++) {
                // Bytes are signed, so negatives are shifted into 0..255 and values below 16 get a
                // leading zero: byte -1 becomes 255 and "ff", byte 10 becomes "0a", giving 32 hex
                // characters in all.
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            result = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @param bytes 字节数组
     * @return MD5结果字符串
     */
    public static String md5(byte[] bytes) {
        // Unlike the String overload, empty input returns null rather than ""; %02x prints each
        // byte unsigned, so -1 becomes "ff".
        if (bytes.length == 0) {
            return null;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes);
            byte[] result = messageDigest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : result) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] mergeBytes(byte[] data1, byte[] data2) {
        // Concatenates data1 then data2 into a new array, e.g. {1,2} and {3} give {1,2,3}; a null
        // argument throws NullPointerException.
        byte[] data3 = new byte[data1.length + data2.length];
        System.arraycopy(data1, 0, data3, 0, data1.length);
        System.arraycopy(data2, 0, data3, data1.length, data2.length);
        return data3;
    }

    public static String byteToString(byte[] data) {
        String result = "";
        // Null or empty gives ""; otherwise the bytes are decoded as UTF-8, with malformed
        // sequences replaced by the Unicode replacement character.
        if (data == null || data.length == 0) {
            return result;
        }
        try {
            result = new String(data, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void closeQuietly(Closeable closeable) {
        // Null is ignored; runtime exceptions from close propagate, while checked ones such as
        // IOException are swallowed.
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
        }

    }

    public static String getBundleId(Context context) {
        // Dereferences the result of getPackageInfo directly, which is null after a failed lookup,
        // so such a failure surfaces here as a NullPointerException; getVersionName behaves the
        // same.
        return getPackageInfo(context).packageName;
    }

    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static String getAppName(Context context) {
        String appName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Appending "" turns the CharSequence label into a String; any failure leaves appName
            // null.
            appName = applicationInfo.loadLabel(packageManager) + "";
        }catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * 获取应用的SHA1信息
     */
    public static String getSHA1Signature(Context context) {
        String strSig = null;
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            int flags = PackageManager.GET_SIGNATURES;
            PackageInfo packageInfo = null;
            packageInfo = pm.getPackageInfo(packageName, flags);
            // Only the first signing certificate is hashed.
            byte[] cert = packageInfo.signatures[0].toByteArray();
            // 加入hash算法
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < publicKey.length; i++) {
                // Each digest byte becomes two uppercase hex digits and a colon, and the trailing
                // colon is cut off after the loop: bytes 0x0A, 0xFF give "0A:FF:" then "0A:FF".
                // Locale.US keeps the casing independent of the device locale.
                String appendString = Integer.toHexString(0xFF & publicKey[i]).toUpperCase(Locale.US);
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();
            return result.substring(0, result.length() - 1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup or the SHA1 algorithm fails, so null is returned.
        return strSig;
    }

    private static String getWsHost(String href) {
        if (href == null) {
            return "";
        }
        String wss = "wss://", ws = "ws://";
        if (href.startsWith(wss)) {
            href = href.replace(wss, "");
        } else if (href.startsWith(ws)) {
            href = href.replace(ws, "");
        }

        if (href.contains("/")) {
            int index = href.indexOf("/");
            return href.substring(0, index);
        }
        return href;
    }

    public static String getAnnounceHost(String href) {
        String http = "http://", https = "https://";
        if (href.startsWith(http)) {
            href = href.replace(http, "");
        } else if (href.startsWith(https)) {
            href = href.replace(https, "");
        }
        if (href.contains("/")) {
            int index = href.indexOf("/");
            return href.substring(0, index);
        }
        return href;
    }

    /**
     * Decodes %XX escapes and '+' and assembles UTF-8 byte sequences into chars.
     */
    public static String decodeURIComponent(String s) {
        // Each input char or decoded %XX value is handled as one UTF-8 byte. ASCII values are
        // appended at once, a lead byte sets codePoint and the pending count, and each
        // continuation byte shifts six more bits into codePoint. A "%" needs two following chars,
        // otherwise charAt throws StringIndexOutOfBoundsException.
        StringBuffer result = new StringBuffer();
        // number of UTF-8 continuation bytes still expected
        int pending = -1;
        int codePoint = 0;
        for (int i = 0; i < s.length(); i++) {
            int c = s.charAt(i);
            if (c != '%') {
                if (c == '+') {
                    c = ' ';
                }
            } else {
                i++;
                int high = s.charAt(i);
                if (Character.isDigit((char) high)) {
                    high -= '0';
                } else {
                    high = Character.toLowerCase((char) high) + 10 - 'a';
                }
                i++;
                int low = s.charAt(i);
                if (Character.isDigit((char) low)) {
                    low -= '0';
                } else {
                    low = Character.toLowerCase((char) low) + 10 - 'a';
                }
                // Combines the two hex digits, e.g. "%41" gives high 4, low 1 and c = 0x41.
                c = ((high & 0xf) << 4) | (low & 0xf);
            }
            char decoded;
            // Because pending starts at -1, a continuation byte with no lead byte before it moves
            // pending away from zero and is dropped. So is any later one, until a new lead byte
            // resets the count.
            if ((c & 0xc0) == 0x80) {
                // continuation byte
                codePoint = (codePoint << 6) | (c & 0x3f);
                // A char is emitted only after the last expected continuation byte; a code point
                // above 0xFFFF is emitted as a surrogate pair.
                if (--pending != 0) {
                    continue;
                }
                // E.g. "%E4%BD%A0": E4 sets codePoint 4 with 2 pending, BD gives 0x13D, A0 gives
                // 0x4F60, which is appended as one char. "%F0%9F%98%80" builds 0x1F600, above
                // 0xFFFF, so its high surrogate is appended here and its low surrogate below.
                if (codePoint > 0xFFFF) {
                    result.append(Character.highSurrogate(codePoint));
                    codePoint = Character.lowSurrogate(codePoint);
                }
                decoded = (char) codePoint;
            } else {
                if ((c & 0x80) != 0) {
                    // lead byte of a multi-byte sequence
                    if ((c & 0xe0) == 0xc0) {
                        codePoint = c & 0x1f;
                        pending = 1;
                    } else if ((c & 0xf0) == 0xe0) {
                        codePoint = c & 0xf;
                        pending = 2;
                    } else if ((c & 0xf8) == 0xf0) {
                        codePoint = c & 7;
                        pending = 3;
                    } else if ((c & 0xfc) == 0xf8) {
                        codePoint = c & 3;
                        pending = 4;
                    } else {
                        codePoint = c & 1;
                        pending = 5;
                    }
                    continue;
                }
                decoded = (char) c;
            }
            result.append(decoded);
        }

        return result.toString();
    }

    public static boolean isVideoContentType(String contentType, int contentLength) {
        if (TextUtils.isEmpty(contentType))
            return true;
        if (contentLength < 10000)
            return false;
        MediaType type = MediaType.parse(contentType);
        if (LoggerUtil.isDebug()) {
            Logger.info("segment mediaType " + type.type() + " subtype " + type.subtype());
        }
        if (type.type().equalsIgnoreCase("text") ||
                type.subtype().equalsIgnoreCase("xml") ||
                type.subtype().equalsIgnoreCase("json")) {
            return false;
        }
        return true;
    }

    public static boolean isVideoContentType(int contentLength) {
        // Strictly greater than 10000, so exactly 10000 gives false here while it passes the
        // length test of the two-argument overload.
        return contentLength > 10000;
    }

    public static String getChannelIdHls(String uri, String supportUrl, String qos, String optTag, String domain) throws Exception {
        String channelId;
        // A uri different from optTag means a custom tag was supplied, and the channel is named
        // after domain and tag instead of the URL.
        if (!uri.equals(optTag)) { // with opt tag
            channelId = domain + "-" + optTag; // 自定义频道名加上域名拼接
        } else {
            String http = "http://", https = "https://";
            // Only http and https URLs are accepted, and a missing ".m3u8" also throws; replace
            // removes every occurrence of the matched text, not just the prefix.
            if (uri.startsWith(http)) {
                channelId = uri.replace(http, "");
            } else if (uri.startsWith(https)) {
                channelId = uri.replace(https, "");
            } else {
                throw new Exception("parse m3u8 error");
            }
            if (channelId.contains("?")) {
                int index = channelId.indexOf("?");
                channelId = channelId.substring(0, index);
            }
            if (channelId.contains(".m3u8")) {
                channelId = channelId.replace(".m3u8", "");
            } else {
                throw new Exception("parse m3u8 error");
            }
        }
        channelId = channelId + "|" + getWsHost(supportUrl) + "[" + qos + "]";
        Logger.debug("channelId: " + channelId);
        // URL-encoding turns "/", "|" and "[" into %-escapes before Base64, and NO_WRAP keeps the
        // output on one line.
        return Base64.encodeToString(URLEncoder.encode(channelId, "UTF-8").getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String getChannelIdMp4(String uri, String supportUrl, String qos, String optTag, String domain, int fileIndex) throws Exception {
        String channelId;
        if (!uri.equals(optTag)) { // with opt tag
            channelId = domain + "-" + optTag; // 自定义频道名加上域名拼接
        } else {
            String http = "http://", https = "https://";
            if (uri.startsWith(http)) {
                channelId = uri.replace(http, "");
            } else if (uri.startsWith(https)) {
                channelId = uri.replace(https, "");
            } else {
                throw new Exception("parse mp4 error");
            }
            if (channelId.contains("?")) {
                int index = channelId.indexOf("?");
                channelId = channelId.substring(0, index);
            }
            // Unlike the HLS variant, a URL without ".mp4" is accepted and its path is kept
            // unchanged.
            if (channelId.contains(".mp4")) {
                channelId = channelId.replace(".mp4", "");
            }
        }
        // Locale.ENGLISH keeps the index in ASCII digits; fileIndex 3 adds the suffix "m_3" after
        // "[qos]".
        channelId = channelId + "|" + getWsHost(supportUrl) + "[" + qos + "]m_" + String.format(Locale.ENGLISH, "%d", fileIndex);
        Logger.debug("channelId:" + channelId);
        return Base64.encodeToString(URLEncoder.encode(channelId, "UTF-8").getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String getChannelIdFile(String uri, String supportUrl, String qos, String optTag, String domain, int fileIndex) throws Exception {
        String channelId;
        if (!uri.equals(optTag)) { // with opt tag
            channelId = domain + "-" + optTag; // 自定义频道名加上域名拼接
        } else {
            String http = "http://", https = "https://";
            if (uri.startsWith(http)) {
                channelId = uri.replace(http, "");
            } else if (uri.startsWith(https)) {
                channelId = uri.replace(https, "");
            } else {
                throw new Exception("parse file url error");
            }
            if (channelId.contains("?")) {
                int index = channelId.indexOf("?");
                channelId = channelId.substring(0, index);
            }
        }
        // No extension is stripped for plain files, and the suffix is "f_" plus fileIndex, e.g.
        // "f_0".
        channelId = channelId + "|" + getWsHost(supportUrl) + "[" + qos + "]f_" + String.format(Locale.ENGLISH, "%d", fileIndex);
        Logger.debug("channelId:" + channelId);
        return Base64.encodeToString(URLEncoder.encode(channelId, "UTF-8").getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String getChannelIdDash(String uri, String supportUrl, String qos, String optTag, String domain) throws Exception {
        String channelId;
        if (!uri.equals(optTag)) { // with opt tag
            channelId = domain + "-" + optTag; // 自定义频道名加上域名拼接
        } else {
            String http = "http://", https = "https://";
            if (uri.startsWith(http)) {
                channelId = uri.replace(http, "");
            } else if (uri.startsWith(https)) {
                channelId = uri.replace(https, "");
            } else {
                throw new Exception("parse mpd error");
            }
            if (channelId.contains("?")) {
                int index = channelId.indexOf("?");
                channelId = channelId.substring(0, index);
            }
            // As with HLS, the ".mpd" extension is required and removed; the trailing "d" keeps
            // DASH IDs distinct from HLS IDs built from the same base.
            if (channelId.contains(".mpd")) {
                channelId = channelId.replace(".mpd", "");
            } else {
                throw new Exception("parse mpd error");
            }
        }
        channelId = channelId + "|" + getWsHost(supportUrl) + "[" + qos + "]d";
        Logger.debug("channelId:" + channelId);
        return Base64.encodeToString(URLEncoder.encode(channelId, "UTF-8").getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

}
