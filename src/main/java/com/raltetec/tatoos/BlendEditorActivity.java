/*
 * Runs the photo editing screen: the image stored under "cutcrop" in the application object is
 * fitted into a canvas sized from the screen minus the toolbar, bar and banner ad heights, then
 * decorated with a mirror flip, GPU-style filters, a movable overlay from the "effect" assets,
 * bitmap stickers and text stickers. Tool buttons route through onClick, which opens one bottom
 * panel and closes the others, while onBackPressed closes them again one per press. Filters always
 * start from originalBitmap, and bitmap holds what is shown. Saving captures the rlMain layout
 * from its drawing cache, writes it as a PNG on a background task and then opens ViewCreatedImage
 * with the resulting Uri. The loadBannerAd call must run before computeCanvasSize, because the
 * canvas height subtracts the ad height it sets.
 */
package com.raltetec.tatoos;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.raltetec.boyshairstylephotoeditor.R;
import com.raltetec.tatoos.utils.CustomScrollView;
import com.squareup.picasso.Picasso;

import filters.FilterBuilder;
import helpers.ImageTouchListener;
import helpers.ImageUtils;
import helpers.SpacingItemDecoration;
import models.StickerCategory;
import repository.StickerRepository;
import views.StickerView;
import views.TextStickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public class BlendEditorActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView ivMain;
    private ImageView ivEffects;
    private ImageView ivOverlay;
    private HorizontalScrollView scrollEffects;
    private ImageView ivSticker;
    private ImageView ivFlip;
    private RelativeLayout rlMain;
    private LinearLayout llTop;
    private LinearLayout ll_frameview;
    /**
     * Unfiltered but possibly flipped copy of the fitted photo; applyFilter always filters this
     * one, so effects never stack on each other.
     */
    private Bitmap originalBitmap;

    /**
     * The bitmap currently shown in ivMain, which is either originalBitmap or a filtered result of
     * it.
     */
    private Bitmap bitmap;
    /**
     * Stickers added to rlMain, in the order kept by onStickerTouched, where the last entry is the
     * most recently touched one.
     */
    private ArrayList<View> mainViewArrayList;
    int canvasWidth;
    int canvasHeight;
    private AdView adView;
    private LinearLayout ll_adView;
    private RecyclerView mRecyclerView;
    private SeekBarCompat overlaySeekbar;
    public ArrayList<String> effectName;
    /**
     * Static, so the selected text sticker is reachable without an activity reference; onDestroy
     * clears it so no destroyed screen's view is held.
     */
    public static TextStickerView currentTextSticker;
    private ImageView bg_overlay;
    private CustomScrollView customScroll;
    private StickerView currentSticker;
    private Bitmap bmSaved;
    private Uri storeUri;
    private ProgressDialog dialog;
    private boolean isfromShare = false;
    private RecyclerView rv_sticker_category;
    /**
     * Name of the open sticker category, or "" when the full category panel is closed;
     * onStickerCategorySelected compares against it to toggle.
     */
    private String selectedCategory = "";
    private LinearLayout ll_bottomview;
    private RelativeLayout ll_fullview;
    private ImageView ivText;
    /**
     * Text style handed to the text editor; filled by setTextState when an existing sticker is
     * edited and read back through the getters below.
     */
    int textColor;
    int backColor;
    String textVal;
    Typeface typeFace;
    /**
     * Pixel height of the banner container, set by loadBannerAd and subtracted from the canvas
     * height in computeCanvasSize.
     */
    private int adheight = 0;

    private void loadBannerAd() {
        adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
        ll_adView.removeAllViews();
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        // Converts the ad height from dp to pixels and adds the R.dimen.five margin; for example a
        // 50 dp banner at density 3 gives 150 px plus that margin.
        adheight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adSize.getHeight(),
                getResources().getDisplayMetrics()) + Math.round(getResources().getDimension(R.dimen.five));
        // Dynamically set height of container
        ll_adView.getLayoutParams().height = adheight;
        // The container is cleared first so a repeated call never holds two banners.
        ll_adView.addView(adView);
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    private void setTextState(int color, int backcolor, Typeface face, String val) {
        textColor = color;
        textVal = val;
        typeFace = face;
        backColor = backcolor;
    }

    /**
     * Flips the view between shown and hidden, playing the matching slide; the new visibility is
     * set at once, and the animation only plays over it.
     */
    private void toggleSlideView(View view, View menu) {
        int visibility;
        if (view.getVisibility() == View.VISIBLE) {
            Animation slideIn = createSlideInAnimation();
            view.startAnimation(slideIn);
            visibility = View.INVISIBLE;  // Hide the view
        } else {
            Animation slideOut = createSlideOutAnimation();
            view.startAnimation(slideOut);
            visibility = View.VISIBLE;   // Show the view
        }
        view.setVisibility(visibility);
    }

    private void onStickerCategorySelected(String selectedCategoryName) {
        // Tapping the already open category again closes the panel; any other category rebuilds
        // the grid adapter from that category's sticker list and opens the panel.
        if (selectedCategory.equals(selectedCategoryName)) {
            selectedCategory = "";
            hideFullView();
        } else {
            selectedCategory = selectedCategoryName;
            StickerAdapter stickerSubAdapter = new StickerAdapter(ImageUtils.listStickers(selectedCategory,getApplicationContext()), this, selectedCategory);
            rv_sticker_category.setAdapter(stickerSubAdapter);
            showFullView();
        }
    }

    public void hideFullView() {
        selectedCategory = "";
        ll_fullview.setVisibility(View.INVISIBLE);
    }

    private void showProgress(String msg) {
        // Only builds a dialog when none exists, so a second call while one is showing keeps the
        // first message; dismissProgress resets the field to allow a new one.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setMessage(msg);
            dialog.show();
        }
    }

    /** ---------- Animations ---------- */
    private Animation createSlideInAnimation() {
        // Moves the view from its own place to one parent width to the right over 500 ms, speeding
        // up as it goes; used whenever a panel is hidden.
        Animation slideIn = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f
        );
        slideIn.setDuration(500);
        slideIn.setInterpolator(new AccelerateInterpolator());
        return slideIn;
    }

    private Animation createSlideOutAnimation() {
        // Slides the view from one parent width to the right back into its place; used when a
        // panel is shown.
        Animation slideOut = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f
        );
        slideOut.setDuration(500);
        slideOut.setInterpolator(new AccelerateInterpolator());
        return slideOut;
    }

    private void showTextEditor(boolean val) {
        // Adds the editor to the back stack so the Back key or enterFullScreen can pop it; the
        // flag tells the editor whether it edits the selected sticker (true) or makes a new one
        // (false).
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_texteditorfragment, TextEditorFragment.newInstance(val),
                        TextEditorFragment.class.getName())
                .addToBackStack(TextEditorFragment.class.getName()).commit();
    }

    private void hideWithAnimation(View view) {
        // Does nothing for a view that is not visible, so callers may hide every panel without
        // checking which one is open.
        if (view.getVisibility() == View.VISIBLE) {
            Animation slideIn = createSlideInAnimation();
            view.startAnimation(slideIn);
            view.setVisibility(View.INVISIBLE);
        }
    }

    private void clearTextSelection() {
        if (currentTextSticker != null) {
            currentTextSticker.deselect(currentTextSticker);
        }
    }

    /**
     * Changes only the shown bitmap, leaving originalBitmap as the source for the next filter.
     */
    private void setPreviewBitmap(Bitmap bmp) {
        ivMain.setImageBitmap(bmp);
        bitmap = bmp;
    }

    private void resetToolIcons(View v) {
        ivEffects.setImageResource(R.drawable.effectunselected);
        ivSticker.setImageResource(R.drawable.stickerunselected);
        ivFlip.setImageResource(R.drawable.flipunselected);
        ivText.setImageResource(R.drawable.textsunelected);
        ivOverlay.setImageResource(R.drawable.themeunselected);
    }

    private void setCanvasBitmap(Bitmap bmp) {
        if (bmp != null) {
            // Scales the photo to fit within the computed canvas, then sizes rlMain to the result
            // so the saved capture has the photo's own bounds; a null bitmap leaves the canvas
            // untouched.
            bitmap = ImageUtils.fitBitmap(bmp, canvasWidth, canvasHeight);
            resizeCanvas(bitmap.getWidth(), bitmap.getHeight());
            originalBitmap = bitmap;
            ivMain.setImageBitmap(originalBitmap);
        }
    }

    private void selectSticker(StickerView sticker) {
        deselectSticker();
        currentSticker = sticker;
        currentSticker.setInEdit(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blendeditoractivity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Enables the Up arrow, which onOptionsItemSelected routes to onBackPressed.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Edit Photo");
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.white));
        overlaySeekbar = findViewById(R.id.overlaySeekbar);
        rlMain = findViewById(R.id.rlMain);
        ivMain = findViewById(R.id.ivFrame);
        ivEffects = findViewById(R.id.ivEffects);
        ivOverlay = findViewById(R.id.ivOverlay);
        ll_fullview = findViewById(R.id.ll_fullview);
        ll_frameview = findViewById(R.id.ll_frameview);
        llTop = findViewById(R.id.ll_top);
        customScroll = findViewById(R.id.customScroll);
        ivText = findViewById(R.id.ivText);
        scrollEffects = findViewById(R.id.scrollEffects);
        ll_bottomview = findViewById(R.id.ll_bottomview);
        RecyclerView rv_sticker = findViewById(R.id.rv_sticker);
        ivSticker = findViewById(R.id.ivSticker);
        ivFlip = findViewById(R.id.ivFlip);
        mRecyclerView = findViewById(R.id.mRecycleview);
        bg_overlay = findViewById(R.id.bgOverlay);
        ll_adView = findViewById(R.id.ll_adView);
        rv_sticker_category = findViewById(R.id.rv_categorySticker);
        // The ad has to be set up before computeCanvasSize, because that method subtracts
        // adheight.
        loadBannerAd();

        computeCanvasSize();
        Bitmap bitmap = BoyHairApplication.getInstance().getBitmap("cutcrop");
        setCanvasBitmap(bitmap);
        ivMain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the photo drops the sticker border; returning false lets the touch
                // continue to other handlers.
                deselectSticker();
                return false;
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        rv_sticker.setLayoutManager(layoutManager2);
        rv_sticker.setAdapter(new StickerCategoryAdapter(StickerRepository.loadCategories(getApplicationContext())));
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.two);
        rv_sticker.addItemDecoration(new SpacingItemDecoration(spacingInPixels));
        // The sticker grid of the open category shows four stickers per row.
        GridLayoutManager layoutManager3 = new GridLayoutManager(getApplicationContext(), 4);
        rv_sticker_category.setLayoutManager(layoutManager3);
        ivOverlay.setOnClickListener(this);
        ivEffects.setOnClickListener(this);
        ivText.setOnClickListener(this);
        ivSticker.setOnClickListener(this);
        ivFlip.setOnClickListener(this);
        mainViewArrayList = new ArrayList<>();
        overlaySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Map 0-100 progress to 0-255 alpha
                if (bg_overlay != null)
                    bg_overlay.setImageAlpha((int) (progress * 2.55));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Writes bmSaved off the main thread and leaves the result in storeUri, which stays null when
     * the write fails.
     */
    private class SaveImageTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            File file = ImageUtils.getImageDirectory();
            // The millisecond timestamp makes each save a new file name.
            String shortFileName = "BoysHairStyle_" + System.currentTimeMillis() + ".png";

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // For Android 10 and above
                String relativePath = Environment.DIRECTORY_PICTURES + ImageUtils.SAVE_FOLDER;
                if (new File(relativePath).exists()) {
                    new File(relativePath).mkdir();
                }

                // On Android 10 and later the image is registered through MediaStore with a
                // relative path, and the content resolver gives the stream to write into.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, shortFileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath);

                ContentResolver resolver = getContentResolver();
                Uri imageUri = null;
                OutputStream outputStream = null;

                try {
                    imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    outputStream = resolver.openOutputStream(imageUri);
                    // The quality value does not change PNG output, which is lossless.
                    bmSaved.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                } catch (IOException e) {
                    // Removes the inserted MediaStore row when writing failed, so no entry without
                    // image data is left behind.
                    if (imageUri != null) {
                        resolver.delete(imageUri, null, null);
                        imageUri = null;
                    }
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                storeUri = imageUri;
            } else {
                // For Android 9 and below
                if (!file.exists()) {
                    file.mkdirs();
                }

                // On older versions the PNG goes straight into the image directory; an existing
                // file of the same name is deleted and recreated.
                File imageFile = new File(file, shortFileName);
                if (imageFile.exists()) {
                    imageFile.delete();
                }

                try {
                    if (!imageFile.exists()) {
                        imageFile.createNewFile();
                    }

                    FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
                    bmSaved.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.close();

                    // The file is turned into a Uri by ImageUtils for the viewer screen; any
                    // exception along the way leaves storeUri null.
                    storeUri = ImageUtils.getFileUri(BlendEditorActivity.this, imageFile);
                } catch (Exception e) {
                    e.printStackTrace();
                    storeUri = null;
                }
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(getResources().getString(R.string.save_image_progress));
        }

        @Override
        protected void onPostExecute(String imageUri) {
            // Stops here if the screen is closing, so no view is touched and no new screen is
            // started.
            if (isFinishing()) return;

            // The drawing cache stays enabled until the write ends, because bmSaved is that
            // cache's bitmap.
            rlMain.setDrawingCacheEnabled(false);
            dismissProgress();
            // Both outcomes open the viewer with storeUri.
            if (isfromShare) {
                openCreatedImage();
            } else {
                onSaveFinished();
            }
        }
    }


    private void onSaveFinished() { openCreatedImage(); }

    private void openCreatedImage() {
        Intent intent = new Intent(BlendEditorActivity.this, ViewCreatedImage.class);
        // The Uri goes as a Parcelable extra and may be null after a failed save.
        intent.putExtra("imageUri", storeUri);
        intent.putExtra("isfrom_gallery", "No");
        startActivity(intent);
    }

    private void saveCanvasAsImage() {
        // Captures rlMain with the photo, overlay and stickers as drawn; the save task starts only
        // when a capture exists.
        rlMain.setDrawingCacheEnabled(true);
        bmSaved = rlMain.getDrawingCache();
        if (bmSaved != null)
            new SaveImageTask().execute();
    }

    private void showFullView() {
        if (ll_fullview.getVisibility() == View.INVISIBLE) {
            ll_fullview.setVisibility(View.VISIBLE);
        }
    }

    private void addSticker(Bitmap stickerBitmap) {
        final StickerView sticker = new StickerView(this);
        sticker.setBitmap(stickerBitmap);
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onStickerFocused(StickerView stickerView) {
                // Moves the edit border from the previous sticker to the focused one.
                currentSticker.setInEdit(false);    //hide stickerView border
                currentSticker = stickerView;
                currentSticker.setInEdit(true);
            }

            @Override
            public void onStickerDeleted() {
                // Removes the sticker from both the list and the layout so the two stay in step.
                mainViewArrayList.remove(sticker);
                rlMain.removeView(sticker);
            }

            @Override
            public void onStickerTouched(StickerView stickerView) {
                // Moves the touched sticker to the end of the list; for example [A, B, C] after
                // touching A becomes [B, C, A]. Only the list is reordered here.
                int idx = mainViewArrayList.indexOf(stickerView);
                if (idx != mainViewArrayList.size() - 1) {
                    View view = mainViewArrayList.remove(idx);
                    mainViewArrayList.add(mainViewArrayList.size(), view);
                }
            }
        });
        // The sticker view spans the full width and the photo's measured height, so it can be
        // moved anywhere over the photo.
        int h = ivMain.getMeasuredHeight();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);
        rlMain.addView(sticker, params);
        mainViewArrayList.add(sticker);

        // Selecting the new sticker clears the border of the previous one.
        selectSticker(sticker);
    }


    private void computeCanvasSize() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Canvas height is the screen height minus the two dimension margins and the banner
        // height; the width is the full screen width.
        canvasHeight = displayMetrics.heightPixels;
        canvasHeight -= Math.round(getResources().getDimension(R.dimen.fivezero));
        canvasHeight -= Math.round(getResources().getDimension(R.dimen.fourzero));
        canvasHeight -= adheight;
        canvasWidth = displayMetrics.widthPixels;
    }

    private void resizeCanvas(int w, int h) {
        // Setting both layout sizes and asking for layout again makes rlMain match the fitted
        // bitmap.
        rlMain.getLayoutParams().height = h;
        rlMain.getLayoutParams().width = w;
        rlMain.requestLayout();
        // llTop is laid out again as well so it follows rlMain's new size.
        llTop.requestLayout();
    }

    /**
     * dialog is cleared even when it was already cancelled, so showProgress can build a new one
     * next time.
     */
    private void dismissProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public class StickerCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Category list shown in the horizontal strip; positions match the list order.
         */
        ArrayList<StickerCategory> categories;

        private StickerCategoryAdapter(ArrayList<StickerCategory> list) {
            this.categories = list;
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof StickerCategoryViewHolder) {
                StickerCategoryViewHolder catVH = (StickerCategoryViewHolder) viewHolder;
                // Thumbnails are loaded with Glide from CATEGORY_BASE_URL joined with the
                // category's thumbnail path.
                String thumbUrl = ImageUtils.CATEGORY_BASE_URL + categories.get(position).getThumbnailPath();
                Glide.with(BlendEditorActivity.this).load(thumbUrl).into(catVH.categoryThumbnail);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_category_item, parent, false);
            return new StickerCategoryViewHolder(view);
        }

        private class StickerCategoryViewHolder extends RecyclerView.ViewHolder {
            ImageView categoryThumbnail;

            private StickerCategoryViewHolder(View view) {
                super(view);
                categoryThumbnail = view.findViewById(R.id.ivSubCategory);
                categoryThumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the adapter position at click time to find the category name.
                        String selectedCatName = categories.get(getAdapterPosition()).getName();
                        onStickerCategorySelected(selectedCatName);
                    }
                });
            }
        }
    }

    public class EffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Asset file names of the "effect" folder, in the order the asset listing returned them.
         */
        private ArrayList<String> effectName;

        private EffectAdapter(ArrayList<String> effectList) {
            this.effectName = effectList;
        }

        @Override
        public int getItemCount() {
            return effectName.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.effect_item, viewGroup, false);
            return new EffectViewHolder(view);
        }

        public class EffectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ImageView ivEffect;
            private EffectViewHolder(View view) {
                super(view);
                ivEffect = view.findViewById(R.id.iv_effect);
                ivEffect.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.iv_effect) {
                    // Position 0 works as "no overlay" whatever file sits there: it hides the
                    // opacity control and clears the overlay image.
                    if(getLayoutPosition() == 0) {
                        customScroll.setVisibility(View.INVISIBLE);
                        bg_overlay.setImageDrawable(null);
                    } else {
                        String filenames = "effect/" + effectName.get(getAdapterPosition());
                        // Loads the full overlay from the assets, shows the opacity control and
                        // starts it at 38, which is alpha 96 through the seek bar listener, then
                        // lets the overlay be moved by touch.
                        bg_overlay.setImageBitmap(ImageUtils.loadAssetBitmap(getApplicationContext(), filenames));
                        customScroll.setVisibility(View.VISIBLE);
                        overlaySeekbar.setProgress(38);
                        bg_overlay.setOnTouchListener(new ImageTouchListener(BlendEditorActivity.this));
                    }
                }
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            EffectViewHolder effectViewHolder = (EffectViewHolder) viewHolder;
            String filename = "effect/" + effectName.get(position);
            // Thumbnails go through Picasso from ASSET_BASE_URL, showing the placeholder until
            // they load.
            Picasso.get().load(ImageUtils.ASSET_BASE_URL + filename)
                    .placeholder(R.drawable.placeholder)
                    .into(effectViewHolder.ivEffect);
        }
    }

    @Override
    public void onBackPressed() {
        // Closes one panel per press in this order: effects strip, sticker panel with its category
        // grid, overlay panel; only when none is open does the screen close.
        if (scrollEffects.getVisibility() == View.VISIBLE) {
            hideWithAnimation(scrollEffects);
        } else if (ll_bottomview.getVisibility() == View.VISIBLE) {
            hideFullView();
            hideWithAnimation(ll_bottomview);
        } else if (ll_frameview.getVisibility() == View.VISIBLE) {
            hideWithAnimation(ll_frameview);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivFlip) {
            // Flip needs both bitmaps; the shown and the original bitmap are both mirrored so a
            // later filter, which starts from originalBitmap, keeps the flip.
            if (bitmap != null && originalBitmap != null) {
                deselectSticker();
                hideWithAnimation(scrollEffects);
                hideWithAnimation(ll_bottomview);
                resetToolIcons(ivFlip);
                ivFlip.setImageResource(R.drawable.flipselected);
                // Type 2 mirrors left to right.
                bitmap = flipBitmap(bitmap, 2);
                hideFullView();
                ivMain.setImageBitmap(bitmap);
                originalBitmap = flipBitmap(originalBitmap, 2);
            }
        } else if (view.getId() == R.id.ivOverlay) {
            // Each tool deselects stickers, hides the other panels and resets all icons before
            // marking its own icon as selected.
            deselectSticker();
            hideWithAnimation(ll_bottomview);
            hideWithAnimation(scrollEffects);

            resetToolIcons(ivOverlay);
            // The effect list is read from the assets again on each tap before the overlay panel
            // is toggled.
            loadEffectList();
            toggleSlideView(ll_frameview, ivOverlay);
            hideFullView();
            ivOverlay.setImageResource(R.drawable.themeselected);
        } else if (view.getId() == R.id.ivEffects) {
            deselectSticker();
            hideWithAnimation(ll_bottomview);
            hideWithAnimation(ll_frameview);

            resetToolIcons(ivEffects);
            toggleSlideView(scrollEffects, ivEffects);
            hideFullView();
            ivEffects.setImageResource(R.drawable.effectselected);
        } else if (view.getId() == R.id.ivSticker) {
            hideWithAnimation(scrollEffects);
            hideWithAnimation(ll_frameview);

            resetToolIcons(ivSticker);

            // Closing an open sticker panel also closes its category grid.
            if(ll_bottomview.getVisibility() == View.VISIBLE){
                hideFullView();
            }

            toggleSlideView(ll_bottomview, ivSticker);
            deselectSticker();
            ivSticker.setImageResource(R.drawable.stickerselected);
        } else if (view.getId() == R.id.ivText) {
            deselectSticker();
            hideWithAnimation(ll_bottomview);
            hideWithAnimation(scrollEffects);
            hideWithAnimation(ll_frameview);

            resetToolIcons(ivText);
            hideFullView();
            // Opens the editor for a new text sticker.
            showTextEditor(false);
            ivText.setImageResource(R.drawable.textselected);
        }
    }

    /**
     * The getters below return the text state last set by setTextState.
     */
    public int getBackgroundColor() {
        return backColor;
    }
    public int getTextColor() {
        return textColor;
    }

    public String getTextValue() {
        return textVal;
    }

    public Typeface getTypeFace() {
        return typeFace;
    }

    /**
     * Removes only the selected text sticker and clears the selection.
     */
    public void removeText() {
        if (currentTextSticker != null) {
            rlMain.removeView(currentTextSticker);
            currentTextSticker = null;
        }
    }

    public void enterFullScreen() {
        // Hides the status bar and pops the top fragment at once.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportFragmentManager().popBackStackImmediate();
    }

    public void deselectSticker() {
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
    }
    public void editSelectedText() {
        if (currentTextSticker != null) {
            // Copies the selected sticker's colors, typeface and text into the text state, then
            // opens the editor in edit mode.
            setTextState(currentTextSticker.getTextColor(), currentTextSticker.getBackTextColor(), currentTextSticker.getTypeFace(), currentTextSticker.getText());
            showTextEditor(true);
        }
    }
    public void setSelectedBorder(boolean selected, View view) {
        if (selected) {
            // The 1 px padding leaves room for the selected border drawable to show around the
            // content.
            view.setPadding(1, 1, 1, 1);
            view.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.border_overlay_selected));
        } else {
            view.setPadding(0, 0, 0, 0);
            view.setBackground(null);
        }
    }
    public void applyTextStyle(int color, int backcolor, Typeface face, String text) {
        if (currentTextSticker != null) {
            currentTextSticker.setTextColor(color);
            // A null typeface keeps the current one.
            if (face != null) {
                currentTextSticker.setTypeface(face);
            }
            currentTextSticker.setBackTextColor(backcolor);
            // The text is replaced only when a nonzero color is passed, so 0 changes no text.
            if (color != 0) {
                currentTextSticker.setText(text);
            }
        }
    }

    /**
     * A color of 0 means not chosen. Text falls back to white, and the background keeps the view's
     * default.
     */
    public void addTextSticker(int color, int backColor, Typeface face, String text) {
        final TextStickerView textSticker = new TextStickerView(this);
        textSticker.setText(text);
        if (face != null) {
            textSticker.setTypeface(face);
        }
        if (backColor != 0) {
            textSticker.setBackTextColor(backColor);
        }
        if (color != 0) {
            textSticker.setTextColor(color);
        } else {
            textSticker.setTextColor(Color.WHITE);
        }
        // The previous text sticker is deselected before the new one becomes current.
        clearTextSelection();
        // The sticker handles its own touches.
        textSticker.setOnTouchListener(textSticker);
        rlMain.addView(textSticker);
        currentTextSticker = textSticker;
    }

    // type 1 flips vertically, type 2 flips horizontally
    public static Bitmap flipBitmap(Bitmap source, int type) {
        // Any type other than 1 or 2 returns null without making a bitmap.
        Matrix matrix = new Matrix();
        switch (type) {
            case 1:
                matrix.preScale(1.0f, -1.0f);
                break;
            case 2:
                matrix.preScale(-1.0f, 1.0f);
                break;
            default:
                return null;
        }
        // Creates a new bitmap of the same size through the matrix, with filtering on.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner follows the activity's pause and resume.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // Dismisses any open dialog so none outlives the activity.
        dismissProgress();
        currentTextSticker = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    private void loadEffectList() {
        try {
            // Rebuilds the list each time; a null listing makes requireNonNull throw
            // NullPointerException, which the IOException handler does not catch.
            effectName = new ArrayList<>();
            String[] file_paths = getAssets().list("effect");
            Objects.requireNonNull(file_paths);
            effectName.addAll(new ArrayList<>(Arrays.asList(file_paths)));
            EffectAdapter mAdapter = new EffectAdapter(effectName);
            mRecyclerView.setAdapter(mAdapter);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void addStickerFromAsset(String sticker, String selectedCatName) {
        AssetManager assetManager = getApplicationContext().getAssets();
        try {
            // Closes the category grid before the sticker is added.
            hideFullView();
            InputStream in = assetManager.open(sticker);
            // The decoded bitmap becomes a new sticker selected for editing; an IOException from
            // opening the asset shows a toast instead.
            addSticker(BitmapFactory.decodeStream(in));
            in.close();
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), getString(R.string.try_another_sticker), Toast.LENGTH_SHORT).show();
        }
    }

    public void applyFilter(FilterFactory.FilterType type) {
        // Filters are built from originalBitmap, so picking one effect after another replaces the
        // previous result instead of layering on it.
        if (bitmap != null) {
            FilterBuilder filterBuilder = new FilterBuilder(this);
            filterBuilder.setImage(originalBitmap);
            filterBuilder.setFilter(FilterFactory.createFilter(this, type));
            Bitmap bmp = filterBuilder.getFilteredBitmap();
            setPreviewBitmap(bmp);
        }
    }
    public void buttonClicked(View btn) {
        // The dialog is shown here but dismissed only after 1000 ms by the Handler below, while
        // the filter itself runs on the main thread.
        showProgress("Applying Effect");
        if (btn.getId() == R.id.effect_none) {
            // "None" shows the unfiltered original; the chain below then applies no filter for
            // this id.
            setPreviewBitmap(originalBitmap);
        }

        if (btn.getId() == R.id.e_amatorka) {
            applyFilter(FilterFactory.FilterType.LOOKUP_AMATORKA);
        } else if (btn.getId() == R.id.e_colorbalance) {
            applyFilter(FilterFactory.FilterType.COLOR_BALANCE);
        } else if (btn.getId() == R.id.e_contrast) {
            applyFilter(FilterFactory.FilterType.CONTRAST);
        } else if (btn.getId() == R.id.e_emboss) {
            applyFilter(FilterFactory.FilterType.EMBOSS);
        } else if (btn.getId() == R.id.e_exposure) {
            applyFilter(FilterFactory.FilterType.EXPOSURE);
        } else if (btn.getId() == R.id.e_falsecolor) {
            applyFilter(FilterFactory.FilterType.FALSE_COLOR);
        } else if (btn.getId() == R.id.e_gamma) {
            applyFilter(FilterFactory.FilterType.GAMMA);
        } else if (btn.getId() == R.id.e_haze) {
            applyFilter(FilterFactory.FilterType.HAZE);
        } else if (btn.getId() == R.id.e_hightlightshadow) {
            applyFilter(FilterFactory.FilterType.HIGHLIGHT_SHADOW);
        } else if (btn.getId() == R.id.e_hue) {
            applyFilter(FilterFactory.FilterType.HUE);
        } else if (btn.getId() == R.id.e_kuwahra) {
            applyFilter(FilterFactory.FilterType.KUWAHARA);
        } else if (btn.getId() == R.id.e_monochrome) {
            applyFilter(FilterFactory.FilterType.MONOCHROME);
        } else if (btn.getId() == R.id.e_posterize) {
            applyFilter(FilterFactory.FilterType.POSTERIZE);
        } else if (btn.getId() == R.id.e_saturation) {
            applyFilter(FilterFactory.FilterType.SATURATION);
        } else if (btn.getId() == R.id.e_sepia) {
            applyFilter(FilterFactory.FilterType.SEPIA);
        } else if (btn.getId() == R.id.e_sharpness) {
            applyFilter(FilterFactory.FilterType.SHARPEN);
        } else if (btn.getId() == R.id.e_tonecurve) {
            applyFilter(FilterFactory.FilterType.TONE_CURVE);
        } else if (btn.getId() == R.id.e_vintage) {
            // The e_vintage button applies VIGNETTE.
            applyFilter(FilterFactory.FilterType.VIGNETTE);
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
            }
        }, 1000);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up is handled as Back, so it closes an open panel before leaving the screen.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        if (id == R.id.save) {
            // The sticker border, the text selection and the panels are cleared before the capture
            // so they are not saved into the image.
            if (currentSticker != null) {
                currentSticker.setInEdit(false);
            }
            clearTextSelection();
            hideWithAnimation(ll_frameview);
            hideWithAnimation(scrollEffects);
            hideWithAnimation(ll_bottomview);
            saveCanvasAsImage();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for an anchored adaptive banner as wide as the screen.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The width in dp is pixels over density; for example 1080 px at density 2.75 gives 392.7,
        // truncated to 392.
        int adWidth = (int) (widthPixels / density);

        // Get the adaptive ad size for this width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
