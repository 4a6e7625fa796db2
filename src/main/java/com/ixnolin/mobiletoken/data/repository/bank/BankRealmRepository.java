/*
 * Saves and reads Bank records in the Realm opened from RealmUtil's sensitive configuration, and
 * reports each result through a CallRepository callback as a Deal. Each call opens its own Realm
 * instance and closes it before the callback runs, so no Realm state carries over between calls.
 */
package com.ixnolin.mobiletoken.data.repository.bank;

import com.ixnolin.mobiletoken.data.local.RealmUtil;
import com.ixnolin.mobiletoken.data.model.Bank;
import com.ixnolin.mobiletoken.data.repository.base.Deal;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

public class BankRealmRepository implements IBankRepository {
    @Override
    public void update(Bank bank, CallRepository<Bank> callRepository) {
        // There is no try block here: if opening or writing throws, the exception reaches the
        // caller and onDone is not called.
        Realm realm = Realm.getInstance(RealmUtil.getInstance().mSensitiveRealmConfiguration.build());
        realm.beginTransaction();
        // Inserts the bank or replaces the row with the same primary key, so saving the same bank
        // again still leaves one row.
        realm.copyToRealmOrUpdate(bank);
        realm.commitTransaction();
        realm.close();
        callRepository.onDone(new Deal<>(bank, null, null));
    }

    @Override
    public void get(Integer id, CallRepository<Bank> callRepository) {

    }

    @Override
    public void get(CallRepository<Bank> callRepository) {

    }

    @Override
    public void getAll(CallRepository<List<Bank>> callRepository) {
        try {
            Realm realm = Realm.getInstance(RealmUtil.getInstance().mSensitiveRealmConfiguration.build());
            realm.beginTransaction();
            RealmResults<Bank> banks = realm.where(Bank.class).findAll();
            // The detached copies stay readable after the close below, while the live RealmResults
            // would not.
            List<Bank> bankList = realm.copyFromRealm(banks);
            realm.commitTransaction();
            realm.close();
            callRepository.onDone(new Deal<>(bankList, null, null));
        } catch (Exception e) {
            // On any failure the callback gets the exception.
            callRepository.onDone(new Deal<>(null, null, e));
        }
    }

    @Override
    public void updateBanks(List<Bank> bankList, CallRepository<List<Bank>> callRepository) {
        Realm realm = Realm.getInstance(RealmUtil.getInstance().mSensitiveRealmConfiguration.build());
        realm.beginTransaction();
        // All banks are committed in one transaction; an empty list commits nothing and is still
        // passed back to the callback.
        for (Bank bank : bankList) {
            realm.copyToRealmOrUpdate(bank);
        }
        realm.commitTransaction();
        realm.close();
        callRepository.onDone(new Deal<>(bankList, null, null));
    }
}
