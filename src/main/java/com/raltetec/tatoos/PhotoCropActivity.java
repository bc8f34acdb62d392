/*
 * Decodes the image behind the intent's URI at a bounded size and shows it in a CropView. It also
 * builds a strip of aspect-ratio choices that set the crop ratio. A missing or unreadable image
 * shows a toast and finishes with RESULT_CANCELED before any layout is set.
 */
package com.raltetec.tatoos;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.raltetec.boyshairstylephotoeditor.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import views.CropView;

/**
 * Crops the image behind the "imageUri" extra. Done stores the crop under "cutcrop" and returns
 * RESULT_OK; Back cancels.
 */
public class PhotoCropActivity extends AppCompatActivity {
    /** Longest side an image is decoded at; larger ones are scaled down by powers of two. */
    private static final int MAX_SIDE = 2048;
    private CropView cropView;
    /**
     * Both lists are filled in step, so entry i of ratios belongs to entry i of ratioIcons;
     * selectRatio relies on that.
     */
    private final ArrayList<RatioModel> ratios = new ArrayList<>();
    private final ArrayList<ImageView> ratioIcons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap image = decode(getIntent().getParcelableExtra("imageUri"));
        // decode returns null for a missing URI, a stream that cannot be opened or read, or data
        // that does not decode.
        if (image == null) {
            Toast.makeText(this, R.string.image_not_readable, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setContentView(R.layout.photocropactivity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Crop Photo");
        cropView = findViewById(R.id.cropView);
        cropView.setImageBitmap(image);
        // The first entry, 0 by 0, is the free choice, and it is selected at start.
        ratios.add(new RatioModel(0, 0, R.drawable.ratio_unselected, R.drawable.ratio_selected, "Free"));
        ratios.add(new RatioModel(1, 1, R.drawable.ratio_unselected, R.drawable.ratio_selected, "1:1"));
        ratios.add(new RatioModel(4, 3, R.drawable.ratio_unselected, R.drawable.ratio_selected, "4:3"));
        ratios.add(new RatioModel(3, 4, R.drawable.ratio_unselected, R.drawable.ratio_selected, "3:4"));
        ratios.add(new RatioModel(16, 9, R.drawable.ratio_unselected, R.drawable.ratio_selected, "16:9"));
        ratios.add(new RatioModel(9, 16, R.drawable.ratio_unselected, R.drawable.ratio_selected, "9:16"));
        LinearLayout strip = findViewById(R.id.ll_ratios);
        for (int i = 0; i < ratios.size(); i++) {
            // Passing the strip with false gives the item the strip's layout params without
            // attaching it; addView attaches it.
            View item = LayoutInflater.from(this).inflate(R.layout.ratio_item, strip, false);
            ((TextView) item.findViewById(R.id.tv_ratio)).setText(ratios.get(i).getName());
            ratioIcons.add(item.findViewById(R.id.iv_ratio));
            final int index = i;
            item.setOnClickListener(v -> selectRatio(index));
            strip.addView(item);
        }
        // Marks one icon as selected and gives the CropView the first ratio before any tap.
        selectRatio(0);
    }

    private void selectRatio(int index) {
        for (int i = 0; i < ratios.size(); i++) {
            RatioModel ratio = ratios.get(i);
            // Only the tapped index gets its selected drawable; every other icon is reset.
            ratioIcons.get(i).setImageResource(i == index ? ratio.getSelectedIem() : ratio.getUnselectItem());
        }
        cropView.setRatio(ratios.get(index).getRatio());
    }

    private Bitmap decode(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions and allocates no pixels. The stream is
            // opened again for the second pass because the first one has been consumed.
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Example: a 5000×3000 image gives 5000, then 2500, then 1250, which is ≤ 2048, so the
            // sample size is 4 and the decode is about 1250×750. If the bounds pass fails, the
            // width is −1, the loop does not run, and the second decode returns null.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_crop, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.done) {
            // The crop is stored before finishing, so it is already there when the caller receives
            // RESULT_OK.
            BoyHairApplication.getInstance().setBitmap("cutcrop", cropView.getCroppedBitmap());
            setResult(RESULT_OK);
            finish();
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            // Up goes through onBackPressed and sets no result, so the caller sees the default
            // RESULT_CANCELED.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
