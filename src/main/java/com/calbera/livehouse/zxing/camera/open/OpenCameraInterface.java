/*
 * Declares one method that opens and returns an android.hardware.Camera instance.
 */
package com.calbera.livehouse.zxing.camera.open;

import android.hardware.Camera;

public interface OpenCameraInterface {
  Camera open();
}
