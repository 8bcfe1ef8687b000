/*
 * Shows a list of image URLs in a RecyclerView, with the first row in a big card layout and all
 * later rows in small cards. getItemViewType decides the row kind, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder loads the image with Glide and sets a tap handler that
 * opens DownloadingActivity with the row's URL in the "download_url" extra. The list and Context
 * passed to the constructor are kept as given and read on every bind and click.
 */
package com.tallerel.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.tallerel.dynamic.R;
import com.tallerel.dynamic.WallpaperEngine.DownloadingActivity;

import java.util.List;

public final class ImageAdapter extends RecyclerView.Adapter {

    List<PageData> items;
    Context context;

    public ImageAdapter(List<PageData> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only yields 0 or 1, so one of the two cases always runs; any other type
        // would return null.
        ImageViewHolder ivh = null;
        switch (viewType) {
            case 1:
                View view1 = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.slide_view_list_item_card_small, parent, false);
                ivh = new ImageViewHolder(view1);
                break;
            case 0:
                View view0 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.slide_view_list_item_card_big, parent, false);
                ivh = new ImageViewHolder(view0);
                break;
        }
        return ivh;
    }

    @Override
    public void onBindViewHolder( final RecyclerView.ViewHolder holder, final int i) {
        ((ImageViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is looked up only when the tap happens, so
                // the URL comes from whatever the list holds at that index then.
                String clickUrl = items.get(i).url;
                Intent intent = new Intent(context, DownloadingActivity.class);
                intent.putExtra("download_url", clickUrl);
                context.startActivity(intent);
            }
        });

        // The two branches differ only in the cross-fade duration and in the order of the calls.
        switch (getItemViewType(i)) {
            // Type 0 is the first row only and fades its image in over 500 ms.
            case 0:
                PageData item0 = items.get(i);
                Glide
                        .with(context)
                        .load(item0.url)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .apply(new RequestOptions().placeholder(R.drawable.empty))
                        .into(((ImageViewHolder) holder).imageView);
                break;
            // Every other row fades in over 1000 ms.
            case 1:
                PageData item1 = items.get(i);
                Glide
                        .with(context)
                        .load(item1.url)
                        .apply(new RequestOptions().placeholder(R.drawable.empty))
                        .transition(DrawableTransitionOptions.withCrossFade(1000))
                        .into(((ImageViewHolder) holder).imageView);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gives 0 (big card); position 3 gives 1 (small card).
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public ImageViewHolder(View v) {
            super(v);
            // Both card layouts must contain a view with the id im01, because the holder is built
            // the same way for either type.
            imageView = v.findViewById(R.id.im01);
        }
    }

}
