/*
 * Declares the single activation call, which POSTs a JSON-converted map to the bank's base URL
 * itself.
 */
package com.ixnolin.mobiletoken.data.remote;

import com.ixnolin.mobiletoken.data.model.ActivateResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiInterface {

    @POST("./")
    Call<ActivateResponse> activateToken(@Body HashMap<String,Object> data);
}
