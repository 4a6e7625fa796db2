/*
 * Repository contract for the stored authentication record, adding an id-less get and a credential
 * change to the generic operations.
 */
package com.ixnolin.mobiletoken.data.repository.authentication;

import com.ixnolin.mobiletoken.data.model.Authentication;
import com.ixnolin.mobiletoken.data.repository.base.IRepository;

public interface IAuthenticationRepository extends IRepository<Authentication, Integer> {

    void get(CallRepository<Authentication> callRepository);

    void changeCredential(Authentication authentication, CallRepository<Authentication> callRepository);
}
