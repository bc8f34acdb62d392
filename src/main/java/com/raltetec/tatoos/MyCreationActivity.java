/*
 * Queries MediaStore for images under the editor's save folder, newest first, and passes their
 * content URIs to a three-column grid adapter. The adapter loads thumbnails with Glide and opens
 * ViewCreatedImage with the tapped URI. The list is read once, in onCreate.
 */
package com.raltetec.tatoos;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.raltetec.boyshairstylephotoeditor.R;

import java.util.ArrayList;

import helpers.ImageUtils;

/**
 * Lists the images that the editor saved, newest first. A tap opens the share screen.
 */
public class MyCreationActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycreationactivity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My Creations");
        RecyclerView creations = findViewById(R.id.rv_creations);
        creations.setLayoutManager(new GridLayoutManager(this, 3));
        creations.setAdapter(new CreationAdapter(loadCreations()));
    }

    private ArrayList<Uri> loadCreations() {
        String selection;
        String folder;
        // From Android 10 the query matches on RELATIVE_PATH; older versions match the absolute
        // file path in DATA. In both cases the pattern ends in %, so LIKE matches every entry
        // whose path starts with the folder, including subfolders.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            selection = MediaStore.Images.Media.RELATIVE_PATH + " LIKE ?";
            folder = Environment.DIRECTORY_PICTURES + ImageUtils.SAVE_FOLDER + "%";
        } else {
            selection = MediaStore.Images.Media.DATA + " LIKE ?";
            // The "/%" ending limits matches to files inside the directory, leaving out sibling
            // folders whose names start the same way.
            folder = ImageUtils.getImageDirectory().getAbsolutePath() + "/%";
        }
        ArrayList<Uri> uris = new ArrayList<>();
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, selection, new String[]{folder},
                MediaStore.Images.Media.DATE_ADDED + " DESC, " + MediaStore.Images.Media._ID + " DESC")) {
            // query can return null. The loop then adds nothing and the list stays empty, and
            // try-with-resources skips closing a null resource.
            while (cursor != null && cursor.moveToNext()) {
                // Only _ID is selected, so it is column 0, and the content URI is built from it.
                uris.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
            }
        }
        return uris;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class CreationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final ArrayList<Uri> uris;

        private CreationAdapter(ArrayList<Uri> uris) {
            this.uris = uris;
        }

        @Override
        public int getItemCount() {
            return uris.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listimageitem, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used and
            // views are looked up on each bind.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageView image = holder.itemView.findViewById(R.id.ivSubCategory);
            Uri uri = uris.get(position);
            Glide.with(MyCreationActivity.this).load(uri).into(image);
            // The listener is set again on every bind, so a recycled cell opens the image for its
            // current position.
            image.setOnClickListener(v -> {
                Intent intent = new Intent(MyCreationActivity.this, ViewCreatedImage.class);
                intent.putExtra("imageUri", uri);
                intent.putExtra("isfrom_gallery", "Yes");
                startActivity(intent);
            });
        }
    }
}
