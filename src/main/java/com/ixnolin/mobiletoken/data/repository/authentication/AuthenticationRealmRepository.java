/*
 * Stores the single Authentication record in the Realm built from the insensitive configuration.
 * Update and get call their callback synchronously after the Realm is closed. Changing the
 * credential hands off to RealmUtil's encryption change and reports success or an
 * IllegalStateException to the callback.
 */
package com.ixnolin.mobiletoken.data.repository.authentication;

import com.ixnolin.mobiletoken.data.local.RealmUtil;
import com.ixnolin.mobiletoken.data.model.Authentication;
import com.ixnolin.mobiletoken.data.repository.base.Deal;

import io.realm.Realm;

import java.util.List;

public class AuthenticationRealmRepository implements IAuthenticationRepository {

    @Override
    public void update(Authentication authentication, CallRepository<Authentication> callRepository) {

        // A fresh configuration is built and a Realm opened on every call, and it is closed before
        // the callback runs.
        Realm realm = Realm.getInstance(
                RealmUtil.getInstance().mInsensitiveRealmConfiguration.build());
        realm.beginTransaction();

        // Inserts the object or replaces the stored one with the same primary key.
        realm.copyToRealmOrUpdate(authentication);
        realm.commitTransaction();
        realm.close();
        // Returns the caller's own unmanaged object, not a managed copy.
        callRepository.onDone(new Deal<>(authentication, null, null));
    }

    @Override
    public void get(Integer id, CallRepository<Authentication> callRepository) {
        // Only the fixed record is supported; see get(callback).
        throw new UnsupportedOperationException();
    }

    @Override
    public void getAll(CallRepository<List<Authentication>> callRepository) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void get(CallRepository<Authentication> callRepository) {
        Authentication authentication;
        Realm realm = Realm.getInstance(
                RealmUtil.getInstance().mInsensitiveRealmConfiguration.build());
        // The record always lives under id 1.
        Authentication stored = realm.where(Authentication.class)
                .equalTo("mId", 1)
                .findFirst();
        if (stored == null)
            authentication = null;
        else {
            // Detached copy so the object stays usable after the Realm is closed below.
            authentication = realm.copyFromRealm(stored);
        }
        realm.close();
        // Reports a null value, with no error, when nothing has been stored yet.
        callRepository.onDone(new Deal<>(authentication, null, null));
    }

    @Override
    public void changeCredential(Authentication authentication, CallRepository<Authentication> callRepository) {
        try {
            // The callback fires whenever RealmUtil reports completion, and a false result becomes
            // an IllegalStateException in the Deal.
            RealmUtil.getInstance().changeRealmEncryption(authentication,
                    successful -> {
                        if (successful)
                            callRepository.onDone(new Deal<>(authentication, null, null));
                        else
                            callRepository.onDone(new Deal<>(null, null, new IllegalStateException()));
                    });
        } catch (Exception e) {
            // If the call throws, the exception is only printed and the callback is never called.
            e.printStackTrace();
        }
    }
}
