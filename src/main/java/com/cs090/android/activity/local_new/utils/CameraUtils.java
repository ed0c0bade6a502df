/*
 * Owns one Camera and at most one MediaRecorder and moves them between states. The surface
 * callbacks open the camera and start preview; startRecord unlocks the camera and hands it to a
 * new recorder; releaseRecorder gives it back by locking it again. The public entry points are
 * synchronized, so record, stop and destroy calls from different threads do not interleave. str
 * changes only when a stop succeeds, so a failed or dropped take keeps the previous path.
 */
package com.cs090.android.activity.local_new.utils;

import android.app.Activity;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.IOException;

/**
 * Camera preview and video recording for the tasting-event video (RecordVideoActivity): create()
 * shows the camera on a SurfaceView, startRecord()/stopRecord() write one MP4 file, and getStr()
 * gives the path of the last finished recording ("" while there is none). stop() ends preview and
 * any recording; destroy() releases the camera. Without a usable camera nothing is recorded.
 */
public class CameraUtils implements SurfaceHolder.Callback {

    /**
     * Null until openCamera succeeds, and null again after destroy.
     */
    private Camera camera;
    /**
     * Non-null exactly while a recording runs; startRecord and stopRecord test it to know that
     * state.
     */
    private MediaRecorder mediaRecorder;
    private SurfaceHolder surfaceHolder;
    /**
     * File being written; it becomes str only when the stop succeeds.
     */
    private String recordingPath;
    private String str = "";

    public void create(SurfaceView surfaceView, Activity activity) {
        // The camera is not opened here; it opens in surfaceCreated, once the surface exists for
        // the preview.
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setKeepScreenOn(true);
        // The callbacks keep surfaceHolder current and release the camera when the surface goes
        // away.
        surfaceHolder.addCallback(this);
    }

    /** Path of the last finished recording, or "" when nothing has been recorded. */
    public String getStr() {
        return str;
    }

    /**
     * Returns true whenever a camera is held, even if preview failed to start; false only when
     * Camera.open throws or returns null, as it does with no back-facing camera.
     */
    private synchronized boolean openCamera() {
        if (camera != null) {
            return true;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            e.printStackTrace();
            camera = null;
        }
        if (camera == null) {
            return false;
        }
        // Rotates only the on-screen preview for portrait; the file gets its own orientation hint
        // in startRecord.
        camera.setDisplayOrientation(90);
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    /** Starts writing path/name + time + ".mp4"; does nothing while already recording. */
    public synchronized void startRecord(String path, String name) {
        // Opening the camera here covers a call that comes before surfaceCreated has run.
        if (mediaRecorder != null || !openCamera()) {
            return;
        }
        File dir = new File(path);
        // The result is ignored; if the folder cannot be made, prepare fails below and the
        // recorder is released.
        dir.mkdirs();
        // Example: name "v" and time 123 give dir/v123.mp4; the millisecond stamp keeps takes from
        // overwriting each other.
        recordingPath = new File(dir, name + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        // The camera must be unlocked before MediaRecorder can use it; releaseRecorder locks it
        // again.
        camera.unlock();
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setCamera(camera);
        // MediaRecorder needs this order: sources, then output format, then encoders and sizes,
        // then output file, then prepare; calling them out of order throws IllegalStateException.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        // 640x480 at 1 Mbit/s (1024 * 1024 bits per second); a camera without this size makes
        // prepare or start fail, and the catch below handles that.
        mediaRecorder.setVideoSize(640, 480);
        mediaRecorder.setVideoEncodingBitRate(1024 * 1024);
        // Only tags the file's rotation so players show it upright; the frames themselves are not
        // rotated.
        mediaRecorder.setOrientationHint(90);
        mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
        mediaRecorder.setOutputFile(recordingPath);
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // Frees the recorder and relocks the camera, so a later startRecord can try again.
            releaseRecorder();
            recordingPath = null;
        }
    }

    /** Ends the recording; its file becomes getStr(). A recording too short to be valid is dropped. */
    public synchronized void stopRecord() {
        // Nothing is recording, so str stays as it was.
        if (mediaRecorder == null) {
            return;
        }
        try {
            // stop throws RuntimeException when no valid data was written, for example when called
            // right after start.
            mediaRecorder.stop();
            str = recordingPath;
        } catch (RuntimeException e) {
            e.printStackTrace();
            // The partial file is removed, and str keeps the previous successful path.
            new File(recordingPath).delete();
        }
        releaseRecorder();
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            // reset and release free the native recorder; nulling the field marks that nothing is
            // recording.
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
            if (camera != null) {
                // Gives the camera back to this object, so preview and a later unlock work.
                camera.lock();
            }
        }
    }

    /** Ends any recording and the preview. */
    public synchronized void stop() {
        // The recording ends first, since the recorder is using the camera; the camera stays held,
        // so a later openCamera returns true without starting preview again.
        stopRecord();
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /** Releases the camera; create's surface callbacks open it again if the screen comes back. */
    public synchronized void destroy() {
        // A recording in progress is finished first, and its file becomes str if it stops cleanly.
        stopRecord();
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            // Cleared so the next openCamera opens a fresh camera.
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface is ready: keep its holder and open the camera with preview.
        surfaceHolder = holder;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The surface is gone, so the camera is released instead of drawing into a dead surface.
        destroy();
    }
}
