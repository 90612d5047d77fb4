/*
 * Spinner adapter that shows a list of UserEntity by first name, with the icon view hidden.
 * getView styles the closed spinner text in the app base color. getDropDownView uses a separate
 * layout and leaves the text color unset. setList swaps the backing list and asks the spinner to
 * redraw.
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
import com.normenix.socioadvocacy.bo.UserEntity;

import java.util.List;

public class AdminSpinnerAdapter extends BaseAdapter {
    private List<UserEntity> listAdminNameUids;

    ImageView ivsocialNetworkIcon;
    private Context context;
    private TextView txtTitle;

    public AdminSpinnerAdapter(Context context, List<UserEntity> listAdminNameUids) {
        this.listAdminNameUids = listAdminNameUids;
        this.context = context;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the spinner can be built before data arrives.
        return listAdminNameUids == null || listAdminNameUids.isEmpty() ? 0 :
                listAdminNameUids.size();
    }

    @Override
    public UserEntity getItem(int position) {
        // Returns null only when the list is null or empty; otherwise the position must be in
        // range.
        return getCount() > 0 ? listAdminNameUids.get(position) : null;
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
        // Views are looked up again on every call and kept in shared fields, so those fields hold
        // whichever row was bound last. The text is read straight from firstName.
        ivsocialNetworkIcon = (ImageView) convertView.findViewById(R.id.ivsocialNetworkIcon);
        ivsocialNetworkIcon.setVisibility(View.GONE);
        txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setTextColor(context.getResources().getColor(R.color.app_base_color));
        txtTitle.setText((listAdminNameUids.get(position).firstName));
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
        txtTitle.setText(listAdminNameUids.get(position).firstName);
        return convertView;
    }


    /**
     * The caller's list is stored as is, not copied.
     */
    public void setList(List<UserEntity> listAdminNameUids) {
        this.listAdminNameUids = listAdminNameUids;
        notifyDataSetChanged();
    }

}
