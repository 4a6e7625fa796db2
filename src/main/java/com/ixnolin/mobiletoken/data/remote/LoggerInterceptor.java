/*
 * Passes each request through and records one analytics event per request, named after the HTTP
 * method. The event carries the bank id looked up from the URL and either the status code or the
 * error message.
 */
package com.ixnolin.mobiletoken.data.remote;

import android.os.Bundle;

import com.ixnolin.mobiletoken.MyApp;
import com.ixnolin.mobiletoken.ui.util.BankUtil;
import com.ixnolin.mobiletoken.util.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggerInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        try {
            // A response with any status code, including 4xx and 5xx, takes this path; only thrown
            // exceptions reach the catch.
            Response response = chain.proceed(request.newBuilder().build());

            Bundle result = new Bundle();
            // The bank id is resolved from the full request URL, query included.
            result.putInt("bank_id", BankUtil.getBankId(MyApp.getInstance().getApplicationContext(), request.url().toString()));
            // The status is stored as text, e.g. "200".
            result.putString("result", response.code() + "");
            Logger.getInstance().logEvent(request.method().toUpperCase(), result);

            return response;
        } catch (Exception e) {
            Bundle result = new Bundle();
            result.putInt("bank_id", BankUtil.getBankId(MyApp.getInstance().getApplicationContext(), request.url().toString()));
            // The exception's localized message is logged in place of a status code.
            result.putString("result", e.getLocalizedMessage());
            Logger.getInstance().logEvent(request.method().toUpperCase(), result);
            // Rethrown so the caller's failure handling still runs after the event is logged.
            throw e;
        }
    }
}
