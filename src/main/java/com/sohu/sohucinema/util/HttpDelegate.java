/*
 * Performs a blocking HTTP request with HttpURLConnection and returns the whole response body as
 * bytes. postData and getData return null for a null URL and otherwise pass a fixed method to
 * doRequest. doRequest opens the connection, through an HTTP proxy on port 80 when isNeedProxy
 * finds a WAP host while off Wi-Fi. It then writes any body and reads the reply only when the code
 * is 200. Timeouts, I/O errors and running out of memory are logged and rethrown through
 * throwHttpException as a RemoteException that carries the last known response code, while any
 * non-200 reply gives null instead of an exception.
 */
package com.sohu.sohucinema.util;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.NetworkUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.sohu.sohucinema.control.http.exception.RemoteException;
import com.sohu.sohucinema.system.SohuApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;

public class HttpDelegate {
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
    public static final String METHOD_PUT = "PUT";
    private static final String TAG = "HttpDelegate";
    protected static final int CONNECTION_TIMEOUT = 5000;
    protected static final int BUFFER_LEN = 1024;

    /**
     * The body is sent with POST, and the result follows doRequest: null for a non-200 reply.
     */
    public static byte[] postData(String url, byte[] body) throws RemoteException {
        return url == null ? null : doRequest(url, METHOD_POST, body);
    }

    public static InputStream getImageStream(String url) {
        return null;
    }

    /**
     * A GET never writes a body because doRequest receives null for it.
     */
    public static byte[] getData(String url) throws RemoteException {
        return url != null ? doRequest(url, METHOD_GET, null) : null;
    }

    /**
     * A 200 reply with an empty body gives an empty array, not null, so callers can tell it apart
     * from a failed or non-200 request.
     */
    public static byte[] doRequest(String url, String requestMethod, byte[] body) throws RemoteException {
        if (url == null) {
            return null;
        }

        byte[] results = null;
        InputStream in = null;
        OutputStream out = null;
        ByteArrayOutputStream baos = null;
        HttpURLConnection connection = null;
        // Starts as 200, so a failure before the code is read, such as a connect timeout, is
        // reported as a RemoteException with code 200.
        int responseCode = HttpURLConnection.HTTP_OK;

        try {
            URL connectUrl = new URL(url);
            Proxy proxy = null;
            // isNeedProxy already reads the WAP host, and the host is read a second time here to
            // build the proxy address.
            if (isNeedProxy()) {
                // 获取当前联网的wap代理
                String wapIp = NetworkUtils.getHostByWap(SohuApplication.getInstance());
                proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(wapIp, 80));
            }
            if (proxy != null) {
                connection = (HttpURLConnection) connectUrl.openConnection(proxy);
            } else {
                connection = (HttpURLConnection) connectUrl.openConnection();
            }
            connection.setDoInput(true);
            // Output has to be enabled before connect(); a non-null but empty body turns output on
            // yet writes nothing below.
            if (body != null) {
                connection.setDoOutput(true);
            }

            // set timeout
            connection.setConnectTimeout(CONNECTION_TIMEOUT);
            connection.setReadTimeout(CONNECTION_TIMEOUT);

            // start connect
            connection.setRequestMethod(requestMethod);
            connection.connect();

            LogUtils.d("getHttpData", "url:" + url);

            // send request
            if (body != null && body.length > 0) {
                out = connection.getOutputStream();
                out.write(body);
                out.flush();
            }

            // Reading the code waits for the server's reply; the log line after it asks for the
            // code a second time.
            responseCode = connection.getResponseCode();
            LogUtils.d(TAG, "conn.getResponseCode():" + connection.getResponseCode());

            // receive response if response code == 200
            if (responseCode == HttpURLConnection.HTTP_OK) {
                in = connection.getInputStream();
                // The body is copied 1024 bytes at a time until read returns -1, so all of it is
                // held in memory; a very large body can raise the OutOfMemoryError caught below.
                baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[BUFFER_LEN];
                int hasRead = 0;
                while ((hasRead = in.read(buffer)) != -1) {
                    baos.write(buffer, 0, hasRead);
                }
                // The stream and the connection are closed and set to null here so the finally
                // block does not release them a second time.
                if (in != null) {
                    in.close();
                    in = null;
                }
                if (connection != null) {
                    connection.disconnect();
                    connection = null;
                }
                results = baos.toByteArray();
            }

            return results;
        } catch (SocketTimeoutException e) {
            LogUtils.e(e);
            throwHttpException(responseCode, e);
        } catch (OutOfMemoryError e) {
            LogUtils.e(e);
            throwHttpException(responseCode, e);
        } catch (IOException e) {
            LogUtils.e(e);
            throwHttpException(responseCode, e);
        } finally {
            // Releases whatever is still open, and a failure while closing is only logged so it
            // cannot replace the result or exception already leaving the method.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtils.e(e);
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtils.e(e);
                }
            }

            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    LogUtils.e(e);
                }
            }

            if (connection != null) {
                connection.disconnect();
            }
        }

        // Reached only if a catch block completes normally, which cannot happen because
        // throwHttpException always throws; the compiler still needs a return.
        return null;
    }

    /**
     * 是否需要使用wap
     * 
     * @return true, need use wap proxy
     */
    public static boolean isNeedProxy() {
        // 是否点亮了wifi
        boolean isWifi = NetworkUtils.isWifi(SohuApplication.getInstance());
        // 是否为wap
        String wapIp = NetworkUtils.getHostByWap(SohuApplication.getInstance());
        // wap代理设置
        return (!isWifi && StringUtils.isNotBlank(wapIp));
    }

    /**
     * throw http exception
     * 
     * @param responseCode
     * @param t
     * @throws RemoteException
     */
    public static void throwHttpException(int responseCode, Throwable t) throws RemoteException {
        // Callers of doRequest see failures only as this exception type, with the response code
        // and the original cause kept inside it.
        throw new RemoteException(responseCode, t);
    }

}
