/*
 * Repository contract for activation results: one asynchronous activation request and an id-less
 * get, on top of the generic repository operations.
 */
package com.ixnolin.mobiletoken.data.repository.activateResponse;

import com.ixnolin.mobiletoken.data.model.ActivateResponse;
import com.ixnolin.mobiletoken.data.model.Bank;
import com.ixnolin.mobiletoken.data.repository.base.IRepository;

public interface IActivateResponseRepository extends IRepository<ActivateResponse, Integer> {

    /**
     * Results are delivered through the callback rather than returned.
     */
    void activateToken(Bank bank, String cif, String publicKey, String cipherMessage, boolean generateFirstOtp, boolean generateSecondOtp, CallRepository<ActivateResponse> callRepository);

    void get(CallRepository<ActivateResponse> callRepository);
}
