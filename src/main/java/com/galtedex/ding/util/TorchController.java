/*
 * Switches the camera flash on or off as a torch and reports the new state. toggleTorch uses the
 * CameraManager torch API from Android M onward and the older Camera parameters API before that.
 * Both paths flip the static torchOn flag only after their calls succeed, so a thrown exception
 * leaves the reported state unchanged.
 */
package com.galtedex.ding.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import com.galtedex.ding.app.BaseApplication;

public class TorchController {
    private static boolean torchOn = false;
    private static TorchController instance = null;
    private CameraManager cameraManager;
    private Camera camera;

    public static TorchController getInstance() {
        if (null == instance) instance = new TorchController();
        return instance;
    }

    /**
     * CameraManager is fetched from Lollipop up, the level where that class exists; toggleTorch
     * only uses it from M.
     */
    public TorchController() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cameraManager = (CameraManager) BaseApplication.getInstance().
                    getSystemService(Context.CAMERA_SERVICE);
        }
    }

    @SuppressLint("NewApi")
    public void toggleTorchCamera2() throws CameraAccessException {
        if (torchOn) {
            cameraManager.setTorchMode("0", false);
        } else {
            cameraManager.setTorchMode("0", true);
        }
        torchOn = !torchOn;
    }

    public void toggleTorchLegacy() {
        Camera.Parameters params;
        if (torchOn) {
            params = camera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        } else {
            // The camera is opened only when switching on, and it is released and cleared after
            // switching off, so it is held only while the torch is lit.
            if(null == camera)
                camera = Camera.open();
            params = camera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        }
        camera.setParameters(params);
        if (torchOn) {
            camera.release();
            camera = null;
        }
        torchOn = !torchOn;
    }

    public boolean toggleTorch() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                toggleTorchCamera2();
            else
                toggleTorchLegacy();
        }catch (Exception e){
            e.printStackTrace();
        }
        return torchOn;
    }
}
