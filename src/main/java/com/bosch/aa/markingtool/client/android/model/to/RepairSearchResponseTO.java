/*
 * Holds the result of a repair search: a mandatory total count, plus an optional Components array
 * turned into RepairOverviewTO rows in order.
 */
package com.bosch.aa.markingtool.client.android.model.to;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RepairSearchResponseTO
{
    
    private final ArrayList<RepairOverviewTO> mComponents;
    private final int totalCount;
    
    public RepairSearchResponseTO(JSONObject dataObject)
    {
        // Read on its own and never checked against the number of rows parsed.
        totalCount = ConversionUtils.getInt(dataObject, "TotalCount");
        mComponents = new ArrayList<RepairOverviewTO>();
        // A missing Components key gives an empty list; a Components value that is present must be
        // an array of objects, or the constructor throws.
        if (dataObject.has("Components"))
        {
            JSONArray componentsJsonArray = ConversionUtils.getArray(dataObject, "Components");
            for (int i = 0; i < componentsJsonArray.length(); i++) {
                mComponents.add(new RepairOverviewTO(ConversionUtils.getObject(componentsJsonArray, i)));
            }
        }
    }
    
    public ArrayList<RepairOverviewTO> getRepairs()
    {
        return mComponents;
    }

    public int getTotalCount()
    {
        return totalCount;
    }
    
}
