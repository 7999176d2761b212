/*
 * Static helpers for URL parameters, an alert dialog and a Wi-Fi check. a(String) splits a URL and
 * passes its query and fragment to b, which turns an &-separated string into a Bundle of decoded
 * pairs; a(g) goes the other way and joins entries into an encoded key=value string.
 */
package com.weibo.sdk.android.b;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.weibo.sdk.android.g;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class a_2 {
    /**
     * Fragment pairs are added after query pairs, so a key found in both keeps the fragment value;
     * a malformed URL yields an empty Bundle.
     */
    public static Bundle a(String url) {
        try {
            URL u = new URL(url);
            Bundle b = b(u.getQuery());
            b.putAll(b(u.getRef()));
            return b;
        }
        catch (MalformedURLException e) {
        }
        return new Bundle();
    }

    /**
     * Each piece splits on its first '=' only, so "a=b=c" gives key a the value "b=c"; a piece
     * with no '=' maps to an empty value, and a repeated key keeps its last value. Null input
     * gives an empty Bundle.
     */
    public static Bundle b(String s) {
        Bundle params = new Bundle();
        if(s != null) {
            String array[] = s.split("&");
            for(String parameter : array) {
                String v[] = parameter.split("=", 2);
                params.putString(URLDecoder.decode(v[0]), v.length > 1 ? URLDecoder.decode(v[1]) : "");
            }
        }
        return params;
    }

    public static String a(g params) {
        // Null params give an empty string. The first flag keeps '&' off the front, so skipped
        // entries never leave a leading or doubled separator.
        boolean first = true;
        if(params == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while(i < params.a()) {
            String key = params.a(i);
            // Entries whose lookup returns null are logged and left out of the output.
            if(params.a(key) == null) {
                Log.i("encodeUrl", "key:" + key + " 's value is null");
            }
            else {
                if(first) {
                    first = false;
                }
                else {
                    sb.append("&");
                }
                sb.append(URLEncoder.encode(params.a(i)) + "=" + URLEncoder.encode(params.b(i)));
            }
            ++i;
        }
        return sb.toString();
    }

    /**
     * Builds and shows the dialog at once, without any buttons.
     */
    public static void a(Context ctx, String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);
        builder.setMessage(msg);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * True only when an active network exists and it is Wi-Fi; with no active network the result
     * is false.
     */
    public static boolean a(Context context) {
        boolean isWifi = false;
        ConnectivityManager conManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conManager.getActiveNetworkInfo();
        if(info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            isWifi = true;
        }
        return isWifi;
    }

    private static char[] a = new char[]{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/'};

    private static byte[] b = new byte[256];
}
