/*
 * Delegates the bank calls to the first repository given to the constructor and passes the
 * caller's callback through unchanged, so results and errors arrive exactly as that repository
 * reports them.
 */
package com.ixnolin.mobiletoken.data.repository.bank;

import com.ixnolin.mobiletoken.data.model.Bank;

import java.util.List;

public class BankRepository implements IBankRepository {
    private IBankRepository mBankRealmRepository;
    private IBankRepository mBankRestRepository;

    /**
     * Both arguments are typed as IBankRepository, so any implementation, such as a test double,
     * can be passed in.
     */
    public BankRepository(IBankRepository bankRealmRepository, IBankRepository bankRestRepository) {
        this.mBankRealmRepository = bankRealmRepository;
        this.mBankRestRepository = bankRestRepository;
    }

    @Override
    public void update(Bank bank, CallRepository<Bank> callRepository) {
        mBankRealmRepository.update(bank, callRepository);
    }

    @Override
    public void get(Integer id, CallRepository<Bank> callRepository) {

        mBankRealmRepository.get(id, callRepository);
    }

    @Override
    public void get(CallRepository<Bank> callRepository) {

    }

    @Override
    public void getAll(CallRepository<List<Bank>> callRepository) {
        mBankRealmRepository.getAll(callRepository);
    }

    @Override
    public void updateBanks(List<Bank> bankList, CallRepository<List<Bank>> callRepository) {
        mBankRealmRepository.updateBanks(bankList, callRepository);
    }
}
