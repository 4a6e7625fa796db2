/*
 * Forwards the keyless get and the update of Setting to the first repository given to the
 * constructor. The caller's callback is passed unchanged, so results come straight from that
 * repository.
 */
package com.ixnolin.mobiletoken.data.repository.setting;

import com.ixnolin.mobiletoken.data.model.Setting;

import java.util.List;

public class SettingRepository implements ISettingRepository {
    private ISettingRepository mSettingRealmRepository;
    private ISettingRepository mSettingRestRepository;

    /**
     * Both arguments are typed as ISettingRepository, so any implementation, such as a test
     * double, can back this class.
     */
    public SettingRepository(ISettingRepository settingRealmRepository, ISettingRepository settingRestRepository) {
        this.mSettingRealmRepository = settingRealmRepository;
        this.mSettingRestRepository = settingRestRepository;
    }

    @Override
    public void get(CallRepository<Setting> callRepository) {
        mSettingRealmRepository.get(callRepository);
    }

    @Override
    public void update(Setting setting, CallRepository<Setting> callRepository) {
        mSettingRealmRepository.update(setting, callRepository);
    }

    @Override
    public void get(Integer id, CallRepository<Setting> callRepository) {

    }

    @Override
    public void getAll(CallRepository<List<Setting>> callRepository) {

    }
}
