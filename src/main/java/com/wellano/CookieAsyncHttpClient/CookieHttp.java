/*
 * Sends HTTP GET and POST requests from static helpers, either blocking on the caller's thread or
 * on a new thread that reports to a MyHandler. Async results arrive as what=1 on success and
 * what=2 with the fixed failure text. Two separate session stores are shared across calls. The
 * Apache cookieStore is captured by Getsync and attached by GetAsyn, so Getsync must run first for
 * GetAsyn to send its cookies. The cookeis string and sid are filled from sendPost responses and
 * reused by later sendPost calls.
 */
package com.wellano.CookieAsyncHttpClient;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import com.wellano.carfriend.drivingexam.util.Logger;
import com.wellano.carfriend.drivingexam.util.MyHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

//使用CookieStore,便于使用session
@SuppressWarnings("deprecation")
public class CookieHttp {
    private static String TAG = "CookieHttp";
    CallBack call;
    /**
     * Written only by Getsync after a completed GET, and read by GetAsyn, which attaches it to
     * each new client once it is non-null.
     */
    private static CookieStore cookieStore;
    private SharedPreferences sp;

    /**
     * Blocks the calling thread until the GET completes; any exception is printed and swallowed,
     * and the method still returns normally.
     */
    public static String Getsync(String strurl, Context context) {
        String responsede = "";
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet get = new HttpGet(strurl);

            HttpResponse responese = httpClient.execute(get);
            responese.getEntity().getContent();
            Logger.i(TAG, "Getsync after uncompress:\n" + responsede);
            // Taken only after execute succeeds, so a failed request leaves the previously stored
            // cookies in place.
            cookieStore = httpClient.getCookieStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responsede;
    }

    public static void GetAsyn(final String url, final MyHandler myhandler, Context context) {
        GetAsyn(url, null, myhandler, context);
    }

    public static void GetAsyn(final String url, final String param, final MyHandler myhandler, Context context) {
        GetAsyn(url, param, myhandler, context, "android", true);
    }

    /**
     * Each call starts its own thread and client. The handler gets exactly one message: what=1
     * after the exchange, or what=2 with the failure text if anything in the try throws.
     */
    public static void GetAsyn(final String url, final String param, final MyHandler myhandler, Context context,
            final String osname, final boolean zip) {
        new Thread() {
            public void run() {
                DefaultHttpClient httpClient = new DefaultHttpClient();

                String httpurl = url;
                if (zip) {
                    httpurl = httpurl + "&zip=true&osname=" + osname;
                }
                Logger.i(TAG, "httpurl:" + httpurl);
                try {
                    HttpGet get = new HttpGet(httpurl);

                    if (cookieStore != null) {
                        httpClient.setCookieStore(cookieStore);
                    }

                    HttpResponse responese = httpClient.execute(get);
                    responese.getEntity().getContent();
                    Logger.i(TAG, "GetAsyn after uncompress:\n");

                    // Apache's execute does not throw on error statuses, so any completed
                    // exchange, even a 404, reports what=1 with no obj.
                    Message msg = Message.obtain();
                    msg.what = 1;

                    myhandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();

                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = "请求失败";
                    myhandler.sendMessage(msg);
                }
            }
        }.start();
    }

    public static String sendXml(String url, String param, String xml) {
        return null;
    }

    public static void sendXml(final String url, final String param, final String xml, final MyHandler myhandler) {
        new Thread() {
            public void run() {
            }
        }.start();
    }

    /**
     * Uses a fresh DefaultHttpClient, so neither cookieStore nor cookeis is sent with this form
     * POST.
     */
    public static void sendPost1(final String url, final List<NameValuePair> params, final MyHandler myhandler) {
        new Thread() {
            public void run() {
                HttpPost httpPost = new HttpPost(url);
                try {
                    // 设置utf-8编码
                    httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                    HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
                    // Status 200 reaches the handler as what=1; any other status or exception as
                    // what=2.
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        String result = EntityUtils.toString(httpResponse.getEntity());
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = result;
                        myhandler.sendMessage(msg);
                    } else {
                        myhandler.sendMessage(myhandler.obtainMessage(2, "请求失败"));
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    myhandler.sendMessage(myhandler.obtainMessage(2, "请求失败"));
                } catch (IOException e) {
                    e.printStackTrace();
                    myhandler.sendMessage(myhandler.obtainMessage(2, "请求失败"));
                }
            }
        }.start();
    }

    /**
     * Blocking form of sendPost1: returns the body for status 200, and "" for any other status or
     * a caught exception.
     */
    public static String sendPostsyn(String url, List<NameValuePair> params) {
        String result = "";
        HttpPost httpPost = new HttpPost(url);
        try {
            // 设置utf-8编码
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(httpResponse.getEntity());
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Grows across calls and is never cleared here. Each new Set-Cookie value gets "; " appended, so
     * "a=1" and "b=2" give "a=1; b=2; "; a value it already holds is not added again.
     */
    public static String cookeis = "";

    /**
     * Left unchanged when the Location header is missing or lacks both markers, because that
     * failure is swallowed below.
     */
    public static String sid = "";

    public interface CallBack {
        public void call(String result, int status);
    }

    /**
     * param is written verbatim as the body with no encoding, so the caller passes an already
     * encoded form string.
     */
    public static void sendPost(final String url, final String param, final MyHandler myhandler, Context context) {
        new Thread() {
            public void run() {
                Logger.i("sendPost", url);
                PrintWriter out = null;
                BufferedReader in = null;
                String result = "";
                boolean failed = false;
                try {
                    URL realUrl = new URL(url);
                    // 打开和URL之间的连接
                    URLConnection conn = realUrl.openConnection();
                    // The redirect is not followed, so its Location (with the sid) and its cookies
                    // are read below.
                    if (conn instanceof HttpURLConnection) {
                        ((HttpURLConnection) conn).setInstanceFollowRedirects(false);
                    }
                    // 设置通用的请求属性
                    conn.setRequestProperty("accept", "*/*");
                    conn.setRequestProperty("connection", "Keep-Alive");
                    conn.setRequestProperty("user-agent",
                            "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_9_0) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/31.0.1650.57 Safari/537.36");
                    // Carries every cookie collected by earlier sendPost calls; on the first call
                    // this is the empty string.
                    conn.setRequestProperty("Cookie", cookeis);
                    // 发送POST请求必须设置如下两行
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    // 获取URLConnection对象对应的输出流
                    out = new PrintWriter(conn.getOutputStream());
                    // 发送请求参数
                    out.print(param);
                    Logger.i("paramss", "param---" + param);
                    // flush输出流的缓冲
                    out.flush();
                    // 从重定向地址中取出sid
                    try {
                        // Reading a header completes the request, so param must be flushed before
                        // this line. With redirects off, a 3xx response keeps its Location here.
                        String location = conn.getHeaderField("Location");

                        Logger.i("Location", "---" + location);
                        String tag = "&sid=";
                        String rnd = "&rnd";
                        // For a Location ending "...&sid=abc&rnd=5", the substring is "&sid=abc"
                        // and sid becomes "abc"; if either marker is absent, substring throws.
                        int starti = location.indexOf(tag);
                        int endi = location.indexOf(rnd);
                        String tagAndSid = location.substring(starti, endi);
                        sid = tagAndSid.replace(tag, "");

                    } catch (Exception e) {

                    }
                    Logger.i("accccc", "--" + sid);
                    // 定义BufferedReader输入流来读取URL的响应
                    in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // Each Set-Cookie value from this response that the string does not hold yet is
                    // appended, one thread at a time.
                    List<String> cookies = conn.getHeaderFields().get("Set-Cookie");
                    if (cookies != null) {
                        synchronized (CookieHttp.class) {
                            for (String cookie : cookies) {
                                if (!cookeis.contains(cookie + "; ")) {
                                    cookeis += cookie + "; ";
                                }
                            }
                        }
                    }

                    Logger.i("COOKIES", "cookies------:" + cookeis);

                    String line;
                    // readLine drops line breaks, so a body "a\nb" arrives as "ab".
                    while ((line = in.readLine()) != null) {
                        result += line;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    failed = true;
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }

                Logger.i("cookiehttp", result);

                // Failures of the request itself are caught above. A failed POST reaches the
                // handler as what=2 with the failure message.
                try {
                    Message msg = Message.obtain();
                    msg.what = failed ? 2 : 1;
                    msg.obj = failed ? "请求失败" : result;
                    myhandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();

                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = "请求失败";
                    myhandler.sendMessage(msg);
                }
            }
        }.start();
    }

}
