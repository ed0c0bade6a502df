/*
 * Runs a single capture round. On a fresh start it checks the camera permission and asks for it if
 * needed. It then launches the system capture intent aimed at a file from CameraUtils, and on
 * return it reports either the picture or a cancel. The target file is the only state kept between
 * these steps. Its path is saved in the instance state, so a recreation while the camera app is in
 * front reuses the same file instead of starting a second capture.
 */
package com.cs090.android.activity.conversation;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.util.CameraUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * The chat's camera plugin (TakePhotoPlugin): takes one picture with the device camera and
 * answers RESULT_OK with the picture's Uri in Intent.EXTRA_RETURN_RESULT (a list, as the image
 * picker answers) and "sendOrigin" false; cancelled or refused, it answers RESULT_CANCELED.
 */
public class CameraActivity extends BaseActivity {

    /**
     * The two request codes separate the capture result from the permission answer; they only need
     * to differ.
     */
    private static final int REQUEST_CAPTURE = 1;
    private static final int REQUEST_PERMISSION = 2;
    private static final String KEY_FILE = "photoFile";
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getString(KEY_FILE) != null) {
            // The camera app was in front while this screen was recreated; wait for its answer.
            photoFile = new File(savedInstanceState.getString(KEY_FILE));
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION);
        }
    }

    private void takePhoto() {
        photoFile = CameraUtils.getCameraFile();
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, "com.cs090.android.FileProvider", photoFile);
        } else {
            uri = Uri.fromFile(photoFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The grant flags let the camera app write the picture into the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // With no app able to handle the capture intent, startActivityForResult would throw, so
        // the caller gets a cancel instead.
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // An empty grantResults array means the request was interrupted; it is treated as a
            // refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                Toast.makeText(this, "请在应用权限管理中，打开相机权限", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The path is saved only once a capture has started; onCreate uses its presence to skip
        // launching again.
        if (photoFile != null) {
            outState.putString(KEY_FILE, photoFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        // A camera may answer RESULT_OK without writing anything. So the file must exist and be
        // non-empty before it is reported; a zero-length file yields RESULT_CANCELED.
        if (resultCode == RESULT_OK && photoFile != null && photoFile.exists() && photoFile.length() > 0) {
            ArrayList<Uri> uris = new ArrayList<Uri>();
            // The reply holds a plain file Uri, unlike the FileProvider Uri handed to the camera.
            uris.add(Uri.fromFile(photoFile));
            Intent result = new Intent();
            result.putParcelableArrayListExtra(Intent.EXTRA_RETURN_RESULT, uris);
            result.putExtra("sendOrigin", false);
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
