/*
 * Describes a bank entry that is stored in Realm and also travels through Parcels and JSON. Realm
 * persists only the id, the linked Token and the sort value. Name, shared secret, public key, URL,
 * certificates and phone are marked @Ignore, so they live only in memory, in the Gson-filled
 * fields and in the Parcel. The Parcel form carries every field, ignored ones included.
 */
package com.ixnolin.mobiletoken.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;

import java.util.List;

@SuppressWarnings("ALL")
public class Bank extends RealmObject implements Parcelable {
    public static final Parcelable.Creator<Bank> CREATOR = new Parcelable.Creator<Bank>() {
        @Override
        public Bank createFromParcel(Parcel source) {
            return new Bank(source);
        }

        @Override
        public Bank[] newArray(int size) {
            return new Bank[size];
        }
    };
    /**
     * Realm primary key, so each id identifies at most one stored bank.
     */
    @RealmField(name = "Id")
    @PrimaryKey
    @SerializedName("id")
    private int mId;
    /**
     * Stored as a Realm link to a Token object, whose own primary key is its seed.
     */
    @RealmField(name = "Token")
    private Token mToken;
    @RealmField(name = "Sort")
    private int mSort;
    @Ignore
    private String mName;
    @Ignore
    private String mSharedSecret;
    @Ignore
    @SerializedName("publicKey")
    private String mPublicKey;
    @Ignore
    @SerializedName("url")
    private String mUrl;
    @Ignore
    @SerializedName("certificates")
    List<String> mCertificates;
    @Ignore
    @SerializedName("phone")
    private String mPhone;

    public Bank() {
    }

    public Bank(int id, Token token) {
        this.mId = id;
        this.mToken = token;
    }

    /**
     * Reads fields in the same order writeToParcel writes them: shared secret, token, public key,
     * URL, id, sort, name, phone, certificates. Any reordering on one side must be mirrored on the
     * other.
     */
    protected Bank(Parcel in) {
        this.mSharedSecret = in.readString();
        this.mToken = in.readParcelable(Token.class.getClassLoader());
        this.mPublicKey = in.readString();
        this.mUrl = in.readString();
        this.mId = in.readInt();
        this.mSort = in.readInt();
        this.mName = in.readString();
        this.mPhone = in.readString();
        // Pairs with writeStringList; a null list written there comes back as null here.
        this.mCertificates = in.createStringArrayList();
    }

    public String getPhone() {
        return mPhone;
    }

    public Token getToken() {
        return mToken;
    }

    public List<String> getCertificates() {
        return mCertificates;
    }

    public void setToken(Token token) {
        this.mToken = token;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getPublicKey() {
        return mPublicKey;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public void setPublicKey(String publicKey) {
        this.mPublicKey = publicKey;
    }

    public void setCertificates(List<String> certificates) {
        this.mCertificates = certificates;
    }

    public void setName(String bankName) {
        this.mName = bankName;
    }

    public String getName() {
        return mName;
    }

    public int getSort() {
        return mSort;
    }

    public void setSort(int sort) {
        this.mSort = sort;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSharedSecret);
        // The token is written with its own Parcelable layout, so a change to Token's parcel order
        // also changes the layout of Bank parcels.
        dest.writeParcelable(mToken, flags);
        dest.writeString(mPublicKey);
        dest.writeString(mUrl);
        dest.writeInt(mId);
        dest.writeInt(mSort);
        dest.writeString(mName);
        dest.writeString(mPhone);
        dest.writeStringList(mCertificates);
    }
}
