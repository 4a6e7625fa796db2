/*
 * Performs token activation against the bank's server. It packs the arguments into a map sent as
 * the JSON body and enqueues the call asynchronously. It then reports the outcome to the callback
 * as a Deal holding the body, the raw response and any error. Its other contract methods do
 * nothing.
 */
package com.ixnolin.mobiletoken.data.repository.activateResponse;

import com.ixnolin.mobiletoken.data.model.ActivateResponse;
import com.ixnolin.mobiletoken.data.model.Bank;
import com.ixnolin.mobiletoken.data.remote.ApiClient;
import com.ixnolin.mobiletoken.data.repository.base.Deal;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivateResponseRestRepository implements IActivateResponseRepository {

    @Override
    public void activateToken(Bank bank, String cif, String publicKey, String cipherMessage, boolean generateFirstOtp, boolean generateSecondOtp, final CallRepository<ActivateResponse> callRepository) {
        // Map keys become the JSON field names, and the two booleans are sent as JSON booleans.
        HashMap<String, Object> data = new HashMap<>();
        data.put("cif", cif);
        data.put("publicKey", publicKey);
        data.put("cipherMessage", cipherMessage);
        data.put("generateFirstOtp", generateFirstOtp);
        data.put("generateSecondOtp", generateSecondOtp);
        // ApiClient may rebuild its cached client here when this bank's URL differs from the
        // previous one, and enqueue returns immediately.
        ApiClient.getService(bank).activateToken(data).enqueue(new Callback<ActivateResponse>() {
            @Override
            public void onResponse(Call<ActivateResponse> call, Response<ActivateResponse> response) {
                // Also called for error statuses; then the body is null and the status code is
                // available from the response.
                callRepository.onDone(new Deal<>(response.body(), response, null));
            }

            @Override
            public void onFailure(Call<ActivateResponse> call, Throwable t) {
                // Reached for transport failures, including NoConnectivityException thrown by the
                // connectivity interceptor.
                callRepository.onDone(new Deal<>(null, null, t));
            }
        });
    }

    @Override
    public void get(CallRepository<ActivateResponse> callRepository) {

    }

    @Override
    public void get(Integer id, CallRepository<ActivateResponse> callRepository) {

    }

    @Override
    public void getAll(CallRepository<List<ActivateResponse>> callRepository) {

    }

    @Override
    public void update(ActivateResponse activateResponse, CallRepository<ActivateResponse> callRepository) {

    }
}
