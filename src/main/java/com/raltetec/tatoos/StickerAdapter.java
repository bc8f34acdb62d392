package com.raltetec.tatoos;

import com.bumptech.glide.load.engine.GlideException;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.raltetec.boyshairstylephotoeditor.R;

import java.util.ArrayList;

import com.bumptech.glide.request.RequestListener;

public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must be a BlendEditorActivity, because the click handler casts it to that class.
     */
    private Activity activity;
    /**
     * Bare file names inside the category folder, not full paths.
     */
    private ArrayList < String > imageNames;
    private String category;

    public StickerAdapter(ArrayList < String > imageNames, Activity activity,
                          String sCategory) {
        this.imageNames = imageNames;
        this.activity = activity;
        this.category = sCategory;
    }

    @Override
    public int getItemCount() {
        return this.imageNames.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder only ever returns ImageViewHolder, so this check always passes here.
        if (holder instanceof ImageViewHolder) {
            final ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            Glide.with(this.activity)
                    .load("file:///android_asset/tatoos/"+category+"/" + this.imageNames.get(position))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                    }).into(imageViewHolder.imageView);

            imageViewHolder.imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((BlendEditorActivity) activity).addStickerFromAsset("tatoos/" + category + "/" + imageNames.get(position), category);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listimageitem, parent, false);
        return new ImageViewHolder(view);
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        private ImageViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.ivSubCategory);
        }
    }
}
