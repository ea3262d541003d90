/*
 * Builds an OkHttpClient whose TLS connections trust one certificate embedded in the source, with
 * connect and read timeouts taken from the raw config resource. The constructor reads the timeout
 * through ConfigUtils, asks createSslSocketFactory for a socket factory, and builds the client
 * only when that factory is non-null. getClient then hands out whatever the constructor stored.
 * When the config cannot be loaded, or the trust setup yields no factory, the error is printed and
 * the client field stays null.
 */
package com.calnolor.wirelesscityahyd.okhttpsglide;

import android.content.Context;

import com.calnolor.wirelesscityahyd.util.ConfigUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.OkHttpClient;

import okio.Buffer;

/**
 * 获取一个https访问的httpClient
 *
 */
public final class OkHttpClientProvider {

    /**
     * OkHttpClient
     */
    private OkHttpClient client;

    /**
     * @return OkHttpClient
     */
    public OkHttpClient getClient() {
        // Returns null when the constructor could not build a client, so callers get null rather
        // than an exception.
        return client;
    }
    /**
     * 上下文
     */
    public Context context;


    /**
     * @param _context 上下文
     */
    public OkHttpClientProvider(Context _context) {
        this.context = _context;
        try {
            // getInstance throws IOException when the raw config cannot be read, which is caught
            // below. The CONN_TIME_OUT text is parsed with Integer.parseInt, whose
            // NumberFormatException is not caught here and escapes the constructor. A value of
            // 15000 gives 15-second connect and read timeouts.
            ConfigUtils configUtils = ConfigUtils.getInstance(_context);
            //网络超时时长，单位：毫秒
            int CONN_TIME_OUT = Integer.parseInt(configUtils.getAttrValue("CONN_TIME_OUT"));
            SSLSocketFactory sslSocketFactory = createSslSocketFactory();
            // A null factory means certificate or trust setup failed, and the client is then left
            // null.
            if (null != sslSocketFactory){
                // The single configured value is used for both the connect timeout and the read
                // timeout, in milliseconds.
                client = new okhttp3.OkHttpClient.Builder()
                        .connectTimeout(CONN_TIME_OUT, TimeUnit.MILLISECONDS)
                        .readTimeout(CONN_TIME_OUT, TimeUnit.MILLISECONDS)
                        .sslSocketFactory(sslSocketFactory)
                        .hostnameVerifier(new HostnameVerifier() {
                            @Override
                            public boolean verify(String hostname, SSLSession session) {
                                return true;
                            }
                        })
                        .build();
            }
        } catch (IOException e) {
            // Only config loading reaches this catch, and it leaves the client null.
            e.printStackTrace();
        }
    }


    /**
     * 取得SLSocketFactory
     *
     * @return SLSocketFactory
     */
    private static SSLSocketFactory createSslSocketFactory() {
        SSLContext sslContext;
        try {
            // The PEM text is written into an okio Buffer and read back as an InputStream, because
            // CertificateFactory parses from a stream.
            InputStream inputStream = new Buffer()
                    .writeUtf8("-----BEGIN CERTIFICATE-----\n" +
                            "MIIDjDCCAnQCCQDp3htAhM2AijANBgkqhkiG9w0BAQUFADCBhjELMAkGA1UEBhMCY24xDjAMBgNV\n" +
                            "BAgMBWFuaHVpMQ4wDAYDVQQHDAVoZWZlaTEPMA0GA1UECgwGaGVsaWZlMQ8wDQYDVQQLDAZoZWxp\n" +
                            "ZmUxEzARBgNVBAMMCmFod3hjcy5jb20xIDAeBgkqhkiG9w0BCQEWEWhlbGlmZUBhaHd4Y3MuY29t\n" +
                            "MCAXDTE2MTEyOTA3MjQ1NVoYDzMwMTYwNDAxMDcyNDU1WjCBhjELMAkGA1UEBhMCY24xDjAMBgNV\n" +
                            "BAgMBWFuaHVpMQ4wDAYDVQQHDAVoZWZlaTEPMA0GA1UECgwGaGVsaWZlMQ8wDQYDVQQLDAZoZWxp\n" +
                            "ZmUxEzARBgNVBAMMCmFod3hjcy5jb20xIDAeBgkqhkiG9w0BCQEWEWhlbGlmZUBhaHd4Y3MuY29t\n" +
                            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA3MB/vpkH6VXrxUZ+IlPkPGOBL1ObseQr\n" +
                            "miVGNSTvnQY6ahztczGC7jcsdD/oHB/O+jzzrF+vuA1KQWV7TlAZ66i7b4MpOjd2/nH+8roDGIxN\n" +
                            "oqcLMR5f42FbnFcmLZ6u9LWj5mjuXfMhAYA8YeaoyyxontUWQfCrU1cUjOin3YEbt4vJ6S7C0QYe\n" +
                            "UohrbNykzJUEPiJ1+70PYAsXbmvAqLIfmbgfoRL50wPpp6jwNfNzcGzS3azWnXAA6VMPYBy7rsFe\n" +
                            "npqsIxXGR+VEPR381Zek6mBHaHw25MV1Z34xJfY+D4omH5L8sL/SMybw+arxOHzfuEbjvjC4EW7H\n" +
                            "v6ziyQIDAQABMA0GCSqGSIb3DQEBBQUAA4IBAQBDrcb2RNwcYJWbUdBrA7z4hcpeMQ2AFTKItI6a\n" +
                            "/DXzT0XXbC/9dwxOzhu5km35ZtAjmtObE6Mw53go1ZnVigG2SuYeG2RnsEltgbal58GFV6qDTu+F\n" +
                            "rTUQu3DGwE523M/wlWs+BijbeKIvZpdrvdNuKJ0fjJyhHtx+R+t+DybbFKFXMmUNwxVGl1DfHN8r\n" +
                            "sIPeK5hAIOxHHYiFTiVzgxHVJp7WZnDcRMCXdhcu5hJ+VGgnevg9nn/WsBSiqu6gt/RqtWxSQSaT\n" +
                            "v1ISxtCWpZ8ikwiiou+kklSg4F3DZVc96DAajlK/DqaAWM9Vly7bxewYnl0aRKDVbDh0Lrdi1R8F\n" +
                            "-----END CERTIFICATE-----")
                    .inputStream();
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate ca;
            try {
                // generateCertificate parses the first certificate in the stream; the cast holds
                // because the factory was obtained for X.509.
                ca = (X509Certificate) cf.generateCertificate(inputStream);
                String keyStoreType = KeyStore.getDefaultType();
                String keyAlias = "cert";
                KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                // Loading with a null stream initializes an empty keystore. Without this call,
                // setCertificateEntry would throw KeyStoreException because the store is not yet
                // loaded.
                keyStore.load(null, null);
                // "cert" is the only entry, so the trust managers built from this store accept
                // only chains that lead to this certificate.
                keyStore.setCertificateEntry(keyAlias, ca);
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(keyStore);
                sslContext = SSLContext.getInstance("TLS");
                // Null key managers mean no client certificate is offered, and a null SecureRandom
                // lets the provider pick its default source.
                sslContext.init(null, tmf.getTrustManagers(), null);
                return sslContext.getSocketFactory();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }
        } catch (CertificateException e) {
            // This catch takes CertificateException from CertificateFactory.getInstance, which is
            // outside the inner try.
            e.printStackTrace();
        } catch (IOException e) {
            // keyStore.load declares IOException, and the inner try does not catch it, so it
            // arrives here.
            e.printStackTrace();
        }
        // Null tells the constructor that no client should be built.
        return null;
    }
}
