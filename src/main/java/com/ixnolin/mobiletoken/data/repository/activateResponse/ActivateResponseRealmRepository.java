/*
 * Implements the activation repository contract with bodies that do nothing, so a callback passed
 * to any method here is never invoked. ActivateResponseRepository receives an instance as its
 * local store and does not forward any call to it.
 */
package com.ixnolin.mobiletoken.data.repository.activateResponse;

import com.ixnolin.mobiletoken.data.model.ActivateResponse;
import com.ixnolin.mobiletoken.data.model.Bank;

import java.util.List;

public class ActivateResponseRealmRepository implements IActivateResponseRepository {

    @Override
    public void activateToken(Bank bank, String cif, String publicKey, String cipherMessage, boolean generateFirstOtp, boolean generateSecondOtp, CallRepository<ActivateResponse> callRepository) {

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
