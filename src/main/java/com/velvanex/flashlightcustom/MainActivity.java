/*
 * Switches the device torch through CameraManager when the picture is tapped and keeps the picture
 * in step with the torch state. The only state is flashOn: the click handler flips it only after
 * setTorchMode succeeds, and showFlashImage reads it to choose either a saved file under external
 * storage or a built-in drawable. onCreate wires the two listeners, and onResume redraws the
 * picture every time the screen comes back. The customize button opens CustomizeImageView.
 */
package com.velvanex.flashlightcustom;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

/**
 * The launcher screen. A tap on the picture switches the torch, and the picture shows the image
 * saved for the new state by CustomizeImageView (flash on) or CustomizeImageViewTwo (flash off).
 */
public class MainActivity extends AppCompatActivity {
    ImageView ImageFlash;
    Button ButtonCustomize;
    private boolean flashOn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        ImageFlash = findViewById(R.id.imgFlash);
        ButtonCustomize = findViewById(R.id.btnCustomize);

        ImageFlash.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                try {
                    // The torch is asked for the opposite of flashOn before the field changes, so
                    // a throw leaves flashOn and the picture as they were. An empty camera id list
                    // makes the index throw, and that lands in the catch below too.
                    cameraManager.setTorchMode(cameraManager.getCameraIdList()[0], !flashOn);
                    flashOn = !flashOn;
                    showFlashImage();
                } catch (Exception e) {
                    // No camera, or none with a flash: nothing is switched.
                    Toast.makeText(MainActivity.this, "No camera flash found", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ButtonCustomize.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent ViewOne = new Intent(getApplicationContext(), CustomizeImageView.class);
                startActivity(ViewOne);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again here, so that a picture set in the two customizing screens shows on return.
        showFlashImage();
    }

    /**
     * The paths and the defaults are the ones that CustomizeImageView and CustomizeImageViewTwo
     * save and preview.
     */
    private void showFlashImage() {
        // The folder name is appended to the external storage path as a string. At launch flashOn
        // is false, so this reads Flash Light/imgFlashOFF.jpg.
        File imgFile = new File(Environment.getExternalStorageDirectory() + (flashOn ? "/Flash Light/imgFlashON.jpg" : "/Flash Light/imgFlashOFF.jpg"));
        if (imgFile.exists()) {
            ImageFlash.setImageBitmap(BitmapFactory.decodeFile(imgFile.getAbsolutePath()));
        } else {
            // The defaults are crossed with the state: flash on shows btn_off and flash off shows
            // btn_on. At launch with no saved file, the picture is btn_on.
            ImageFlash.setImageResource(flashOn ? R.drawable.btn_off : R.drawable.btn_on);
        }
    }
}
