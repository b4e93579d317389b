package com.xf.phonetv.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * GET请求：后台线程访问，主线程回调
 */
public class HttpRequest {
    public static final String TIMEOUT = "timeout";

    public interface RequestCallBackListener {
        void onSuccess(String resultData);

        void onFailure(String error);
    }

    public static void get(final String url, final RequestCallBackListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                String error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode());
                    }
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
                    StringBuilder builder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line).append("\n");
                    }
                    reader.close();
                    result = builder.toString();
                } catch (SocketTimeoutException e) {
                    error = TIMEOUT;
                } catch (Exception e) {
                    error = String.valueOf(e);
                }
                final String resultData = result;
                final String failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            listener.onSuccess(resultData);
                        } else {
                            listener.onFailure(failure);
                        }
                    }
                });
            }
        }).start();
    }
}
