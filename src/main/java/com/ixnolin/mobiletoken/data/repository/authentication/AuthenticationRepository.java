/*
 * Implements the authentication repository interface by forwarding each call, with its arguments
 * and callback unchanged, to the Realm-backed repository. Results therefore reach the caller only
 * through the CallRepository it passed in, when and how the Realm store delivers them.
 */
package com.ixnolin.mobiletoken.data.repository.authentication;

import com.ixnolin.mobiletoken.data.model.Authentication;

import java.util.List;

/**
 * Facade over a REST-backed and a Realm-backed authentication store. Every call goes only to the
 * Realm store; the REST store is kept but not called here.
 */
public class AuthenticationRepository implements IAuthenticationRepository {
    /**
     * Held only in this field; no method here reads it.
     */
    private IAuthenticationRepository mAuthenticationRestRepository;
    /**
     * The target of every forwarded call, so the behaviour on a missing id or an empty store is
     * whatever that repository gives.
     */
    private IAuthenticationRepository mAuthenticationRealmRepository;

    public AuthenticationRepository(IAuthenticationRepository authenticationRestRepository, IAuthenticationRepository authenticationRealmRepository) {
        mAuthenticationRestRepository = authenticationRestRepository;
        mAuthenticationRealmRepository = authenticationRealmRepository;
    }

    @Override
    public void get(CallRepository<Authentication> callRepository) {
        mAuthenticationRealmRepository.get(callRepository);
    }

    @Override
    public void update(Authentication authentication, CallRepository<Authentication> callRepository) {
        mAuthenticationRealmRepository.update(authentication, callRepository);
    }

    @Override
    public void changeCredential(Authentication authentication, CallRepository<Authentication> callRepository) {
        mAuthenticationRealmRepository.changeCredential(authentication, callRepository);
    }

    @Override
    public void get(Integer id, CallRepository<Authentication> callRepository) {
        mAuthenticationRealmRepository.get(id, callRepository);
    }

    @Override
    public void getAll(CallRepository<List<Authentication>> callRepository) {
        mAuthenticationRealmRepository.getAll(callRepository);
    }
}
