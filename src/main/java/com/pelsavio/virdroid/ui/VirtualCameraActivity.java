/*
 * Stands in for a camera. It relaunches the image capture request to a real camera app,
 * redirecting the output to an app-owned file when the caller asked for one. On success it shows a
 * preview and hands the result to ImageUploadTask. On cancel it writes a reply through
 * UniaMessageWriter and finishes. A broadcast receiver, registered only while the activity is
 * resumed, listens for the data-finish action. deleteCapturedImage uses lastImageId, recorded just
 * after the camera is launched, to find media store entries added after that point.
 */
package com.pelsavio.virdroid.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.util.CommonUtils;

import java.io.File;

public class VirtualCameraActivity extends BaseActivity {

    static final String TAG = VirtualCameraActivity.class.getSimpleName();

    UniaMessageWriter imageSaver;

    /**
     * Set by launchCamera when an output file is chosen, or by loadCapturedImage from a returned
     * URI; showPreview and deleteCapturedImage read it.
     */
    String imagePath = null;

    CountDownTimer timer=null;

    /**
     * Holds the EXIF rotation found by showPreview for the current image.
     */
    int rotation=0;

    private BroadcastReceiver receiver = new CameraStopReceiver(this);    
        
    private LinearLayout savingLayout;
    private ImageView previewImage;
    
    /**
     * Highest media store image ID seen at launch; deleteCapturedImage only looks at IDs above it.
     */
    private int lastImageId = 0;
    
    private void bindViews() {
        previewImage = (ImageView) findViewById(R.id.previewImage);
        savingLayout = (LinearLayout) findViewById(R.id.savingLayout);
        imageSaver = new UniaMessageWriter(getApplicationContext());
    }
    
    private void showPreview() {        
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the dimensions, so the full image is not loaded just to
            // measure it.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            if (screenWidth < options.outWidth || screenHeight < options.outHeight) {
                // Example: a 4000x3000 image on a 1080x1920 screen gives round(3.7)=4 and
                // round(1.56)=2, so inSampleSize is 4; images that already fit keep the default.
                opts.inSampleSize = Math.max(
                        Math.round((float)options.outWidth / screenWidth),
                        Math.round((float)options.outHeight / screenHeight));
                Log.d(TAG, "inSampleSize:" + opts.inSampleSize);
            }
            rotation = CommonUtils.getExifRotation(imagePath);
            previewImage.setImageBitmap(CommonUtils.rotateBitmap(BitmapFactory.decodeFile(imagePath, opts),rotation));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private int queryLastImageId() {
        int id = 0;
        try {            
            String[] projection = {MediaStore.Images.Media._ID};
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Images.Media._ID + " DESC");
            // Sorted by descending ID, so the first row is the newest image; an empty table leaves
            // 0.
            if (cursor.moveToFirst()) {
                id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return id;
    }
    
    private Bundle loadCapturedImage(Intent data) {
        Bundle bundle = new Bundle();
        // With no result intent, the image is expected in the output file chosen by launchCamera;
        // a null path there gives a null bundle.
        if (data == null && !TextUtils.isEmpty(imagePath)) {
            if (imagePath != null){
                showPreview();
            } else {
                bundle = null;
            }
        } else if(data.getExtras() != null) {
            // A capture without an output file returns a small bitmap under the "data" extra; all
            // extras are copied into the bundle for the upload task.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            previewImage.setImageBitmap(bitmap);
            bundle.putAll(data.getExtras());
        } else if (data.getData() != null) {
            imagePath = CommonUtils.getPathFromUri(this, data.getData());
            showPreview();
        }
        return bundle;
    }
    
    private void launchCamera() {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // Forwards the caller's extras unchanged, then replaces any output target with an app
        // file.
        intent.putExtras(getIntent().getExtras());
        if (getIntent().getBooleanExtra(MediaStore.EXTRA_OUTPUT,false) 
                || getIntent().getExtras().get(MediaStore.EXTRA_OUTPUT) != null) {
            String state = Environment.getExternalStorageState();
            // The caller's target is always removed; a new one is added only while external
            // storage is mounted, otherwise the camera returns its result without an output file.
            intent.removeExtra(MediaStore.EXTRA_OUTPUT);
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                File file = new File(getExternalFilesDir(null), System.currentTimeMillis() + ".jpg");
                imagePath = file.getAbsolutePath();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            }
        }
        // Request code 1 is the only code onActivityResult handles.
        startActivityForResult(intent, 1);
    }
    
    final void deleteCapturedImage() {        
        ContentResolver cr = getContentResolver();
        Cursor cursor = null;
        String[] projection = { MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DATE_TAKEN,
                MediaStore.Images.ImageColumns.SIZE,
                MediaStore.Images.ImageColumns._ID };
        
        try {
            String[] selectionArgs = { Integer.toString(lastImageId) };
            // Select the images added after the camera was launched
            cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, MediaStore.Images.ImageColumns._ID + ">?",
                    selectionArgs, MediaStore.Images.ImageColumns._ID + " DESC");
            // Walks newer images from highest ID down and deletes each one whose size equals the
            // captured file's length.
            if (cursor.getCount() >= 1) {
                while(cursor.moveToNext()) { 
                    int id = cursor.getInt(cursor
                            .getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    String filePath = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                    Long size = cursor.getLong(cursor
                            .getColumnIndex(MediaStore.Images.ImageColumns.SIZE));
                    File capturedFile = new File(imagePath);
                    if (capturedFile.length() == size) {
                        Log.d(TAG, "Delete captured image:" + filePath);
                        cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.Images.ImageColumns._ID + "=?",
                                new String[] { Long.toString(id) });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 1:
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = loadCapturedImage(data);               
                savingLayout.setVisibility(View.VISIBLE);
                ImageUploadTask task = new ImageUploadTask(this);
                task.execute(bundle);
            } else {
                // A cancelled or failed capture sends -1 with an empty payload and flag 1 before
                // closing.
                imageSaver.writeUniaBytes(-1, new byte[0], (byte) 1);
                finish();
            }
            break;

        default:
            break;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virtual_camera);
        bindViews();
        launchCamera();
        // Runs after startActivityForResult has returned, before the camera's result is delivered,
        // so the ID reflects the gallery before this capture is stored.
        lastImageId = queryLastImageId();
    }

    @Override
    protected void onDestroy() {
        if(timer!=null){
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must match the registration in onResume; the receiver is registered only between resume
        // and pause.
        unregisterReceiver(receiver);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pelsavio.vmi.action.RECEIVE_DATA_FINISH");
        registerReceiver(receiver, filter);
    }

}
