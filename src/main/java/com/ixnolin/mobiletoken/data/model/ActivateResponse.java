/*
 * Holds the server's reply to an activation request, read from JSON by Gson through the result,
 * exception and success keys, and passed between Android components as a Parcelable. The token is
 * carried as a nested Parcelable.
 */
package com.ixnolin.mobiletoken.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ActivateResponse implements Parcelable {
    @SerializedName("result")
    private Token mToken;
    @SerializedName("exception")
    private String mException;
    @SerializedName("success")
    private boolean mSuccess;

    public static final Creator<ActivateResponse> CREATOR = new Creator<ActivateResponse>() {
        @Override
        public ActivateResponse createFromParcel(Parcel source) {
            return new ActivateResponse(source);
        }

        @Override
        public ActivateResponse[] newArray(int size) {
            return new ActivateResponse[size];
        }
    };

    public Token getToken() {
        return mToken;
    }

    public String getException() {
        return mException;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as exception, success flag, then token; the Parcel constructor reads
        // them back in exactly this order, so both must change together.
        dest.writeString(mException);
        dest.writeByte((byte) (mSuccess ? 1 : 0));
        dest.writeParcelable(mToken, flags);
    }

    private ActivateResponse(Parcel in) {
        this.mException = in.readString();
        this.mSuccess = in.readByte() != 0;
        this.mToken = in.readParcelable(Token.class.getClassLoader());
    }
}
