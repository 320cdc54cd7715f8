/*
 * Reads a component's repair file from the details service's JSON and holds which of its repairs
 * is selected. The identification fields and the repair list are mandatory; the rest get defaults.
 * The has... methods decide which groups the details screen builds. Most of them look at the
 * selected repair, so they follow the selection. setSelectedRepair marks the object changed, but
 * observers hear of it only when the caller notifies them. The object is parcelled field by field,
 * selection included, so a copy shows the same repair.
 */
package com.bosch.aa.markingtool.client.android.model.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Repair file of one component, as answered by the details service. One of its repairs is the
 * selected one (the first at start); the details screen observes the selection.
 */
public class RepairDetailsResponseTO extends Observable implements Parcelable
{
    private final String repairId;
    private final String componentNo;
    private final String serialNo;
    private final String productionDate;
    private final String contact;
    private final String componentCategory;
    /** -1 when the service sent none */
    private final Integer scanCounter;
    /** 0 none, 1 the guest scan limit is about to be reached, 2 it is reached */
    private final Integer scanCounterWarning;
    private final List<RepairDetailsTO> repairs;
    /**
     * Index into repairs; it starts at 0, so a fresh file shows its first repair.
     */
    private int selectedRepair = 0;

    /**
     * Throws IllegalArgumentException if RepairId, ComponentNo, SerialNo, ProductionDate or
     * Repairs is missing, or a repair cannot be read.
     */
    public static RepairDetailsResponseTO create(JSONObject dataObject)
    {
        return new RepairDetailsResponseTO(dataObject);
    }

    private RepairDetailsResponseTO(JSONObject dataObject)
    {
        repairId = ConversionUtils.getString(dataObject, "RepairId");
        componentNo = ConversionUtils.getString(dataObject, "ComponentNo");
        serialNo = ConversionUtils.getString(dataObject, "SerialNo");
        productionDate = ConversionUtils.getString(dataObject, "ProductionDate");
        // optString gives an empty string when the key is absent, so contact and category are
        // never null here.
        contact = dataObject.optString("Contact");
        componentCategory = dataObject.optString("ComponentCategory");
        // optInt fills in the defaults when the key is absent, so the two counters are never null
        // and unbox safely in writeToParcel.
        scanCounter = dataObject.optInt("ScanCounter", -1);
        scanCounterWarning = dataObject.optInt("ScanCounterWarning", 0);
        repairs = new ArrayList<RepairDetailsTO>();
        JSONArray repairsJsonArray = ConversionUtils.getArray(dataObject, "Repairs");
        // Repairs are kept in the order the service sends them; that order is used for the
        // selection index and for listRepairDates.
        for (int i = 0; i < repairsJsonArray.length(); i++) {
            // Each repair is given the file's category, which is an empty string when the service
            // sent none.
            repairs.add(new RepairDetailsTO(ConversionUtils.getObject(repairsJsonArray, i), componentCategory));
        }
    }

    public static boolean notEmpty(String value)
    {
        // Trims first, so a value of only blanks counts as empty.
        return value != null && value.trim().length() > 0;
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

    public String getContact()
    {
        return contact;
    }

    public Integer getScanCounter()
    {
        return scanCounter;
    }

    public Integer getScanCounterWarning()
    {
        return scanCounterWarning;
    }

    public List<RepairDetailsTO> getRepairs()
    {
        return repairs;
    }

    /**
     * @return the selected repair, null when the file holds none
     */
    public RepairDetailsTO repair()
    {
        // With an empty list the index is not used at all, so a file with no repairs gives null.
        return repairs.isEmpty() ? null : repairs.get(selectedRepair);
    }

    /**
     * Selects the given repair and marks the model changed; the caller notifies the observers.
     */
    public void setSelectedRepair(RepairDetailsTO repair)
    {
        selectedRepair = repairs.indexOf(repair);
        setChanged();
    }

    /**
     * @param repairNo index into the repairs, as listed by listRepairDates()
     */
    public void switchContextToRepairNo(int repairNo)
    {
        // Only the index is set; nothing is marked changed here, so observers are not told.
        selectedRepair = repairNo;
    }

    public String getCurrentContextHeadline()
    {
        return repair() == null ? "" : repair().getContextHeadline();
    }

    public String[] listRepairDates()
    {
        String[] dates = new String[repairs.size()];
        for (int i = 0; i < dates.length; i++) {
            dates[i] = repairs.get(i).getDateTime();
        }
        return dates;
    }

    public boolean hasComponentIdentification()
    {
        // Any one of the four fields is enough; a file with just a serial number still shows the
        // component group.
        return notEmpty(repairId) || notEmpty(componentNo) || notEmpty(serialNo) || notEmpty(productionDate);
    }

    public boolean hasRepairData()
    {
        return repair() != null;
    }

    public boolean hasSpareParts()
    {
        return repair() != null && repair().hasSpareParts();
    }

    public boolean hasMeasurements()
    {
        return repair() != null && repair().hasMeasurements();
    }

    public boolean hasComment()
    {
        return repair() != null && repair().hasComment();
    }

    public boolean hasRepairHistoryNavigationButtons()
    {
        // Navigation makes sense only between two or more repairs; a single repair gives false.
        return repairs.size() > 1;
    }

    public boolean hasContactInfo()
    {
        return notEmpty(contact);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // The write order must match the reads in the Parcel constructor field for field; swapping
        // two lines would mix up the values.
        out.writeString(repairId);
        out.writeString(componentNo);
        out.writeString(serialNo);
        out.writeString(productionDate);
        out.writeString(contact);
        out.writeString(componentCategory);
        out.writeInt(scanCounter);
        out.writeInt(scanCounterWarning);
        out.writeTypedList(repairs);
        // The selection is written last, so a copy shows the same repair as the original.
        out.writeInt(selectedRepair);
    }

    public static final Parcelable.Creator<RepairDetailsResponseTO> CREATOR = new Parcelable.Creator<RepairDetailsResponseTO>()
    {
        public RepairDetailsResponseTO createFromParcel(Parcel in)
        {
            return new RepairDetailsResponseTO(in);
        }

        public RepairDetailsResponseTO[] newArray(int size)
        {
            return new RepairDetailsResponseTO[size];
        }
    };

    private RepairDetailsResponseTO(Parcel in)
    {
        repairId = in.readString();
        componentNo = in.readString();
        serialNo = in.readString();
        productionDate = in.readString();
        contact = in.readString();
        componentCategory = in.readString();
        scanCounter = in.readInt();
        scanCounterWarning = in.readInt();
        repairs = new ArrayList<RepairDetailsTO>();
        in.readTypedList(repairs, RepairDetailsTO.CREATOR);
        selectedRepair = in.readInt();
    }
}
