/*
 * Defines callback-based repository operations for type T keyed by K; each returns nothing and
 * reports through CallRepository.onDone.
 */
package com.ixnolin.mobiletoken.data.repository.base;

import java.util.List;

public interface IRepository<T, K> {
    void update(T t, CallRepository<T> callRepository);
    void get(K key, CallRepository<T> callRepository);
    void getAll(CallRepository<List<T>> callRepository);
    interface CallRepository<T> {
        void onDone(Deal<T> deal);
    }
}
