/*
 * Home screen that routes four buttons to picking a photo, opening saved creations, sharing the
 * app or opening the store, with ads and a consent check around them. A tap records pendingAction,
 * and the two actions that need media access run only once checkMediaPermissions returns true,
 * either straight from onClick or later from onRequestPermissionsResult. onActivityResult sends
 * the first image it receives to PhotoCropActivity through imagePickerLauncher, and an OK crop
 * result shows an interstitial before BlendEditorActivity opens. Static fields on
 * BoyHairApplication carry the permission and ad flags to other screens.
 */
package com.raltetec.tatoos;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.raltetec.boyshairstylephotoeditor.R;

import java.util.ArrayList;

import k6.f_2;

import ua.i_2;
import ua.j_2;

public class PhotoPickerActivity extends AppCompatActivity implements View.OnClickListener {
    // 1: pick a photo, 2: open my creations, -1: share or more apps
    private int pendingAction = 0;
    /**
     * Assigned in requestConsentInfo before the update starts, and read again inside
     * loadConsentForm's callback, so any form load depends on requestConsentInfo having run first.
     */
    private k6.c_2 consentInformation;
    /**
     * Holds the last form handed to loadConsentForm's success callback.
     */
    private k6.b_2 consentForm;

    /**
     * Hidden once a native ad loads, so the ad replaces this image in the layout.
     */
    private ImageView backgroundView;
    private FrameLayout adPlaceholder;

    /**
     * Registered in onCreate; openCropper launches PhotoCropActivity through it, and the crop
     * result comes back to onPickerResult.
     */
    private ActivityResultLauncher<Intent> imagePickerLauncher;

    private boolean hasStoragePermission() {
        return g9.a_2.c(this).a();
    }

    /**
     * Only RESULT_OK continues to the ad and the editor; a cancelled crop leaves the user on this
     * screen.
     */
    private void onPickerResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            showAdThenOpenEditor();
        }
    }

    /**
     * Success callback of the consent update; a form is loaded only when consentInformation.a()
     * returns true.
     */
    private void checkConsent() {
        if (consentInformation.a()) {
            loadConsentForm();
        }
    }

    /**
     * Consent update errors are dropped, and the screen carries on without a form.
     */
    private static void onConsentError(k6.e_2 error) {
    }

    /**
     * If the ad loads, the background is hidden and the ad goes into adPlaceholder. If it fails,
     * the background stays visible.
     */
    private void loadNativeAd() {
        NativeAdHelper.getInstance().loadNativeAd(new NativeAdHelper.NativeAdCallback() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                backgroundView.setVisibility(View.GONE);
                NativeAdHelper.getInstance().showNativeAd(ad, adPlaceholder, PhotoPickerActivity.this);
            }

            @Override
            public void onNativeAdFailed() {
            }
        }, true);
    }

    /**
     * Builds the picker request from the accent colour, a white value and localized labels. The 50
     * passed to p is the same number onActivityResult tests before it reads "intent_path".
     */
    private void openImagePicker() {
        f8.b_2.e(this).
                d(new h8.a_2()).
                k(false).
                l(1).
                m(1).
                n(4).
                d(
                        ContextCompat.getColor(this.getApplicationContext(), R.color.colorAccent),
                        ContextCompat.getColor(this.getApplicationContext(), R.color.colorAccent),
                        false
                ).
                f(Color.parseColor("#ffffff")).
                g(2, 4).
                i(false).
                o(false).
                h(getResources().getString(R.string.all)).
                e(getResources().getString(R.string.image_library)).
                q(getResources().getString(R.string.more_than_one)).
                r(getResources().getString(R.string.nothing_selected)).
                p(50);
    }

    /**
     * Only 1 and 2 do anything, so a permission grant that follows a share or store tap (-1) or no
     * tap (0) runs nothing.
     */
    private void handlePendingAction() {
        if (pendingAction == 1) {
            launchPicker();
        } else if (pendingAction == 2) {
            openMyCreations();
        }
    }

    /**
     * openImagePicker runs whenever g9.a_2.c(this).j(this) returns false. Below Android 10 it also
     * runs when hasStoragePermission is false, and then j is never called. skipNextAd stays false
     * only on the path where j returns true; before falling through it is set to true.
     */
    private void launchPicker() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (hasStoragePermission()) {
                BoyHairApplication.skipNextAd = false;
                if (g9.a_2.c(this).j(this)) {
                    return;
                } else {
                    BoyHairApplication.skipNextAd = true;
                }
            }
        } else {
            BoyHairApplication.skipNextAd = false;
            if (g9.a_2.c(this).j(this)) {
                return;
            } else {
                BoyHairApplication.skipNextAd = true;
            }
        }
        openImagePicker();
    }

    /**
     * Starts the consent update; success goes to checkConsent and failure to onConsentError.
     */
    private void requestConsentInfo() {
        k6.d_2 params = new k6.d_2.a_2()
                .b(false)
                .a();
        // Must be assigned before b is called, because checkConsent reads this field from the
        // callback.
        this.consentInformation = f_2.a(this);
        consentInformation.b(
                this,
                params,
                () -> checkConsent(),
                error -> onConsentError(error));
    }

    /**
     * Sends a plain-text store link through ACTION_SEND; if no app handles it, the user sees a
     * toast instead of a crash.
     */
    private void shareApp() {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, "Hey guys look at this Turban Photo Editor App, Please download and review it.==> https://play.google.com/store/apps/details?id=" + getPackageName());
            intent.setType("text/plain");
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "Activity not found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * BlendEditorActivity is opened only from onAdClosed, not after showInterstitial returns.
     */
    private void showAdThenOpenEditor() {
        InterstitialAdHelper.getInstance().showInterstitial(this, new InterstitialAdHelper.AdClosedListener() {
            @Override
            public void onAdClosed() {
                openBlendEditor();
            }
        }, true, true);
    }

    private void openCropper(Uri uri) {
        Intent intent = new Intent(getApplicationContext(), PhotoCropActivity.class);
        intent.putExtra("imageUri", uri);
        // Going through the launcher rather than startActivity is what routes the crop result to
        // onPickerResult.
        imagePickerLauncher.launch(intent);
    }

    public void openMyCreations() {
        startActivity(new Intent(getApplicationContext(), MyCreationActivity.class));
    }

    public void openBlendEditor() {
        Intent intent = new Intent(getApplicationContext(), BlendEditorActivity.class);
        intent.putExtra("isfromBlend", false);
        startActivity(intent);
    }

    /**
     * true means access is already granted. false means a request with code 1 was just sent, and
     * the answer arrives in onRequestPermissionsResult. Below Android 6 there are no runtime
     * permissions, so it returns true at once.
     */
    public boolean checkMediaPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Android 13 and later ask for READ_MEDIA_IMAGES alone. Older versions ask for both
        // storage permissions together if either one is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_MEDIA_IMAGES)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.READ_MEDIA_IMAGES},
                        1);
                return false;
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                android.Manifest.permission.READ_EXTERNAL_STORAGE},
                        1);
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * On success the form is stored and shown only when consentInformation.c() equals 2. The load
     * error and the show error are both ignored.
     */
    public void loadConsentForm() {
        f_2.b(PhotoPickerActivity.this,
                new f_2.b_2() {
                    @Override
                    public void a(k6.b_2 consentForm) {
                        PhotoPickerActivity.this.consentForm = consentForm;
                        if (consentInformation.c() == 2) {
                            consentForm.a(PhotoPickerActivity.this,
                                    new k6.b_2.a_2() {
                                        @Override
                                        public void a(k6.e_2 formError) {
                                        }
                                    });
                        }
                    }
                },
                new f_2.a_2() {
                    @Override
                    public void b(k6.e_2 formError) {
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // First source of a picked image: the ua.b_2 callback. Only c uses its result, and it
        // takes the first file when the array is non-empty.
        g9.a_2.c(this).d(requestCode, resultCode, data, this,
                new ua.b_2() {
                    @Override
                    public void a(j_2 imageSource) {
                    }

                    @Override
                    public void b(Throwable error, j_2 imageSource) {
                        error.printStackTrace();
                    }

                    @Override
                    public void c(i_2[] imageFiles, j_2 imageSource) {
                        if (imageFiles.length > 0) {
                            openCropper(Uri.fromFile(imageFiles[0].a()));
                        }
                    }
                });

        // Second source: request code 50 with RESULT_OK, whose "intent_path" list gives its first
        // Uri to the cropper. An empty list does nothing.
        if (requestCode == 50 && resultCode == RESULT_OK) {
            ArrayList<Uri> paths = data.getParcelableArrayListExtra("intent_path");
            if (paths.size() > 0) {
                openCropper(paths.get(0));
            }
        }
    }

    /**
     * Back opens the exit sheet instead of closing the screen; only its exit button closes the
     * app.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onClick(View view) {
        // Each of the four buttons registered in onCreate matches a case. An unmatched id would
        // leave pendingAction as the previous tap set it.
        switch (view.getId()) {
            case R.id.imgpotrait:
                pendingAction = 1;
                break;
            case R.id.mycreation:
                pendingAction = 2;
                break;
            case R.id.imgshareapp:
            case R.id.imgmoreapp:
                pendingAction = -1;
                break;
        }
        // Share and store links need no media access, so they run at once and skip both the
        // interstitial preload and the permission check.
        if (pendingAction == -1) {
            if (view.getId() == R.id.imgshareapp) {
                shareApp();
            } else {
                if (view.getId() == R.id.imgmoreapp) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:Example+Studio&c=apps")));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), "Activity not found", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            // The interstitial is preloaded here so it can be ready by the time
            // showAdThenOpenEditor runs after cropping.
            InterstitialAdHelper.getInstance().loadInterstitial(this);
            // Without the permission yet, the action waits for onRequestPermissionsResult.
            BoyHairApplication.hasMediaPermission = checkMediaPermissions();
            if (BoyHairApplication.hasMediaPermission) {
                handlePendingAction();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photopickeractivity);
        ImageView myCreation = findViewById(R.id.mycreation);
        ImageView btnpotrait = findViewById(R.id.imgpotrait);
        ImageView imgshareapp = findViewById(R.id.imgshareapp);
        ImageView imgmoreapp = findViewById(R.id.imgmoreapp);
        backgroundView = findViewById(R.id.imgbackground);
        adPlaceholder = findViewById(R.id.fl_adplaceholder);
        imgshareapp.setOnClickListener(this);
        imgmoreapp.setOnClickListener(this);
        myCreation.setOnClickListener(this);
        btnpotrait.setOnClickListener(this);
        loadNativeAd();
        // With zero install days and two launches, the rating dialog can appear from the second
        // launch on; showRateDialogIfMeetsConditions checks these conditions on every create.
        hotchemi.android.rate.AppRate.with(this).setInstallDays(0).setLaunchTimes(2).setDebug(false).monitor();
        hotchemi.android.rate.AppRate.showRateDialogIfMeetsConditions(this);
        requestConsentInfo();
        // AndroidX requires registerForActivityResult to be called before the activity is started,
        // which onCreate satisfies.
        imagePickerLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), this::onPickerResult);
    }

    @Override
    public void onDestroy() {
        // Sets showSplashAd to the opposite of the remote StartSplash flag when this screen is
        // destroyed.
        BoyHairApplication.showSplashAd = !(BoyHairApplication.remoteConfig.getBoolean(
                "com_raltetec_boyshairstylephotoeditor_StartSplash"));
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissionsList, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissionsList, grantResults);
        // An empty result, as from a cancelled request, changes nothing. Only the first entry is
        // read, so for the two-permission request the write permission alone decides. A denial
        // closes this screen.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                BoyHairApplication.hasMediaPermission = true;
                handlePendingAction();
            } else {
                BoyHairApplication.hasMediaPermission = false;
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Bottom sheet with a native ad slot (false is passed to loadNativeAd here, true in the
     * home-screen call). Its exit button dismisses the sheet and finishAffinity closes every
     * activity in the task, while dismissing the sheet any other way leaves the app open.
     */
    public void showExitDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.item_exit_dropdown);

        NativeAdHelper.getInstance().loadNativeAd(new NativeAdHelper.NativeAdCallback() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                NativeAdHelper.getInstance().showNativeAd(ad,
                        dialog.findViewById(R.id.bignative), PhotoPickerActivity.this);
            }

            @Override
            public void onNativeAdFailed() {
            }
        }, false);
        dialog.findViewById(R.id.tvExit).setOnClickListener(v -> {
            dialog.dismiss();
            finishAffinity();
        });
        dialog.show();
    }
}
