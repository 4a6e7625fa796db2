/*
 * Stores the app lock timer in Realm, keyed by an integer id.
 */
package com.ixnolin.mobiletoken.data.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;

@SuppressWarnings("ALL")
public class Setting extends RealmObject {
    @PrimaryKey
    @RealmField("Id")
    private int mId;

    @RealmField("LockTimer")
    private int mLockTimer;

    /**
     * Both this constructor and the next fix the id at 1, so they address the same primary-key
     * row.
     */
    public Setting() {
        this.mId = 1;
    }

    public Setting(int lockTimer) {
        this.mId = 1;
        this.mLockTimer = lockTimer;
    }

    /**
     * Lets the caller pick any id, unlike the other constructors.
     */
    public Setting(int id, int lockTimer) {
        mId = id;
        mLockTimer = lockTimer;
    }

    /**
     * Get the timer for app lock
     *
     * @return lock timer
     */
    public int getLockTimer() {
        return mLockTimer;
    }

    public void setLockTimer(int lockTimer) {
        mLockTimer = lockTimer;
    }
}
