/*
 * Reads and saves the Setting held in the Realm opened from RealmUtil's sensitive configuration,
 * and reports through CallRepository callbacks as a Deal. The keyless get finds only the row whose
 * mId is 1, while update saves whatever primary key the given setting carries.
 */
package com.ixnolin.mobiletoken.data.repository.setting;

import com.ixnolin.mobiletoken.data.local.RealmUtil;
import com.ixnolin.mobiletoken.data.model.Setting;
import com.ixnolin.mobiletoken.data.repository.base.Deal;

import io.realm.Realm;

import java.util.List;

public class SettingRealmRepository implements ISettingRepository {
    @Override
    public void get(CallRepository<Setting> callRepository) {
        try {
            Realm realm = Realm.getInstance(RealmUtil.getInstance().mSensitiveRealmConfiguration.build());
            // When no row has mId 1, findFirst returns null, and that is reported as a Deal with
            // all three values null rather than as an error.
            Setting setting = realm.where(Setting.class).equalTo("mId", 1).findFirst();
            Deal<Setting> deal;
            if (setting == null) deal = new Deal<>(null, null, null);
            else {
                // Copied out before the close so the caller can still read it afterwards.
                setting = realm.copyFromRealm(setting);
                deal = new Deal<>(setting, null, null);
            }
            realm.close();
            callRepository.onDone(deal);
        } catch (Exception e) {
            callRepository.onDone(new Deal<>(null, null, e));
        }
    }

    @Override
    public void update(Setting setting, CallRepository<Setting> callRepository) {
        // This is outside any try block, so a failure throws to the caller and onDone is skipped.
        Realm realm = Realm.getInstance(RealmUtil.getInstance().mSensitiveRealmConfiguration.build());
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(setting);
        realm.commitTransaction();
        realm.close();
        callRepository.onDone(new Deal<>(setting, null, null));
    }

    @Override
    public void get(Integer id, CallRepository<Setting> callRepository) {

    }

    @Override
    public void getAll(CallRepository<List<Setting>> callRepository) {

    }

}
