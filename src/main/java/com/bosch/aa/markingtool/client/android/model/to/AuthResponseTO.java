/*
 * Holds the name, token and user id from an authentication response, read either from a JSON
 * object where all four fields are mandatory or from a Parcel. writeToParcel and the private
 * Parcel constructor must keep the same field order, because Parcel values are read back by
 * position.
 */
package com.bosch.aa.markingtool.client.android.model.to;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class AuthResponseTO implements Parcelable
{
    private final String mFirstName;
    private final String mLastName;
    private final String mToken;
    private final String mUserId;

    public AuthResponseTO(JSONObject dataObject)
    {
    	// Each getString call throws IllegalArgumentException naming the key when that key is
    	// missing, so a response lacking any field yields no object.
    	mFirstName = ConversionUtils.getString(dataObject, "FirstName");
    	mLastName = ConversionUtils.getString(dataObject, "LastName");
    	mToken = ConversionUtils.getString(dataObject, "Token");
    	mUserId = ConversionUtils.getString(dataObject, "UserId");
    }

    public String getName()
    {
        // Joins the two parts with one space; a null part appears as the text "null".
        return mFirstName + " " + mLastName;
    }

    public String getToken()
    {
        return mToken;
    }

    public String getUserId()
    {
        return mUserId;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeString(mFirstName);
        out.writeString(mLastName);
        out.writeString(mToken);
        out.writeString(mUserId);
    }

    public static final Parcelable.Creator<AuthResponseTO> CREATOR = new Parcelable.Creator<AuthResponseTO>()
        {
            public AuthResponseTO createFromParcel(Parcel in)
            {
                return new AuthResponseTO(in);
            }

            public AuthResponseTO[] newArray(int size)
            {
                return new AuthResponseTO[size];
            }
        };

    private AuthResponseTO(Parcel in)
    {
        mFirstName = in.readString();
        mLastName = in.readString();
        mToken = in.readString();
        mUserId = in.readString();
    }

    @Override
    public String toString()
    {
        return "AuthResponseTO [mFirstName=" + mFirstName + ", mLastName=" + mLastName + ", mToken=" + mToken + ", mUserId=" + mUserId + "]";
    }
}
