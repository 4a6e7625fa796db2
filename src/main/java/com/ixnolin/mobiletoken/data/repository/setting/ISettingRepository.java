/*
 * Adds to the generic Setting repository a keyless get that reports a single Setting.
 */
package com.ixnolin.mobiletoken.data.repository.setting;

import com.ixnolin.mobiletoken.data.model.Setting;
import com.ixnolin.mobiletoken.data.repository.base.IRepository;

public interface ISettingRepository extends IRepository<Setting, Integer> {
    void get(CallRepository<Setting> callRepository);
}
