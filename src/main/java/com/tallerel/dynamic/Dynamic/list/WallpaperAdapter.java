/*
 * Binds a list of wallpaper slots to RecyclerView rows, each showing an image loaded by Glide and
 * a text label. Tapping a row's image first records that row's text in the shared
 * WallpaperConstants field. If storage access is granted, it then opens the system image picker
 * from the hosting activity with request code 100. The context passed in must be an Activity,
 * because it is cast to one for the permission request and for the picker.
 */
package com.tallerel.dynamic.Dynamic.list;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.tallerel.dynamic.R;
import com.tallerel.dynamic.Dynamic.store.WallpaperConstants;

import java.util.List;

public final class WallpaperAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * The caller's list itself is held, so later changes to it show only after the adapter is
     * notified.
     */
    List<WallpaperItem> items;


    public WallpaperAdapter(Context context, List<WallpaperItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);
        RequestOptions options = RequestOptions.centerCropTransform();
        // The image is center-cropped and cross-fades in when it arrives.
        Glide.with(context).load(items.get(position).imageUrl).transition(DrawableTransitionOptions.withCrossFade()).apply(options).into(viewHolder.image);

        viewHolder.text.setText(items.get(position).text);

        for (WallpaperItem item : items)
        {
            Log.i("log5","omg="+item.text+" getText="+items.get(position).text);
        }
        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The slot's text marks it as the one the picked image goes to.
                WallpaperConstants.chooseWhoPic = items.get(position).text;

                boolean permission = true;
                // On API 23 and up without the grant, the permission is requested under code 1 and
                // the picker does not open on this tap; a later tap after granting opens it.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&  context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions((Activity)context, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },1);
                    permission = false;
                }

                if(permission){
                    // The hosting activity gets the chosen image back under request code 100.
                    Intent intent = new Intent("android.intent.action.PICK",MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    ((Activity)context).startActivityForResult(intent,100);
                }else {
                    Toast.makeText(context, "Choose Photo Need This Permission", Toast.LENGTH_LONG).show();
                }


            }
        });
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is not attached here, since RecyclerView adds it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.hourly_item, parent, false);
        return  new ViewHolder(view);
    }

    /**
     * Caches the row's image and label views so binding does not look them up again.
     */
    final class ViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView text;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            text = view.findViewById(R.id.text);
        }
    }
}
