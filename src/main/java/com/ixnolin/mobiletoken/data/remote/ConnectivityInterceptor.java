/*
 * Rejects each request with NoConnectivityException when the device reports no internet
 * connection, and otherwise passes the request on unchanged.
 */
package com.ixnolin.mobiletoken.data.remote;

import android.content.Context;

import com.lantefen.helpdroid.device.DeviceUtil;
import com.ixnolin.mobiletoken.data.exception.NoConnectivityException;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ConnectivityInterceptor implements Interceptor {

    private Context mContext;

    ConnectivityInterceptor(Context context) {
        mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Throwing here means no socket is opened, and the Retrofit caller receives this exception
        // in its failure path.
        if (!DeviceUtil.isConnectedToInternet(mContext))
            throw new NoConnectivityException();

        Request.Builder builder = chain.request().newBuilder();

        return chain.proceed(builder.build());
    }
}
