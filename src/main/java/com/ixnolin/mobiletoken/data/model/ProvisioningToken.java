/*
 * Models a provisioning reply parsed by Gson, with every field kept as a String, including
 * numeric-looking ones such as lengths and seconds. Only the token and the cif value have getters.
 * The other fields are only carried along when the object is parcelled.
 */
package com.ixnolin.mobiletoken.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ProvisioningToken implements Parcelable {
    @SerializedName("channelNameInAAServer")
    private String mChannelNameInAAServer;
    @SerializedName("cif")
    private String mCif;
    @SerializedName("pinLength")
    private String mPinLength;
    @SerializedName("token")
    private String mToken;
    @SerializedName("tokenGeneratedTime")
    private String mTokenGeneratedTime;
    @SerializedName("tokenTimeToLiveSeconds")
    private String mTokenTimeToLiveSeconds;
    @SerializedName("verificationCodeLength")
    private String mVerificationCodeLength;
    @SerializedName("version")
    private String mVersion;
    public static final Creator<ProvisioningToken> CREATOR = new Creator<ProvisioningToken>() {
        public ProvisioningToken createFromParcel(Parcel source) {
            return new ProvisioningToken(source);
        }

        public ProvisioningToken[] newArray(int size) {
            return new ProvisioningToken[size];
        }
    };

    public String getToken() {
        return mToken;
    }

    /**
     * The only constructor is this private one, so outside the class instances arrive through
     * CREATOR or through reflective deserialization such as Gson.
     */
    private ProvisioningToken(Parcel in) {
        this.mChannelNameInAAServer = in.readString();
        this.mCif = in.readString();
        this.mPinLength = in.readString();
        this.mTokenGeneratedTime = in.readString();
        this.mTokenTimeToLiveSeconds = in.readString();
        this.mVerificationCodeLength = in.readString();
        this.mVersion = in.readString();
        // The token is read last because writeToParcel writes it last, even though it is declared
        // fourth; the two sequences must stay identical.
        this.mToken = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eight strings are written in a fixed order. Null values are allowed, since writeString
        // records null and readString returns it.
        dest.writeString(this.mChannelNameInAAServer);
        dest.writeString(this.mCif);
        dest.writeString(this.mPinLength);
        dest.writeString(this.mTokenGeneratedTime);
        dest.writeString(this.mTokenTimeToLiveSeconds);
        dest.writeString(this.mVerificationCodeLength);
        dest.writeString(this.mVersion);
        dest.writeString(this.mToken);
    }

    public String getCif() {
        return mCif;
    }
}
