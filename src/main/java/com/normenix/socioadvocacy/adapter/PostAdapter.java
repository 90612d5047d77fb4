package com.normenix.socioadvocacy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.normenix.socioadvocacy.bo.PostEntity;

import java.util.ArrayList;

public class PostAdapter extends RecyclerView.Adapter<PostAdapter.PostViewHolder> {
    private Context context;
    private ArrayList<PostEntity> posts;

    public PostAdapter(Context context, ArrayList<PostEntity> posts) {
        this.context = context;
        this.posts = posts;
    }

    public static class PostViewHolder extends RecyclerView.ViewHolder {
        public PostViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PostViewHolder(new View(context));
    }

    @Override
    public void onBindViewHolder(PostViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }
}
