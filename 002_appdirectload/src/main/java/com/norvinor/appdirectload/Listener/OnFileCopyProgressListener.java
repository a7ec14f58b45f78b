/*
 * NormalUtil.putAssetsToSDCard passes copying a percentage below 100 and calls finish on
 * completion.
 */
package com.norvinor.appdirectload.Listener;

public interface OnFileCopyProgressListener {

    void copying(long progress);

    void finish();
}
