/*
 * Detail record of one repair, built from a JSON object plus a component category the caller
 * supplies, or restored from a Parcel. Only the repair date is mandatory; other text fields
 * default to empty strings, the warranty end to null and the three lists to empty. writeToParcel
 * and the private Parcel constructor must list the fields in the same order, including the nested
 * SparePartsTO and MeasurementsTO lists and their CREATORs. The format helpers render the repair
 * date in the device's default locale.
 */
package com.bosch.aa.markingtool.client.android.model.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RepairDetailsTO implements Parcelable
{
    /**
     * Never null once built, since both constructors always set it and writeToParcel calls getTime
     * on it.
     */
    private final Date repairDate;
    /**
     * Null when the response had no warranty end.
     */
    private final Date warrantyEnd;
    private final String imaCode;
    private final String classification;
    private final String internalDocumentNo;
    private final String testBench;
    private final String comment;
    private final String position;
    private final String componentCategory;
    private final List<SparePartsTO> spareParts;
    private final List<MeasurementsTO> measurements;
    private final List<String> measurementParameterNames;
    
    public RepairDetailsTO(JSONObject dataObject, String componentCategory)
    {
        // A missing RepairDate key, or text matching none of the parseDate patterns, throws
        // IllegalArgumentException, so no details object is built.
        repairDate = ConversionUtils.parseDate(ConversionUtils.getString(dataObject, "RepairDate"));
        // optString gives an empty string for a missing key, which parseDateOpt turns into null
        // rather than a parse failure.
        warrantyEnd = ConversionUtils.parseDateOpt(dataObject.optString("WarrantyEnd"));
        // Absent keys become empty strings here rather than null.
        imaCode = dataObject.optString("IMACode");
        classification = dataObject.optString("Classification");
        internalDocumentNo = dataObject.optString("InternalDocumentNo");
        testBench = dataObject.optString("TestBench");
        comment = dataObject.optString("Comment");
        position = dataObject.optString("Position");
        // Taken from the caller, not from the JSON.
        this.componentCategory = componentCategory;
        spareParts = new ArrayList<SparePartsTO>();
        // A SpareParts or Measurements value that is null or not an array counts as absent.
        JSONArray sparePartsJsonArray = dataObject.optJSONArray("SpareParts");
        if (sparePartsJsonArray != null)
        {
            for (int i = 0; i < sparePartsJsonArray.length(); i++) {
                // Each element must be an object with a label and a replaced flag, or the whole
                // constructor throws.
                spareParts.add(new SparePartsTO(ConversionUtils.getObject(sparePartsJsonArray, i)));
            }
        }
        measurements = new ArrayList<MeasurementsTO>();
        JSONArray measurementsJsonArray = dataObject.optJSONArray("Measurements");
        if (measurementsJsonArray != null)
        {
            for (int i = 0; i < measurementsJsonArray.length(); i++) {
                measurements.add(new MeasurementsTO(ConversionUtils.getObject(measurementsJsonArray, i)));
            }
        }
        measurementParameterNames = new ArrayList<String>();
        // Unlike the two lists above, a MeasurementParameterNames value that is present but not an
        // array throws rather than being skipped.
        if (dataObject.has("MeasurementParameterNames"))
        {
            JSONArray measurementNamesJsonArray = ConversionUtils.getArray(dataObject, "MeasurementParameterNames");
            for (int i = 0; i < measurementNamesJsonArray.length(); i++) {
                measurementParameterNames.add(ConversionUtils.getString(measurementNamesJsonArray, i));
            }
        }
    }
    
    public Date getRepairDate()
    {
        return repairDate;
    }

    public Date getWarrantyEnd()
    {
        return warrantyEnd;
    }
    
    public String getImaCode()
    {
        return imaCode;
    }

    public String getClassification()
    {
        return classification;
    }

    public String getInternalDocumentNo()
    {
        return internalDocumentNo;
    }

    public String getTestBench()
    {
        return testBench;
    }

    public String getComment()
    {
        return comment;
    }

    public String getPosition()
    {
        return position;
    }
    
    public String getComponentCategory()
    {
        return componentCategory;
    }

    public List<String> getMeasurementParameterNames()
    {
        return measurementParameterNames;
    }
    
    public List<SparePartsTO> getSpareParts()
    {
        return spareParts;
    }

    public List<MeasurementsTO> getMeasurements()
    {
        return measurements;
    }

    public String getContextHeadline()
    {
        // Date only, in the default style and default locale.
        return DateFormat.getDateInstance().format(repairDate);
    }
    
    public String getDateTime()
    {
        // Medium date style combined with the short time style.
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(repairDate);
    }
    
    public boolean hasSpareParts()
    {
        return !spareParts.isEmpty();
    }
    
    public boolean hasComment()
    {
        return RepairDetailsResponseTO.notEmpty(comment);
    }
    
    public boolean hasMeasurements()
    {
        return !measurements.isEmpty();
    }
    
    @Override
    public String toString()
    {
        return "RepairDetailsTO [repairDate=" + repairDate + ", warrantyEnd=" + warrantyEnd + ", imaCode=" + imaCode + ", classification=" + classification + ", internalDocumentNo=" + internalDocumentNo + ", testBench="
                + testBench + ", comment=" + comment + ", position=" + position + ", componentCategory=" + componentCategory + ", spareParts=" + spareParts + ", measurements=" + measurements + "]";
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeLong(repairDate.getTime());
        // -1 marks a missing warranty end; the reader treats any value of 0 or less as missing, so
        // a date at or before the epoch also reads back as null.
        out.writeLong(warrantyEnd == null ? -1 : warrantyEnd.getTime());
        out.writeString(imaCode);
        out.writeString(classification);
        out.writeString(internalDocumentNo);
        out.writeString(testBench);
        out.writeString(comment);
        out.writeString(position);
        out.writeString(componentCategory);
        out.writeTypedList(spareParts);
        out.writeTypedList(measurements);
        out.writeStringList(measurementParameterNames);
    }

    public static final Parcelable.Creator<RepairDetailsTO> CREATOR = new Parcelable.Creator<RepairDetailsTO>()
    {
        public RepairDetailsTO createFromParcel(Parcel in)
        {
            return new RepairDetailsTO(in);
        }

        public RepairDetailsTO[] newArray(int size)
        {
            return new RepairDetailsTO[size];
        }
    };

    private RepairDetailsTO(Parcel in)
    {
        // The read order here must match writeToParcel exactly.
        repairDate = new Date(in.readLong());
        long warrantyEndTime = in.readLong();
        if (warrantyEndTime > 0)
        {
            warrantyEnd = new Date(warrantyEndTime);
        } else
        {
            warrantyEnd = null;
        }

        imaCode = in.readString();
        classification = in.readString();
        internalDocumentNo = in.readString();
        testBench = in.readString();
        comment = in.readString();
        position = in.readString();
        componentCategory = in.readString();
        spareParts = new ArrayList<SparePartsTO>();
        // Each element's CREATOR rebuilds the nested object, so that class's own read and write
        // order must stay in step as well.
        in.readTypedList(spareParts, SparePartsTO.CREATOR);
        measurements = new ArrayList<MeasurementsTO>();
        in.readTypedList(measurements, MeasurementsTO.CREATOR);
        measurementParameterNames = new ArrayList<String>();
        in.readStringList(measurementParameterNames);
    }
}
