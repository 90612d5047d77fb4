/*
 * Pager adapter for the onboarding slides. It shows four drawables in order, each in an inflated
 * ins_gallery_view stretched with FIT_XY. The last slide gets a click listener that opens
 * SocialLoginActivity and finishes the host, so the context passed in must be an Activity.
 */
package com.normenix.socioadvocacy.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.normenix.socioadvocacy.R;
import com.normenix.socioadvocacy.SocialLoginActivity;

public class InstructionFragmentAdapter extends PagerAdapter {

    /**
     * Order here sets slide order. The final entry is the one made clickable, because
     * instantiateItem compares the position against getCount minus one.
     */
    private Integer[] mImageIds = {R.drawable.instruction_share,
            R.drawable.instruction_leaderboard,
            R.drawable.instruction_inside_leaderboard,
            R.drawable.get_started_button
    };

    private Context mContext;


    public InstructionFragmentAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mImageIds.length;
    }

    /**
     * getItem and getItemId are not PagerAdapter overrides and just echo the position.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View convertView = ((LayoutInflater) container.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.ins_gallery_view, null);
        ImageView view_image = (ImageView) convertView.findViewById(R.id.ins_image);
        view_image.setImageResource(mImageIds[position]);

        view_image.setScaleType(ImageView.ScaleType.FIT_XY);

        if (position == getCount() - 1) {
            view_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, SocialLoginActivity.class);
                    mContext.startActivity(intent);
                    ((Activity) mContext).finish();

                }
            });
        }
        // The page is added to the container and also returned as its key. isViewFromObject
        // compares that key by identity, and destroyItem removes it.
        container.addView(convertView, 0);

        return convertView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ViewGroup) object);

    }

}
