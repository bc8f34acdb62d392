/*
 * Share screen for a saved image. It shows the Uri from the "imageUri" extra with Glide, plus a
 * native ad and four buttons that send the image to another app. A tap sets shareTarget, and
 * shareImage picks the intent from it. The toolbar Up item and the homepage menu item both pass
 * through an interstitial; Up then finishes this screen, while homepage clears the bitmap cache
 * and restarts PhotoPickerActivity in a fresh task.
 */
package com.raltetec.tatoos;

import com.bumptech.glide.load.engine.GlideException;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.nativead.NativeAd;
import com.raltetec.boyshairstylephotoeditor.R;

import java.util.Objects;

import com.bumptech.glide.request.RequestListener;

public class ViewCreatedImage extends AppCompatActivity implements View.OnClickListener {
    private android.net.Uri imageUri;
    /**
     * The empty start value matches no case in shareImage, so it falls to the default and does
     * nothing.
     */
    private String shareTarget = "";
    /**
     * Set by onOptionsItemSelected just before navigateBack, and read in onAdClosed to choose
     * between finishing and restarting.
     */
    private boolean finishOnNavigate = true;

    private android.widget.FrameLayout adContainer;

    private void loadNativeAd() {
        NativeAdHelper.getInstance().loadNativeAd(new NativeAdHelper.NativeAdCallback() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                NativeAdHelper.getInstance().showNativeAd(ad, adContainer, ViewCreatedImage.this);
            }

            @Override
            public void onNativeAdFailed() {
            }
        }, true);
    }

    /**
     * Each named branch sets a fixed package, so only that app can receive the intent. If that app
     * is missing, startActivity throws, and the catch shows a toast. Every branch declares the
     * type as image/gif, whatever the file is.
     */
    private void shareImage(android.net.Uri uri) {
        switch (shareTarget) {
            case "WhatsApp":
                try {
                    Intent whatappIntent = new Intent(Intent.ACTION_SEND);
                    whatappIntent.setType("image/gif");
                    whatappIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    whatappIntent.setPackage("com.whatsapp");
                    startActivity(whatappIntent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "No App Found", Toast.LENGTH_LONG).show();
                    return;
                }
            case "Facebook":
                try {
                    Intent facebookIntent = new Intent(Intent.ACTION_SEND);
                    facebookIntent.setType("image/gif");
                    facebookIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    facebookIntent.setPackage("com.facebook.katana");
                    startActivity(facebookIntent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "No App Found", Toast.LENGTH_LONG).show();
                    return;
                }
            case "instagram":
                try {
                    Intent instaIntent = new Intent(Intent.ACTION_SEND);
                    instaIntent.setType("image/gif");
                    instaIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    instaIntent.setPackage("com.instagram.android");
                    startActivity(instaIntent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "No App Found", Toast.LENGTH_LONG).show();
                    return;
                }
            // The only branch that is not tied to one app: it opens a system chooser and adds the
            // store link as text.
            case "share":
                try {
                    Intent shae_intent = new Intent(Intent.ACTION_SEND);
                    shae_intent.setType("image/gif");
                    shae_intent.putExtra(Intent.EXTRA_SUBJECT, "GIF");
                    shae_intent.putExtra(Intent.EXTRA_STREAM, uri);
                    shae_intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                    startActivity(Intent.createChooser(shae_intent, "Email:"));
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "No App Found", Toast.LENGTH_LONG).show();
                    return;
                }
            default:
                return;
        }
    }

    /**
     * The choice between finishing and restarting the home screen happens only in onAdClosed,
     * after the ad is dismissed.
     */
    private void navigateBack() {
        InterstitialAdHelper.getInstance().showInterstitial(this, new InterstitialAdHelper.AdClosedListener() {
            @Override
            public void onAdClosed() {
                if (finishOnNavigate) {
                    finish();
                } else {
                    Intent newIntent = new Intent(ViewCreatedImage.this, PhotoPickerActivity.class);
                    // NEW_TASK with CLEAR_TASK removes every activity in the task, so Back from
                    // the new home screen leaves the app instead of returning here.
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(newIntent);
                }
            }
        }, false, true);
    }

    @Override
    public void onClick(View view) {
        // An unmatched id keeps the previous shareTarget, and shareImage sends to it again.
        switch (view.getId()) {
            case R.id.iv_facebook:
                shareTarget = "Facebook";
                break;
            case R.id.iv_insta:
                shareTarget = "instagram";
                break;
            case R.id.iv_shae:
                shareTarget = "share";
                break;
            case R.id.iv_whatsapp:
                shareTarget = "WhatsApp";
                break;
        }
        shareImage(imageUri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.viewcreatedimage);
        androidx.appcompat.widget.Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just set the toolbar, so the null check should pass; without an
        // action bar it would throw here.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Share Photo");
        toolbar.setTitleTextColor(
                ContextCompat.getColor(getApplicationContext(), android.R.color.white));
        android.widget.ImageView preview = findViewById(R.id.iv_dis);
        android.widget.ImageView share = findViewById(R.id.iv_shae);
        android.widget.ImageView whatsapp = findViewById(R.id.iv_whatsapp);
        android.widget.ImageView facebook = findViewById(R.id.iv_facebook);
        android.widget.ImageView instagram = findViewById(R.id.iv_insta);
        adContainer = findViewById(R.id.fl_adplaceholder);
        share.setOnClickListener(this);
        whatsapp.setOnClickListener(this);
        facebook.setOnClickListener(this);
        instagram.setOnClickListener(this);
        // Read with getParcelableExtra, so a missing extra leaves imageUri null for both the
        // preview and sharing.
        imageUri = getIntent().getParcelableExtra("imageUri");
        Glide.with(this)
                .load(imageUri)
                .listener(new RequestListener<android.graphics.drawable.Drawable>() {
                    @Override
                    public boolean onResourceReady(android.graphics.drawable.Drawable resource, Object model, com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable> target, boolean isFirstResource) {
                        // Returning false still lets Glide apply its own failure handling after
                        // the toast.
                        Toast.makeText(getApplicationContext(), "File Not Found", Toast.LENGTH_LONG).show();
                        return false;
                    }
                }).into(preview);
        loadNativeAd();
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.homemenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // Up and homepage both continue to navigateBack. Any other item is consumed with no
        // action.
        switch (item.getItemId()) {
            case android.R.id.home:
                finishOnNavigate = true;
                break;
            case R.id.homepage:
                // The bitmap cache is cleared only on the homepage path, which starts over in a
                // fresh task; Up keeps it.
                BoyHairApplication.getInstance().clearBitmapCache();
                finishOnNavigate = false;
                break;
            default:
                return true;

        }
        navigateBack();
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
