/*
 * Carries a token string together with its verification code and PIN. It is either built by the
 * caller with the three-argument constructor or filled by Gson, and it is passed between
 * components as a Parcelable.
 */
package com.ixnolin.mobiletoken.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CipherTokenDto implements Parcelable {
    @SerializedName("verificationCode")
    private String mVerificationCode;
    @SerializedName("token")
    private String mToken;
    @SerializedName("pin")
    private String mPin;
    public static final Creator<CipherTokenDto> CREATOR = new Creator<CipherTokenDto>() {
        public CipherTokenDto createFromParcel(Parcel source) {
            return new CipherTokenDto(source);
        }

        public CipherTokenDto[] newArray(int size) {
            return new CipherTokenDto[size];
        }
    };

    /**
     * Reads token, then verification code, then PIN, matching writeToParcel rather than the order
     * the fields are declared in.
     */
    private CipherTokenDto(Parcel in) {
        this.mToken = in.readString();
        this.mVerificationCode = in.readString();
        this.mPin = in.readString();
    }

    /**
     * The empty constructor leaves all three fields null.
     */
    public CipherTokenDto() {
    }

    public CipherTokenDto(String verificationCode, String token, String pin) {
        this.mVerificationCode = verificationCode;
        this.mToken = token;
        this.mPin = pin;
    }

    /**
     * Returns the value stored under the verificationCode JSON key; the activation wording appears
     * only in the getter name.
     */
    public String getActivationCode() {
        return mVerificationCode;
    }

    public String getPin() {
        return mPin;
    }

    public String getToken() {
        return mToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mToken);
        dest.writeString(this.mVerificationCode);
        dest.writeString(this.mPin);
    }
}
