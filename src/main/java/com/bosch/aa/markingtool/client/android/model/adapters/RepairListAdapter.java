/*
 * Feeds a list view whose first row is an authentication header and whose other rows each show one
 * repair, so a repair's position is its list index plus one. Counting, item lookup, view types and
 * view building all apply that shift, with type 0 for position 0 and type 1 for repairs. The
 * header's AuthView is set up with the manager given to setAuthManager, so that call has to come
 * before the header is first inflated.
 */
package com.bosch.aa.markingtool.client.android.model.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bosch.aa.markingtool.client.android.R;
import com.bosch.aa.markingtool.client.android.managers.AuthManager;
import com.bosch.aa.markingtool.client.android.model.to.RepairOverviewTO;
import com.bosch.aa.markingtool.client.android.view.AuthView;

import java.util.ArrayList;
import java.util.List;

public class RepairListAdapter extends BaseAdapter
{
    /**
     * Holds the caller's list itself, not a copy; the constructor replaces this empty default.
     */
    List<RepairOverviewTO> mRepairs = new ArrayList<RepairOverviewTO>();
    private AuthManager mCredentialsProvider;
    
    public RepairListAdapter(List<RepairOverviewTO> repairs)
    {
        mRepairs = repairs;
    }
    
    @Override
    public int getCount()
    {
        // One extra row for the header, so an empty repair list still counts 1.
        return mRepairs.size() + 1;
    }

    @Override
    public Object getItem(int index)
    {
        // Position 0 gives an empty string as a placeholder; position 3, for example, maps to
        // repair index 2.
        return index == 0 ? "" : mRepairs.get(index - 1);
    }

    @Override
    public long getItemId(int itemIndex)
    {
        return itemIndex;
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }
    
    @Override
    public int getItemViewType(int position)
    {
        return (position == 0) ? 0 : 1;
    }
    
    @Override
    public View getView(int position, View viewToReuse, ViewGroup parent)
    {
        View resultView = null;
        
        if (viewToReuse == null)
        {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            
            if (getItemViewType(position) == 0)
            {
                AuthView view = (AuthView) inflater.inflate(R.layout.auth_view, parent, false).findViewById(R.id.authView);
             
                // Only a newly created header gets set up; a reused header passes through the else
                // branch unchanged, so a manager set later never reaches it.
                view.setup(mCredentialsProvider);

                return view;
           }
            else if (getItemViewType(position) == 1)
            {
                resultView = inflater.inflate(R.layout.listitem_repair, parent, false);
            }
        }
        else
        {
            resultView = viewToReuse;
        }
        
        if (getItemViewType(position) == 1)
        {
            RepairOverviewTO entry = (RepairOverviewTO) getItem(position);
            
            ((TextView) resultView.findViewById(R.id.componentIdLabel)).setText(entry.getComponentNo());
            ((TextView) resultView.findViewById(R.id.productionDateLabel)).setText(entry.getProductionDate());
            ((TextView) resultView.findViewById(R.id.repairIdLabel)).setText(entry.getRepairId());
            ((TextView) resultView.findViewById(R.id.serialNoLabel)).setText(entry.getSerialNo());
            ((TextView) resultView.findViewById(R.id.partTypeLabel)).setText(entry.getType());
            
            // Odd positions are white and even ones grey, so the first repair, at position 1, is
            // white and the second is grey.
            if((position % 2) == 1)
            {
                resultView.setBackgroundColor(Color.WHITE);
            } 
            else
            {
                resultView.setBackgroundColor(Color.rgb(241, 241, 241));
            }
        }
        
        return resultView;
    }
    
    public void setAuthManager(AuthManager credentialsProvider)
    {
        mCredentialsProvider = credentialsProvider;          
    }
}
