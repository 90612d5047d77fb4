/*
 * List adapter that shows NotificationResponse items as list_notification_item rows, using a
 * ViewHolder kept in each row's tag. Only the message view gets text. The title and date views are
 * found and held but not filled here.
 */
package com.normenix.socioadvocacy.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normenix.socioadvocacy.R;
import com.normenix.socioadvocacy.bo.NotificationResponse;

import java.util.ArrayList;
import java.util.List;

public class NotificationsAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List entityList;

    public NotificationsAdapter(Activity activity, List<NotificationResponse> entityList) {
        this.activity = activity;
        // A null list is replaced with a new empty one, so getCount and getItem never meet null.
        this.entityList = entityList == null ? new ArrayList() : entityList;
    }


    @Override
    public int getCount() {
        return entityList.size();
    }

    @Override
    public Object getItem(int position) {
        return entityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // The inflater is fetched on the first getView and kept for later calls.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        if (convertView == null) {
            // With a null parent, the attach flag has no effect: the row comes back unattached,
            // and no parent layout parameters are applied.
            convertView = inflater.inflate(R.layout.list_notification_item,
                    null, true);
            holder = new ViewHolder();
            holder.tv_ntitle = (TextView) convertView.findViewById(R.id.tv_ntitle);
            holder.tv_ndate = (TextView) convertView.findViewById(R.id.tv_ndate);
            holder.tv_nmsg = (TextView) convertView.findViewById(R.id.tv_nmsg);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        NotificationResponse entity = (NotificationResponse) entityList.get(position);
        holder.tv_nmsg.setText(entity.getText());

        return convertView;
    }


    private class ViewHolder {

        TextView tv_ntitle;
        TextView tv_ndate;
        TextView tv_nmsg;
    }
}
