/*
 * Spinner adapter for social network filters held as SNetworkEntity. An entry whose code equals
 * ALL, ignoring case, is shown as the text ALL. Any other entry is shown as the drawable named by
 * its sNetworkResId, with the text hidden. getView and getDropDownView differ only in the layout
 * they inflate.
 */
package com.normenix.socioadvocacy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.normenix.socioadvocacy.R;
import com.normenix.socioadvocacy.bo.SNetworkEntity;

import java.util.ArrayList;
import java.util.List;

public class LeaderChannelSpinnerAdapter extends BaseAdapter {
    private List<SNetworkEntity> socialNetworkList;

    /**
     * These view fields are rebound on every getView and getDropDownView call and refer only to
     * the last row bound.
     */
    ImageView ivsocialNetworkIcon;
    private Context context;
    private TextView txtTitle;

    public LeaderChannelSpinnerAdapter(Context context, List<SNetworkEntity> socialNetworkList) {
        this.socialNetworkList = socialNetworkList;
        this.context = context;
    }


    @Override
    public int getCount() {
        // Null and empty both give 0, which is also the cue for getItem to append its ALL entry.
        return socialNetworkList == null || socialNetworkList.size() <= 0 ? 0 :
                socialNetworkList.size();
    }

    @Override
    public SNetworkEntity getItem(int position) {
        // When the list is empty, an "ALL" entry is built and appended to the backing list (a new
        // one for a null list). From then on getCount returns 1, and the caller's list is changed
        // too.
        SNetworkEntity network;
        if (getCount() > 0) {
            network = socialNetworkList.get(position);
        } else {
            network = new SNetworkEntity();
            // The ALL entry gets sNetworkResId 1, which is never drawn, since both view methods
            // check the code first and show text for ALL.
            network.sNetworkResId = 1;
            network.code = "ALL";
            if (socialNetworkList == null) {
                socialNetworkList = new ArrayList<>();
            }
            socialNetworkList.add(network);
        }
        return network;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.spinner_list_item, null);
        }

        txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);

        ivsocialNetworkIcon = (ImageView) convertView.findViewById(R.id.ivsocialNetworkIcon);

        // Reads socialNetworkList directly rather than through getItem, so the ALL fallback is not
        // created here.
        if ("ALL".equalsIgnoreCase(socialNetworkList.get(position).code)) {
            txtTitle.setVisibility(View.VISIBLE);
            ivsocialNetworkIcon.setVisibility(View.GONE);
            txtTitle.setText("ALL");
        } else {

            txtTitle.setVisibility(View.GONE);
            ivsocialNetworkIcon.setVisibility(View.VISIBLE);
            // getDrawable throws Resources.NotFoundException if sNetworkResId is not a drawable
            // id.
            ivsocialNetworkIcon.setImageDrawable(context.getResources()
                    .getDrawable(socialNetworkList.get(position).sNetworkResId));
        }
        return convertView;
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.layout_spinner_drop_item, null);
        }

        txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);

        ivsocialNetworkIcon = (ImageView) convertView.findViewById(R.id.ivsocialNetworkIcon);
        if ("ALL".equalsIgnoreCase(socialNetworkList.get(position).code)) {
            txtTitle.setVisibility(View.VISIBLE);
            ivsocialNetworkIcon.setVisibility(View.GONE);
            txtTitle.setText("ALL");
        } else {

            txtTitle.setVisibility(View.GONE);
            ivsocialNetworkIcon.setVisibility(View.VISIBLE);
            ivsocialNetworkIcon.setImageDrawable(context.getResources()
                    .getDrawable(socialNetworkList.get(position).sNetworkResId));
        }
        return convertView;
    }


    /**
     * Stores the given ArrayList as is. A null or empty list makes getCount 0 again until getItem
     * next adds ALL.
     */
    public void setList(ArrayList<SNetworkEntity> socialNetworkList) {
        this.socialNetworkList = socialNetworkList;
        notifyDataSetChanged();
    }

}
