/*
 * Three-valued permission result: granted, denied or not found.
 */
package com.torbenor.sppiano.helper.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.torbenor.sppiano.application.SpApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class MDLHttpReqHelper {

    private MDLHttpReqHelper() {
        initSSL();
    }
    SSLContext mYodrumSSLContext;

    /**
     * Created eagerly when the class initializes, so initSSL runs then, before any request.
     */
    private static MDLHttpReqHelper sInstance = new MDLHttpReqHelper();
    public static MDLHttpReqHelper getInstance() {
        return sInstance;
    }
    /**
     * Builds a keystore holding only the certificate from asset load-der.crt. Its trust managers
     * therefore accept only chains ending at that CA.
     */
    public void initSSL() {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            Certificate ca = cf.generateCertificate(SpApplication.getApplication().getAssets().open("load-der.crt"));
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with nulls initializes an empty keystore, which must happen before
            // setCertificateEntry.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            mYodrumSSLContext = SSLContext.getInstance("TLS");
            mYodrumSSLContext.init(null, tmf.getTrustManagers(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Milliseconds, used for both the connect and read timeouts of GET requests.
     */
    private final int mTimeout = 3000;

    /**
     * Upper bound on bytes read per call when the body length is known, so progress is reported at
     * least every 256 bytes.
     */
    private final int mPackageSize = 256;

    /**
     * Holds one cookie per domain string, exactly as passed to sendGetRequest.
     */
    private HashMap<String, String> cookieMap = new HashMap<String, String>();


    public void sendGetRequest(final String domain, final String cgi, final HashMap<String, String> request, final MDLHttpReqHandler handler) {
        new Thread() {
            @Override
            public void run() {
                try {
                    StringBuilder s = new StringBuilder();
                    s.append(domain);
                    s.append(cgi);
                    // Stays true until the first parameter, so that one gets "?" and each later
                    // one gets "&".
                    boolean hasGET = true;
                    if (request != null) {
                        for (String key: request.keySet()) {
                            String value = request.get(key);
                            if (hasGET) {
                                s.append("?");
                                hasGET = false;
                            }
                            else {
                                s.append("&");
                            }
                            s.append(URLEncoder.encode(key, "UTF-8"));
                            s.append("=");
                            s.append(URLEncoder.encode(value, "UTF-8"));
                        }
                    }
                    String url = s.toString();
                    URL addr = new URL(url);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) addr.openConnection();
                    // Only the server's own HTTPS URLs get the pinned socket factory; other hosts
                    // keep the default trust.
                    if ((addr.getProtocol().equals("https")) && (url.startsWith(SpApplication.ServerURL)))  {
                        HttpsURLConnection conn = (HttpsURLConnection) httpURLConnection;
                        conn.setSSLSocketFactory(mYodrumSSLContext.getSocketFactory());
                    }
                    httpURLConnection.setConnectTimeout(mTimeout);
                    httpURLConnection.setReadTimeout(mTimeout);
                    httpURLConnection.setRequestMethod("GET");
                    // Asking for identity encoding keeps the body uncompressed, so a sent
                    // Content-Length matches the bytes handleResponse reads.
                    httpURLConnection.setRequestProperty("Accept-Encoding", "identity");
                    String cookie = cookieMap.get(domain);
                    if (cookie != null) {
                        httpURLConnection.setRequestProperty("Cookie", cookie);
                    }
                    handleResponse(httpURLConnection, domain, handler);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    handler.handleFailure(e);
                }
            }
        }.start();
    }

    /**
     * Runs on the caller's thread with a connect timeout of 0, which waits without limit. Returns
     * null on IOException or when the bytes do not decode as an image.
     */
    public Bitmap loadBitmap(String url) {
        InputStream is = null;
        try {
            URL imgUrl = new URL(SpApplication.ServerURL + url);
            //使用HttpURLConnection打开连接
            HttpURLConnection urlConn = (HttpURLConnection)imgUrl.openConnection();
            urlConn.setConnectTimeout(0);
            urlConn.setDoInput(true);
            urlConn.connect();
            is = urlConn.getInputStream();
            //将得到的输入流解码为Bitmap
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Saves the resource as filesDir/folder/<last path segment>, e.g. "/img/a/b.png" with folder
     * "covers" becomes ".../covers/b.png". Returns that path, or "" on failure.
     */
    public String loadImageUrl(Context context, String imageUrl, String folder) {
        String path = "";
        String[] urlTmp = imageUrl.split("/");
        String imageName = urlTmp[urlTmp.length - 1];
        InputStream is = null;
        File file = new File(context.getFilesDir().getAbsoluteFile() + "/" + folder);
        if(!file.exists()){
            // mkdir creates only the last directory level.
            file.mkdir();

        }
        try {
            URL uploadUrl = new URL(SpApplication.ServerURL + imageUrl);
            HttpURLConnection mCon = (HttpURLConnection)uploadUrl.openConnection();
            is = mCon.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the connection failed, is is still null. The read then throws here, and the method
        // returns "".
        try {
            FileOutputStream os = new FileOutputStream(file.getAbsolutePath() + "/" + imageName);
            byte[] buff = new byte[1024];
            int hasRead;
            while((hasRead = is.read(buff)) != -1) {
                os.write(buff, 0, hasRead);
            }
            os.close();
            // Set only after every byte is written, so a partial download returns "".
            path = context.getFilesDir().getAbsoluteFile() + "/" + folder + "/" + imageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    public String getDate2String(long timeStamp, String format){

        Date d = new Date(timeStamp);
        // A new formatter on each call, because SimpleDateFormat is not thread-safe and several
        // request threads call this. It uses the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(d);
    }

    private void handleResponse(HttpURLConnection httpURLConnection, String domain, MDLHttpReqHandler handler) throws IOException {
        Log.d("等待回调消息", getDate2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        // Only 200 counts as success. Any other code, other 2xx included, disconnects and throws,
        // and the request thread turns that into handleFailure.
        if (httpURLConnection.getResponseCode() == 200) {
            Log.d("收到回调消息", getDate2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
            String setCookieHeader = httpURLConnection.getHeaderField("Set-Cookie");
            if (setCookieHeader != null) {
                // Keeps only the name=value part, e.g. "sid=abc; Path=/" stores "sid=abc",
                // replacing any earlier cookie for the domain.
                int end = setCookieHeader.indexOf(";");
                String cookie = end >= 0 ? setCookieHeader.substring(0, end) : setCookieHeader;
                cookieMap.put(domain, cookie);
            }
            String contentType = httpURLConnection.getContentType();
            int length = httpURLConnection.getContentLength();
            InputStream inputStream = httpURLConnection.getInputStream();

            int remaining;
            int count;
            byte[] data;
            // With a known length the body is read in chunks of at most 256 bytes. For length 600,
            // full reads report progress 0.43, 0.85 and 1.0. A length of 0 gives an empty array
            // and no progress calls.
            if (length >= 0) {
                remaining = length;
                count = 0;
                data = new byte[length];
                while (remaining > 0) {
                    int readLength = inputStream.read(data, count, Math.min(mPackageSize, remaining));
                    // A read of -1 or 0 ends the loop early, and the bytes still missing then
                    // trigger the exception below.
                    if (readLength<=0) {
                        break;
                    }
                    count += readLength;
                    remaining -= readLength;
                    handler.handleProgress(true, count * 1.0 / length);
                }
                if (remaining > 0) {
                    throw new RuntimeException("Request Get ResponseData Failed");
                }
                handler.handleSuccess(contentType, data);
            }
            else {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] buf = new byte[256];
                while (true) {
                    int numBytesRead = inputStream.read(buf, 0, buf.length);
                    if (numBytesRead > 0) {
                        byteArrayOutputStream.write(buf, 0, numBytesRead);
                    } else {
                        break;
                    }
                }
                data = byteArrayOutputStream.toByteArray();
                handler.handleSuccess(contentType, data);
            }
            inputStream.close();
        }
        else {
            httpURLConnection.disconnect();
            throw new RuntimeException("Request URL Failed");
        }
        httpURLConnection.disconnect();
    }
}
