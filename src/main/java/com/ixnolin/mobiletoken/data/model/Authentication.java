package com.ixnolin.mobiletoken.data.model;

import com.lantefen.helpdroid.crypto.CryptoUtil;
import com.lantefen.helpdroid.util.Converter;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class Authentication extends RealmObject {
    public static final int LENGTH = 512;
    public static final String ENCRYPTION_ALGORITHM = "AES";
    public static final String PBKDF2_HMAC_SHA1 = "PBKDF2WithHmacSHA1";
    public static final int ROUND = 10000;
    @RealmField(name = "Id")
    @PrimaryKey
    private int mId;
    @RealmField(name = "Digest")
    private String mDigestCredential;
    @RealmField(name = "Salt")
    private String mSalt;
    @RealmField(name = "AuthenticationType")
    private String mAuthenticationType;
    @RealmField(name = "AttemptNumber")
    private int mAttemptNumber;
    @RealmField(name = "MaxAttemptNumber")
    private int mMaxAttemptNumber;
    @Ignore
    private String mCredential;

    public Authentication() {
        this.mId = 1;
        this.mMaxAttemptNumber = 5;
    }

    public Authentication(String credential, AuthenticationType authenticationType) {
        this.mId = 1;
        this.mMaxAttemptNumber = 5;
        mCredential = credential;
        try {
            this.mDigestCredential = Converter.bytesToHexString(CryptoUtil.sha512(credential));
            setAuthenticationType(authenticationType);
            this.mSalt = Converter.bytesToHexString(CryptoUtil.getSecureRandom(16));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * این متد زمانی فراخوانی می شود وقتی تلاش برای احراز هویت شکست بخوره
     */
    public void failAttempts() {
        mAttemptNumber++;
    }

    /**
     * این متد شمارنده تلاش ها را صفر می کند
     */
    public void resetAttemptCounter() {
        this.mAttemptNumber = 0;
    }

    /**
     * این متد تعدار سعی های باقیمانده برای اشتباه زدن کلمه عبور را بر میگرداند
     *
     * @return تعداد سعی های باقی مانده
     */
    public int getRemainNumber() {
        return mMaxAttemptNumber - mAttemptNumber;
    }

    /**
     * این متد زمانی فراخوانی می شود که عمل احراز هویت موفقیت آمیز بوده
     */
    public void successAttempts() {
        mAttemptNumber = 0;
    }

    /**
     * این متد وضعیت قفل بودن اپ را برمی گرداند
     *
     * @return true : app is locked<br/>
     * false : app is unlocked
     */
    public boolean isLocked() {
        return mAttemptNumber >= mMaxAttemptNumber;
    }

    public String getDigestCredential() {
        return mDigestCredential;
    }

    private void setAuthenticationType(AuthenticationType authenticationType) {
        this.mAuthenticationType = authenticationType.toString();
    }

    public AuthenticationType getAuthenticationType() {
        return AuthenticationType.valueOf(mAuthenticationType);
    }


    public String getCredential() {
        return mCredential;
    }

    public void setCredential(String credential) {
        this.mCredential = credential;
    }

    public String getSalt() {
        return mSalt;
    }

    public enum AuthenticationType {
        PATTERN, PASSWORD
    }
}
