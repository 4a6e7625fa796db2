/*
 * Holds the parameters of a time-based one-time-password generator: a hex seed, a time interval
 * and up to two code lengths. Realm stores the interval, the lengths and the seed, with the seed
 * as primary key. The secret key, PIN and hash type are @Ignore and exist only in memory and in
 * the Parcel form. generateTotp1 and generateTotp2 build a Totp from the same seed and interval
 * and differ only in the code length.
 */
package com.ixnolin.mobiletoken.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lantefen.helpdroid.util.Converter;
import com.google.gson.annotations.SerializedName;
import com.nuesoft.oath.HashType;
import com.nuesoft.oath.Totp;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;

@SuppressWarnings("ALL")
public class Token extends RealmObject implements Parcelable {
    public static final Creator<Token> CREATOR = new Creator<Token>() {
        @Override
        public Token createFromParcel(Parcel source) {
            return new Token(source);
        }

        @Override
        public Token[] newArray(int size) {
            return new Token[size];
        }
    };
    /**
     * Filled from the secretKey JSON field but never persisted, so a Token read back from Realm
     * has it null.
     */
    @SerializedName("secretKey")
    @Ignore
    private String mSecretKey;
    @SerializedName("otpGenerationPeriodInSeconds")
    @RealmField("TimeInterval")
    private int mTimeInterval;
    @SerializedName("firstOtpLength")
    @RealmField("FirstOtpLength")
    private int mFirstOtpLength;
    @SerializedName("secondOtpLength")
    @RealmField("SecondOtpLength")
    private int mSecondOtpLength;
    /**
     * Must be a hex string, because both generators decode it with hexStringToBytes. It is also
     * the Realm primary key, so two stored tokens cannot share a seed.
     */
    @PrimaryKey
    @RealmField("Seed")
    private String mSeed;

    @Ignore
    private String mPinCode;
    @Ignore
    @RealmField("HashType")
    private HashType mHashType;

    public Token(int timeInterval, int firstOtpLength, int secondOtpLength, String seed) {
        this.mTimeInterval = timeInterval;
        this.mFirstOtpLength = firstOtpLength;
        this.mSecondOtpLength = secondOtpLength;
        this.mSeed = seed;
    }

    protected Token(Parcel in) {
        this.mSecretKey = in.readString();
        this.mPinCode = in.readString();
        this.mTimeInterval = in.readInt();
        this.mFirstOtpLength = in.readInt();
        this.mSecondOtpLength = in.readInt();
        this.mSeed = in.readString();
        this.mHashType = (HashType) in.readSerializable();
    }

    public int getSecondOtpLength() {
        return mSecondOtpLength;
    }

    public int getFirstOtpLength() {
        return mFirstOtpLength;
    }

    public int getTimeInterval() {
        return mTimeInterval;
    }

    public String getSecretKey() {
        return mSecretKey;
    }

    public Token(String pinCode, String secretKey, int timeInterval, int firstOtpLength, int secondOtpLength, String seed) {
        this.mTimeInterval = timeInterval;
        this.mFirstOtpLength = firstOtpLength;
        this.mSecondOtpLength = secondOtpLength;
        this.mSeed = seed;
        this.mPinCode = pinCode;
        this.mSecretKey = secretKey;
    }

    /**
     * Among the public constructors, only this one sets mHashType.
     */
    public Token(String seed, int timeInterval, int firstOtpLength, int secondOtpLength, HashType hashType) {
        this.mSeed = seed;
        this.mTimeInterval = timeInterval;
        this.mFirstOtpLength = firstOtpLength;
        this.mSecondOtpLength = secondOtpLength;

        this.mHashType = hashType;

    }

    public Token() {
    }

    public String generateTotp1() {
        Totp totp = null;
        try {
            // The interval is integer-divided by 1000 before use, so 30000 becomes 30 and any
            // value under 1000 becomes 0. The hash is fixed to SHA1 here rather than taken from
            // mHashType.
            totp = new Totp(Converter.hexStringToBytes(mSeed), mTimeInterval / 1000, mFirstOtpLength, HashType.SHA1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return totp.generateTotp();
    }

    public String generateTotp2() {
        Totp totp = null;
        try {
            totp = new Totp(Converter.hexStringToBytes(mSeed), mTimeInterval / 1000, mSecondOtpLength, HashType.SHA1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return totp.generateTotp();
    }

    /**
     * A length of zero or less reports the first code as inactive; secondOtpIsActive applies the
     * same test to the second length.
     */
    public boolean firstOtpIsActive() {
        return mFirstOtpLength > 0;
    }

    public boolean secondOtpIsActive() {
        return mSecondOtpLength > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is secret key, PIN, interval, first length, second length, seed, hash type,
     * matching the Parcel constructor; the hash type goes through Java serialization.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSecretKey);
        dest.writeString(mPinCode);
        dest.writeInt(mTimeInterval);
        dest.writeInt(mFirstOtpLength);
        dest.writeInt(mSecondOtpLength);
        dest.writeString(mSeed);
        dest.writeSerializable(mHashType);
    }
}
