/*
 * Represents one labeled measurement: a mandatory label and a mandatory "Values" array whose
 * elements are read as strings, in order. The JSON constructor creates the values list before
 * parseMeasurementValues appends into it. The Parcel constructor restores the same list from the
 * label-then-list order that writeToParcel writes.
 */
package com.bosch.aa.markingtool.client.android.model.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeasurementsTO implements Parcelable
{
    private final String label;
    private final List<String> values;
    
    public MeasurementsTO(JSONObject dataObject)
    {
        label = ConversionUtils.getString(dataObject, "Label");
        values = new ArrayList<String>();
        JSONArray valuesJsonArray = ConversionUtils.getArray(dataObject, "Values");
        parseMeasurementValues(valuesJsonArray);
    }
    
    public String getLabel()
    {
        return label;
    }
 
    public List<String> getValues()
    {
        // Returns the internal list itself, so a caller's changes show up in this object and in
        // anything later parcelled from it.
        return values;
    }
    
    private void parseMeasurementValues(JSONArray valuesJsonArray)
    {
        for (int i = 0; i < valuesJsonArray.length(); i++)
        {
            // A failed element read throws IllegalArgumentException naming its index, so the whole
            // measurement is dropped.
            values.add(ConversionUtils.getString(valuesJsonArray, i));
        }
    }
      
    @Override
    public String toString()
    {
        return "MeasurementsTO [label=" + label + ", values=" + values + "]";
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
        out.writeStringList(values);
    }

    public static final Parcelable.Creator<MeasurementsTO> CREATOR = new Parcelable.Creator<MeasurementsTO>()
    {
        public MeasurementsTO createFromParcel(Parcel in)
        {
            return new MeasurementsTO(in);
        }

        public MeasurementsTO[] newArray(int size)
        {
            return new MeasurementsTO[size];
        }
    };

    private MeasurementsTO(Parcel in)
    {
        label = in.readString();
        values = new ArrayList<String>();
        in.readStringList(values); 
    }
}
