/*
 * Front repository that callers use for token activation. It is given a REST and a local
 * implementation, and forwards activateToken to the REST one. Its other methods do nothing, so
 * their callbacks are never called.
 */
package com.ixnolin.mobiletoken.data.repository.activateResponse;

import com.ixnolin.mobiletoken.data.model.ActivateResponse;
import com.ixnolin.mobiletoken.data.model.Bank;

import java.util.List;

public class ActivateResponseRepository implements IActivateResponseRepository {

    /**
     * Target of activateToken; its callback receives the server result.
     */
    private IActivateResponseRepository mActivateResponseRestRepository;
    /**
     * Stored but not called by any method in this class.
     */
    private IActivateResponseRepository mActivateResponseRealmRepository;

    public ActivateResponseRepository(IActivateResponseRepository activateResponseRestRepository, IActivateResponseRepository activateResponseRealmRepository) {
        mActivateResponseRestRepository = activateResponseRestRepository;
        mActivateResponseRealmRepository = activateResponseRealmRepository;

    }

    @Override
    public void activateToken(Bank bank, String cif, String publicKey, String cipherMessage, boolean generateFirstOtp, boolean generateSecondOtp, CallRepository<ActivateResponse> callRepository) {
        // Arguments and callback are passed through unchanged, so results arrive asynchronously
        // from the REST call.
        mActivateResponseRestRepository.activateToken(bank, cif, publicKey, cipherMessage, generateFirstOtp, generateSecondOtp, callRepository);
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
