package com.raltetec.tatoos;

import a2.q_2;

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

import p2.h_2;

/**
 * Lists sticker images from assets under tatoos/<category>/. Tapping one adds that asset to the
 * editor.
 */
public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private ArrayList < String > imageNames;
    private String category;

    /**
     * activity must be a BlendEditorActivity, because the click handler casts it to that class.
     */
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
        // onCreateViewHolder always returns an ImageViewHolder, so this check always passes.
        if (holder instanceof ImageViewHolder) {
            final ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            Glide.with(this.activity)
                    .load("file:///android_asset/tatoos/"+category+"/" + this.imageNames.get(position))
                    .H0(new h_2<Drawable>() {
                        @Override
                        public boolean f(Drawable resource, Object model, q2.h_2<Drawable> target, y1.a_2 dataSource, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean d(q_2 e, Object model, q2.h_2<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                    }).into(imageViewHolder.imageView);

            // Passes the path relative to the assets root, without the prefix used for the
            // preview.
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
