/*
 * Lets the user pick the picture for the flashlight's off state and keep it on external storage.
 * At start the preview shows Flash Light/imgFlashOFF.jpg when that file exists, else the btn_on
 * drawable, and banner and interstitial ads are requested. A gallery pick with request code 2
 * comes back through onActivityResult into the preview, and the save button renders the preview
 * and writes it to the file read at start. Closing opens MainActivity, ending the sequence that
 * CustomizeImageView starts.
 */
package com.velvanex.flashlightcustom;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CustomizeImageViewTwo extends AppCompatActivity {
    ImageView GalleryBrowse;
    ImageView ImageClose;
    Button SetImageView;
    Button SetImageViewFlashOFF;
    TextView TextViewSettings;
    /**
     * Request code for the storage permission; the switch in onRequestPermissionsResult uses it to
     * report a refusal.
     */
    private final int READ_WRITE_STORAGE = 3;
    private InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_customize_image_view_two);

        // Preview of the off-state image, shared by the startup load, the picker result and the
        // save step.
        final ImageView ImageViewFlashOFF = findViewById(R.id.ImageViewFlash);

        GalleryBrowse = findViewById(R.id.GalleryBrowse);

        SetImageViewFlashOFF = findViewById(R.id.SetImageViewForFlashOff);
        TextViewSettings = findViewById(R.id.txtSettings);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.admob_interstitial_id));

        // Same path the save button writes to, so an earlier choice is shown again; without the
        // file the bundled drawable is used.
        String imgFlashOFFPath = Environment.getExternalStorageDirectory() + "/Flash Light/imgFlashOFF.jpg";
        File imgFlashOFFFile = new File(imgFlashOFFPath);
        if (imgFlashOFFFile.exists()) {
            Bitmap bitmapFlashOFF = BitmapFactory.decodeFile(imgFlashOFFFile.getAbsolutePath());
            ImageViewFlashOFF.setImageBitmap(bitmapFlashOFF);
        } else {
            ImageViewFlashOFF.setImageResource(R.drawable.btn_on);
        }

        // Reuses the banner's AdRequest for the interstitial.
        interstitial.loadAd(adRequest);

        // The ad is shown as soon as it finishes loading; isLoaded is checked once more before
        // show.
        interstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
                displayInterstitial();
            }

            public void displayInterstitial() {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
            }
        });

        GalleryBrowse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Request code 2 must match the check in onActivityResult; the extras ask the
                // picker for a cropped bitmap in the "data" extra, which it may not supply.
                Intent in = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                in.putExtra("crop", "true");
                in.putExtra("aspectX", 0);
                in.putExtra("aspectY", 0);
                in.putExtra("outputX", 0);
                in.putExtra("outputY", 0);
                in.putExtra("return-data", true);
                startActivityForResult(in, 2);

            }
        });

        ImageClose = findViewById(R.id.imgClose);
        ImageClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ends this screen and starts MainActivity, so leaving the off-state screen goes
                // to the main screen.
                finish();
                Intent ViewMain = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(ViewMain);
            }
        });


        SetImageViewFlashOFF.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Requests the permission only when it is missing; the answer comes back through
                // onRequestPermissionsResult.
                askPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, READ_WRITE_STORAGE);

                ImageView ImageViewFlashOFF = findViewById(R.id.ImageViewFlash);
                // Rendering the view captures whatever the preview currently shows, whether loaded
                // from file, drawable or picker.
                ImageViewFlashOFF.buildDrawingCache();
                Bitmap bitmapFlashOFF = ImageViewFlashOFF.getDrawingCache();

                OutputStream fout = null;

                try {
                    // Creates the Flash Light directory if needed; its result is unchecked, so
                    // failure shows up only when opening the stream throws.
                    File paneldirectory = new File(android.os.Environment.getExternalStorageDirectory() + File.separator + "Flash Light" + File.separator);
                    paneldirectory.mkdirs();
                    File fileFlashOFF = new File(paneldirectory, "imgFlashOFF.jpg");
                    fout = new FileOutputStream(fileFlashOFF);
                    // Unlike the on-state screen, no button is hidden after success, so the off
                    // image can be saved again.
                    Toast.makeText(CustomizeImageViewTwo.this, "Image Successfully set for Flash OFF", Toast.LENGTH_LONG).show();
                    TextViewSettings.setText("Successfully set for Flash OFF");
                } catch (Exception e) {
                    // Reached when the file cannot be created or opened; fout then stays null.
                    Toast.makeText(CustomizeImageViewTwo.this, "Required SD Card Write Permission", Toast.LENGTH_SHORT).show();
                }

                try {
                    // With fout still null this throws too, and the catch stays silent because the
                    // permission toast was already shown.
                    bitmapFlashOFF.compress(Bitmap.CompressFormat.PNG, 100, fout);
                    fout.flush();
                    fout.close();

                } catch (Exception e) {
                    // Once the file opened, success was already shown: a failed write takes it back.
                    if (fout != null) {
                        Toast.makeText(CustomizeImageViewTwo.this, "Image could not be saved", Toast.LENGTH_LONG).show();
                        // Only the message is reverted here, since the save button was never
                        // hidden.
                        TextViewSettings.setText("Image could not be saved");
                    }
                }

            }
        });
    }

    private void askPermission(String Permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(this, Permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Permission}, requestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled picks and a null result are ignored.
        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            Bundle extras = data.getExtras();
            // The picker may return only a URI without any extras or bitmap. The preview then
            // shows the image that the URI points to.
            if (extras == null || extras.getParcelable("data") == null) {
                if (data.getData() != null) {
                    try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                        ((ImageView) findViewById(R.id.ImageViewFlash)).setImageBitmap(BitmapFactory.decodeStream(in));
                    } catch (Exception e) {
                        // An image that can't be read leaves the preview as it was.
                    }
                }
                return;
            }
            // "data" holds a bitmap when the picker honoured "return-data".
            Bitmap image = extras.getParcelable("data");
            ImageView imageview = findViewById(R.id.ImageViewFlash);
            imageview.setImageBitmap(image);
        }
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {

        switch (permsRequestCode) {

            case READ_WRITE_STORAGE: {
                // An empty grant array, which an interrupted request yields, is treated as denied.
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, " Write to SD Card Permission Denied", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }
}
