/*
 * Turns LeaderBoardEntity items into leaderboard list rows, reusing recycled row views. Each
 * picture is loaded with the shared ImageLoader when that loader has been initialised.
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
import com.normenix.socioadvocacy.bo.LeaderBoardEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One leaderboard row: rank, picture, name and points.
 */
public class LeaderAdapter extends BaseAdapter {

    private Context context;
    private List<LeaderBoardEntity> leaders;

    public LeaderAdapter(Context context, List<LeaderBoardEntity> leaders) {
        this.context = context;
        // The list is kept by reference, so changes to it appear after notifyDataSetChanged.
        this.leaders = leaders;
    }

    @Override
    public int getCount() {
        return leaders.size();
    }

    @Override
    public LeaderBoardEntity getItem(int position) {
        return leaders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered; attachToRoot is false so the
        // list view adds the row itself.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.list_leader_item, parent, false);
        LeaderBoardEntity leader = leaders.get(position);
        ((TextView) convertView.findViewById(R.id.tvLeaderRank)).setText(leader.getrank());
        ((TextView) convertView.findViewById(R.id.tvLeaderName)).setText(leader.getUserName());
        ((TextView) convertView.findViewById(R.id.tvLeaderPoints)).setText(leader.getPoint() + " pts");
        ImageView ivLeaderDp = (ImageView) convertView.findViewById(R.id.ivLeaderDp);
        // The picture is reset first because rows are recycled; without this, a leader with no
        // picture would show the previous leader's.
        ivLeaderDp.setImageResource(R.drawable.dp_default);
        String imageUrl = leader.getImageUrl();
        // A null, blank or literal "null" address keeps the default picture, and so does a loader
        // that has not been initialised.
        if (imageUrl != null && !"".equalsIgnoreCase(imageUrl) && !"null".equalsIgnoreCase(imageUrl) && ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().displayImage(imageUrl, ivLeaderDp);
        return convertView;
    }
}
