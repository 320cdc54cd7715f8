/*
 * Represents one spare part of a repair: a label and whether the part was replaced, both mandatory
 * in JSON and also carried through a Parcel.
 */
package com.bosch.aa.markingtool.client.android.model.to;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class SparePartsTO implements Parcelable
{
    private final String label;
    private final boolean replaced;
    
    public SparePartsTO(JSONObject dataObject)
    {
        label = ConversionUtils.getString(dataObject, "Label");
        // A missing or unreadable Replaced value throws IllegalArgumentException.
        replaced = ConversionUtils.getBoolean(dataObject, "Replaced");
    }
    
    public String getLabel()
    {
        return label;
    }

    public boolean isReplaced()
    {
        return replaced;
    }

    @Override
    public String toString()
    {
        return "SparePartsTO [label=" + label + ", replaced=" + replaced + "]";
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeString(label);
        // The flag goes out as one byte, 1 for true and 0 for false; the reader treats only 1 as
        // true.
        out.writeByte((byte) (replaced ? 1 : 0));
    }

    public static final Parcelable.Creator<SparePartsTO> CREATOR = new Parcelable.Creator<SparePartsTO>()
    {
        public SparePartsTO createFromParcel(Parcel in)
        {
            return new SparePartsTO(in);
        }

        public SparePartsTO[] newArray(int size)
        {
            return new SparePartsTO[size];
        }
    };

    private SparePartsTO(Parcel in)
    {
        // Reads back in the order written: the label, then the flag byte.
        label = in.readString();
        replaced = (in.readByte() == 1);
    }

}
