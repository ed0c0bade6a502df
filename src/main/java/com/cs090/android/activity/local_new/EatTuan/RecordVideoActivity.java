/*
 * Records a video of at most about ten seconds, or picks one from the gallery, and hands its file
 * path back to the caller as the "videopath" result extra. Recording runs through CameraUtils on
 * the surface view, and the camera button toggles between starting it, once both microphone and
 * camera permissions are present, and stopping it. While recording, a worker thread raises the
 * shared status counter every 100 ms and posts it through mHandler to the progress bar; when
 * status reaches 100, the thread stops the recording itself. A picked video is checked by duration
 * and size, then either returned directly, compressed on a background thread first, or rejected
 * with a toast.
 */
package com.cs090.android.activity.local_new.EatTuan;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cs090.android.R;
import com.cs090.android.activity.local_new.utils.CameraUtils;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.util.DeviceUtil;
import com.iceteck.silicompressorr.SiliCompressor;
import com.yxp.permission.util.lib.PermissionInfo;
import com.yxp.permission.util.lib.PermissionUtil;
import com.yxp.permission.util.lib.callback.PermissionOriginResultCallBack;

import java.net.URISyntaxException;
import java.util.List;

public class RecordVideoActivity extends BaseActivity {
    /**
     * The camera button reads 0 as idle, so a tap starts recording, and 1 as recording, so a tap
     * stops it; doluxiang sets 1 and both stop paths set 0.
     */
    int x = 0;
    private SurfaceView mSurfaceView;
    private ImageView change;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    /**
     * Built on the main thread when the activity is created, so handleMessage runs there and may
     * touch the progress bar; the recording thread only sends 0x111 messages and never sets the
     * view itself.
     */
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 判断消息码是否正确
            if (msg.what == 0x111) {
                progressBar.setProgress(status);
            }
        }
    };
    private ImageView wancheng;
    private String path;
    private String name;
    private ImageView camera;
    private CameraUtils cameraUtils;
    private Thread thread;
    /**
     * Written by the recording thread and read by the handler, so the bar can show a value one
     * step behind; 100 steps of 100 ms give the ten-second limit.
     */
    private int status = 0;
    private SurfaceView surfaceView;
    /**
     * Set by the camera button on a manual stop, so the recording loop breaks out at its next
     * check instead of running on to 100.
     */
    private boolean stopthread = false;
    private String videoPath;
    /**
     * Stays empty until a compression returns; the background threads return it only when it is
     * non-empty.
     */
    private String filePath = "";
    private String destPath;
    private int duration;
    private long size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_video);
        ButterKnife.bind(this);
        surfaceView = (SurfaceView) findViewById(R.id.mySurfaceView);
        camera = (ImageView) findViewById(R.id.camera);
        change = (ImageView) findViewById(R.id.change);
        wancheng = (ImageView) findViewById(R.id.tvwanchen);
        cameraUtils = new CameraUtils();
        // The recorder is bound to the surface view before any button can start recording; path
        // and name are later passed to startRecord, and path is also the output directory given to
        // the compressor.
        cameraUtils.create(surfaceView, this);
        //设置获得文件存储路径
        path = Environment.getExternalStorageDirectory().getAbsolutePath();
        name = "Video";
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish only schedules the teardown, so the stop and destroy calls after it still
                // run right away.
                finish();
                cameraUtils.stop();
                cameraUtils.destroy();
            }
        });

        wancheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // A result is set only when CameraUtils holds a non-empty recorded path;
                    // otherwise the activity finishes without one, so the caller gets
                    // RESULT_CANCELED.
                    if(!cameraUtils.getStr().equals("")){
                        Intent intent = new Intent();
                        intent.putExtra("videopath", cameraUtils.getStr());
                        setResult(RESULT_OK, intent);
                    }
                cameraUtils.stop();
                cameraUtils.destroy();
                finish();



            }
        });


        //录制按钮的点击事件：开始或停止录像
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (x == 0) {
                    // Both RECORD_AUDIO and CAMERA are checked before recording starts.
                    if (DeviceUtil.checkpermission(RecordVideoActivity.this, Manifest.permission.RECORD_AUDIO)
                            && DeviceUtil.checkpermission(RecordVideoActivity.this, Manifest.permission.CAMERA)) {
                        doluxiang();
                    } else {
                        // Both permissions are requested, and recording starts only once both of
                        // them are granted.
                        PermissionUtil.getInstance()
                                .request(RecordVideoActivity.this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, new PermissionOriginResultCallBack() {
                                    @Override
                                    public void onResult(List<PermissionInfo> acceptList, List<PermissionInfo> rationalList, List<PermissionInfo> deniedList) {
                                        if (DeviceUtil.checkpermission(RecordVideoActivity.this, Manifest.permission.RECORD_AUDIO)
                                                && DeviceUtil.checkpermission(RecordVideoActivity.this, Manifest.permission.CAMERA)) {
                                            doluxiang();

                                        } else {
                                            Toast.makeText(RecordVideoActivity.this, "请在应用权限管理中，打开相机,录音权限", Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                });
                    }

                } else if (x == 1) {
                    // Manual stop: setting stopthread makes the worker loop take its else branch,
                    // reset status to 0 and exit without reaching the 100 check, so stopRecord is
                    // not called a second time.
                    cameraUtils.stopRecord();
                    camera.setImageResource(R.mipmap.startvideoeat);
                    x = 0;
                    status = 0;
                    stopthread = true;
                    wancheng.setImageResource(R.mipmap.okvideo);
                }
            }
        });
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choosevideo();
            }
        });
    }

    private void doluxiang() {
        // Recording starts before the thread does, and stopthread and status are cleared so that
        // an earlier stop or a finished run does not end the new loop at once.
        cameraUtils.startRecord(path, name);
        camera.setImageResource(R.mipmap.stopvideoeat);
        x = 1;
        stopthread = false;
        status = 0;
        thread = new Thread() {
            @Override
            public void run() {
                while (status < 100) {
                    if (!stopthread) {
                        // 获取耗时操作的完成百分比
                        Message m = new Message();
                        m.what = 0x111;
                        mHandler.sendMessage(m);
                        status = doWork();
                    }else{
                        status = 0;
                        break;
                    }
                }
                // Only a run that reached 100 without a manual stop ends the recording here; the
                // icons are reset through runOnUiThread because this code runs on the worker
                // thread.
                if (status == 100) {
                    cameraUtils.stopRecord();
                    x = 0;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            camera.setImageResource(R.mipmap.startvideoeat);
                            wancheng.setImageResource(R.mipmap.okvideo);
                        }
                    });

                }
            }
        };
        thread.start();

    }

    /**
     * Raises the shared counter and then waits 100 ms; an interrupt only cuts that wait short and
     * is logged.
     */
    private int doWork() {
        // 每100毫秒推进一格录制进度
        status++;
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return status;
    }

    private void choosevideo() {
        //从相册选择视频
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        // Request code 111 is matched in onActivityResult to handle the picked video.
        startActivityForResult(intent, 111);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The camera is stopped whenever the activity leaves the screen, and it is released only
        // in onDestroy.
        cameraUtils.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cameraUtils.destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 111:
                if (resultCode == Activity.RESULT_OK) {

                    Uri uri = data.getData();
                    ContentResolver cr = this.getContentResolver();
                    // The picked URI is resolved through MediaStore for its file path, duration in
                    // milliseconds and size in bytes. If the cursor is null or has no row,
                    // videoPath, duration and size keep their earlier values, which start as null,
                    // 0 and 0.
                    Cursor cursor = cr.query(uri, null, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                            videoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                            duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                            size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                            cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                        }
                        cursor.close();
                    }

                    if (duration > 10 && duration < 500) {
                        Toast.makeText(RecordVideoActivity.this, "视频时长超过10s，请重新选择", Toast.LENGTH_SHORT).show();

                    } else if (duration > 1000) {
                        // duration / 1000 is integer seconds. For example, 9500 ms gives 9, which
                        // passes. A value from 10000 to 10999 ms gives 10, which falls to the
                        // last branch.
                        if (duration / 1000 < 10 && size > 5000000) {
                            // 5000000 bytes is the size limit. For example, 8000 ms and 7,000,000
                            // bytes gives 8 seconds with an oversized file, so it is compressed
                            // here first, while 8000 ms and 3,000,000 bytes is returned unchanged
                            // below.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        //压缩文件

                                        filePath = SiliCompressor.with(RecordVideoActivity.this).compressVideo(videoPath, path);
                                        //将文件path值返回

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(RecordVideoActivity.this, "正在进行视频压缩", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        if (filePath.length() > 0) {
                                            Intent intent = new Intent();
                                            intent.putExtra("videopath", filePath);
                                            setResult(RESULT_OK, intent);
                                            finish();

                                        }
                                    } catch (URISyntaxException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();


                        } else if (duration / 1000 < 10 && size < 5000000) {

                            // The file is under ten seconds and below the size limit, so the
                            // gallery file's own path is returned without compression.
                            Intent intent = new Intent();
                            intent.putExtra("videopath", videoPath);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else if (duration / 1000 >= 10) {
                            Toast.makeText(RecordVideoActivity.this, "视频时长超过10s，请重新选择", Toast.LENGTH_SHORT).show();
                        }


                    } else if (duration <= 10 && size > 5000000) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    //压缩文件
                                    filePath = SiliCompressor.with(RecordVideoActivity.this).compressVideo(videoPath, path);
                                    //将文件path值返回
                                    if (filePath.length() > 0) {
                                        Intent intent = new Intent();
                                        intent.putExtra("videopath", filePath);
                                        setResult(RESULT_OK, intent);
                                        finish();

                                    }
                                } catch (URISyntaxException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();


                    } else if (duration <= 10 && size < 5000000) {
                        Intent intent = new Intent();
                        intent.putExtra("videopath", videoPath);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                }
                break;
            default:
                break;
        }

    }
}
