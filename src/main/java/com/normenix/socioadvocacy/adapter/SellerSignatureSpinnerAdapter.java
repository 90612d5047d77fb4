/*
 * Spinner adapter that shows a list of signature strings as text, with the icon view hidden in
 * both the closed spinner and its drop-down. The closed view colors its text with the app base
 * color, while the drop-down row keeps its layout's color. setList replaces the list and triggers
 * a redraw.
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

import java.util.List;

public class SellerSignatureSpinnerAdapter extends BaseAdapter {
    private List<String> signatures;

    ImageView ivsocialNetworkIcon;
    private Context context;
    private TextView txtTitle;

    public SellerSignatureSpinnerAdapter(Context context, List<String> signatures) {
        this.signatures = signatures;
        this.context = context;
    }


    @Override
    public int getCount() {
        // Treats a null list as empty, giving a count of 0.
        return signatures == null || signatures.isEmpty() ? 0 :
                signatures.size();
    }

    @Override
    public String getItem(int position) {
        // Null is returned only for a null or empty list; a non-empty list still needs an in-range
        // position.
        return getCount() > 0 ? signatures.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Indexes signatures directly, so it relies on positions being below getCount.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.spinner_list_item, null);
        }
        // The shared view fields are reassigned on each call, so they refer to the most recently
        // bound row.
        ivsocialNetworkIcon = (ImageView) convertView.findViewById(R.id.ivsocialNetworkIcon);
        ivsocialNetworkIcon.setVisibility(View.GONE);
        txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setTextColor(context.getResources().getColor(R.color.app_base_color));
        txtTitle.setText((signatures.get(position)));
        return convertView;
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.layout_spinner_drop_item, null);
        }
        ivsocialNetworkIcon = (ImageView) convertView.findViewById(R.id.ivsocialNetworkIcon);
        ivsocialNetworkIcon.setVisibility(View.GONE);
        txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
        // Unlike getView, this method does not set the text's visibility, so that depends on
        // layout_spinner_drop_item.
        txtTitle.setText(signatures.get(position));
        return convertView;
    }


    /**
     * A null list is allowed and reads as zero items.
     */
    public void setList(List<String> signatures) {
        this.signatures = signatures;
        notifyDataSetChanged();
    }

}
