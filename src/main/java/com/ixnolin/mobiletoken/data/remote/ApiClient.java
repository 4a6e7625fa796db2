/*
 * Builds the Retrofit client for a bank's endpoint and hands out the ApiInterface created from it.
 * The client pins the bank's certificates to its host and forces TLS 1.2 on older Android
 * versions. It also adds a connectivity check and request logging. The client is cached in a
 * static field and rebuilt only when a bank with a different URL is requested, so alternating
 * between two banks rebuilds it on every switch.
 */
package com.ixnolin.mobiletoken.data.remote;

import android.os.Build;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.ixnolin.mobiletoken.MyApp;
import com.ixnolin.mobiletoken.data.model.Bank;
import com.ixnolin.mobiletoken.util.Logger;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

import okhttp3.CertificatePinner;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Shared across all callers; holds the client for whichever bank URL was requested last.
     */
    private static Retrofit sRetrofit = null;
    private static ApiInterface sApi = null;

    private static Retrofit getClient(final Bank bank) {
        // Compares the base URL in OkHttp's normalized form with the bank's raw string, so an
        // equivalent URL spelled differently (for example an uppercase host) causes a rebuild on
        // every call.
        if (sRetrofit == null || !sRetrofit.baseUrl().url().toString().equals(bank.getUrl())) {
            try {
                URI javaUri = new URI(bank.getUrl());
                String host = javaUri.getHost();
                if (host.startsWith("www.")) host = host.substring(4);

                OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();

                // When certificates are present, every one of them is pinned for the host.
                if (bank.getCertificates() != null && bank.getCertificates().size() > 0) {
                    CertificatePinner certificatePinner =
                            new CertificatePinner.Builder()
                                    .add(host,
                                            bank.getCertificates().toArray(new String[0]))
                                    .build();

                    okHttpClientBuilder.certificatePinner(certificatePinner);
                }

                // Must run before build(), because the socket factory and connection specs are
                // read when the client is built.
                okHttpClientBuilder = enableTls12OnPreLollipop(okHttpClientBuilder);

                // Application interceptors run in the order added, so an offline request throws
                // here before LoggerInterceptor sees it and no log event is written for it.
                okHttpClientBuilder.addInterceptor(new ConnectivityInterceptor(MyApp.getInstance().getApplicationContext()));
                okHttpClientBuilder.addInterceptor(new LoggerInterceptor());

                sRetrofit = new Retrofit.Builder()
                        .baseUrl(bank.getUrl())
                        .client(okHttpClientBuilder.build())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
            } catch (URISyntaxException e) {
                // The cache is left untouched, so the previous bank's client (or null) is
                // returned.
                e.printStackTrace();
            }
        }
        return sRetrofit;
    }

    // Forces TLS 1.2 on API levels 17 to 21, where it is supported but not enabled by default
    private static OkHttpClient.Builder enableTls12OnPreLollipop(OkHttpClient.Builder client) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                // Updates the security provider through Play services; both failure types are only
                // logged and the TLS setup below still runs.
                ProviderInstaller.installIfNeeded(MyApp.getInstance().getApplicationContext());
            } catch (GooglePlayServicesRepairableException e) {
                Logger.getInstance().log(e);
            } catch (GooglePlayServicesNotAvailableException e) {
                Logger.getInstance().log(e);
            }
            try {
                SSLContext sc = SSLContext.getInstance("TLSv1.2");
                // Null arguments select the default key managers, trust managers and random
                // source.
                sc.init(null, null, null);
                client.sslSocketFactory(new Tls12SocketFactory(sc.getSocketFactory()));

                // Specs are listed in order of preference: TLS 1.2 first, then the compatible set,
                // with CLEARTEXT still allowing plain http URLs.
                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .build();

                List<ConnectionSpec> specs = new ArrayList<>();
                specs.add(cs);
                specs.add(ConnectionSpec.COMPATIBLE_TLS);
                specs.add(ConnectionSpec.CLEARTEXT);

                client.connectionSpecs(specs);
            } catch (Exception e) {
                // On any failure the builder keeps OkHttp's default socket factory and specs.
                Logger.getInstance().log(e);
            }
        }
        return client;
    }

    public static ApiInterface getService(final Bank bank) {
        // A new service proxy is created on every call, even when the cached client is reused, and
        // it overwrites sApi.
        sApi = getClient(bank).create(ApiInterface.class);
        return sApi;
    }
}
