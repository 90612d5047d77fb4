package com.normenix.socioadvocacy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.normenix.socioadvocacy.R;
import com.normenix.socioadvocacy.bo.PostEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * One row of PostActivity's lists (feed, shared, scheduled, tasks, broadcasts): the page's name and
 * picture, the message (HTML), the post's image, its created time, and for a task its description,
 * points and deadline. Pictures go through the ImageLoader that the screen has set up.
 */
public class PostAdapter extends RecyclerView.Adapter<PostAdapter.PostViewHolder> {
    private Context context;
    private ArrayList<PostEntity> posts;

    public PostAdapter(Context context, ArrayList<PostEntity> posts) {
        this.context = context;
        this.posts = posts;
    }

    public static class PostViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPageDp, ivPostImage;
        TextView tvPageName, tvCreatedTime, tvMessage, tvTaskDescription, tvTaskPoints, tvTaskDeadline;
        View llTask;

        public PostViewHolder(View itemView) {
            super(itemView);
            ivPageDp = (ImageView) itemView.findViewById(R.id.ivPageDp);
            ivPostImage = (ImageView) itemView.findViewById(R.id.ivPostImage);
            tvPageName = (TextView) itemView.findViewById(R.id.tvPageName);
            tvCreatedTime = (TextView) itemView.findViewById(R.id.tvCreatedTime);
            tvMessage = (TextView) itemView.findViewById(R.id.tvMessage);
            tvTaskDescription = (TextView) itemView.findViewById(R.id.tvTaskDescription);
            tvTaskPoints = (TextView) itemView.findViewById(R.id.tvTaskPoints);
            tvTaskDeadline = (TextView) itemView.findViewById(R.id.tvTaskDeadline);
            llTask = itemView.findViewById(R.id.llTask);
        }
    }

    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PostViewHolder(LayoutInflater.from(context).inflate(R.layout.list_post_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PostViewHolder holder, int position) {
        PostEntity post = posts.get(position);
        holder.tvPageName.setText(post.getPage() == null ? "" : post.getPage().getName());
        holder.tvCreatedTime.setText(formatTime(post.getCreatedTime()));
        holder.tvMessage.setText(post.getmessage() == null ? "" : Html.fromHtml(post.getmessage()));
        displayImage(post.getPage() == null ? null : post.getPage().getImageURL(), holder.ivPageDp);
        displayImage(post.getBigImageUrl(), holder.ivPostImage);
        // Only tasks carry a description, so the task lines show for them alone.
        holder.llTask.setVisibility(post.taskDescription == null ? View.GONE : View.VISIBLE);
        if (post.taskDescription != null) {
            holder.tvTaskDescription.setText("Task: " + post.taskDescription);
            holder.tvTaskPoints.setText("Points: " + post.taskPoints);
            holder.tvTaskDeadline.setText("Deadline: " + formatTime(post.taskDeadline));
        }
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    /**
     * An empty, missing or "null" address hides the view; otherwise the screen's ImageLoader loads it.
     */
    private void displayImage(String url, ImageView imageView) {
        imageView.setImageDrawable(null);
        if (url == null || "".equalsIgnoreCase(url) || "null".equalsIgnoreCase(url)) {
            imageView.setVisibility(View.GONE);
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        if (ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().displayImage(url, imageView);
    }

    /**
     * yyyy-MM-dd'T'HH:mm:ss shown as "EEE d MMM yyyy h:mm a", as the screen writes dates; any
     * other text is shown as it is.
     */
    private String formatTime(String time) {
        if (time == null)
            return "";
        try {
            return new SimpleDateFormat("EEE d MMM yyyy h:mm a", Locale.getDefault()).format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(time));
        } catch (ParseException e) {
            return time;
        }
    }
}
