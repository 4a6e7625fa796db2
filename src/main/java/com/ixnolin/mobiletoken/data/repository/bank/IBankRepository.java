/*
 * Adds to the generic Bank repository a keyless get and a bulk updateBanks that reports the saved
 * list back.
 */
package com.ixnolin.mobiletoken.data.repository.bank;

import com.ixnolin.mobiletoken.data.model.Bank;
import com.ixnolin.mobiletoken.data.repository.base.IRepository;

import java.util.List;

public interface IBankRepository extends IRepository<Bank, Integer> {
    void get(CallRepository<Bank> callRepository);

    void updateBanks(List<Bank> banks, CallRepository<List<Bank>> callRepository);
}
