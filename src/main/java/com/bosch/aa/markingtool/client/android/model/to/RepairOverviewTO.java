/*
 * Represents one repair row of a search result: six identifying fields, all mandatory strings when
 * read from JSON, which can also be restored from a Parcel. RepairListAdapter shows five of them
 * in each list row, with getType supplying the component category. Reading from a Parcel follows
 * the write order field by field.
 */
package com.bosch.aa.markingtool.client.android.model.to;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class RepairOverviewTO implements Parcelable {
    private final String repairId;
    private final String componentNo;
    private final String serialNo;
    private final String productionDate;
    private final String componentCategory;
    private final String componentId;
    
    public RepairOverviewTO(JSONObject dataObject)
    {
        // Any missing key throws IllegalArgumentException from ConversionUtils, so one incomplete
        // row makes the enclosing search response fail to build.
        repairId = ConversionUtils.getString(dataObject, "RepairId");
        componentNo = ConversionUtils.getString(dataObject, "ComponentNo");
        serialNo = ConversionUtils.getString(dataObject, "SerialNo");
        // The production date stays raw text here, unlike the repair date in RepairDetailsTO, so
        // its format is never checked.
        productionDate = ConversionUtils.getString(dataObject, "ProductionDate");
        componentCategory = ConversionUtils.getString(dataObject, "ComponentCategory");
        componentId = ConversionUtils.getString(dataObject, "ComponentId");
    }
    
    public String getRepairId()
    {
        return repairId;
    }

    public String getComponentNo()
    {
        return componentNo;
    }

    public String getSerialNo()
    {
        return serialNo;
    }

    public String getProductionDate()
    {
        return productionDate;
    }

    /**
     * Returns the component category, which the adapter puts into the part type label.
     */
    public String getType()
    {
        return componentCategory;
    }

    public String getComponentId()
    {
        return componentId;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeString(repairId);
        out.writeString(componentNo);
        out.writeString(serialNo);
        out.writeString(productionDate);
        out.writeString(componentCategory);
        out.writeString(componentId);
    }

    public static final Parcelable.Creator<RepairOverviewTO> CREATOR = new Parcelable.Creator<RepairOverviewTO>()
    {
        public RepairOverviewTO createFromParcel(Parcel in)
        {
            return new RepairOverviewTO(in);
        }

        public RepairOverviewTO[] newArray(int size)
        {
            return new RepairOverviewTO[size];
        }
    };

    private RepairOverviewTO(Parcel in)
    {
        // Same order as writeToParcel; swapping two lines would silently exchange those two
        // values.
        repairId = in.readString();
        componentNo = in.readString();
        serialNo = in.readString();
        productionDate = in.readString();
        componentCategory = in.readString();
        componentId = in.readString();
    }

}
