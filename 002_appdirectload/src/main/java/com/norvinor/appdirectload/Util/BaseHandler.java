package com.norvinor.appdirectload.Util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler on the main thread that hands each message to its callback, held weakly so a finished
 * activity can be collected.
 */
public class BaseHandler<T extends BaseHandler.BaseHandlerCallBack> extends Handler {

    /**
     * Weak, so a pending message does not keep the callback alive; once it is collected, messages
     * are dropped.
     */
    private final WeakReference<T> callBack;

    public BaseHandler(T t) {
        // Always the main looper, so messages are handled on the UI thread whichever thread builds
        // the handler.
        super(Looper.getMainLooper());
        callBack = new WeakReference<>(t);
    }

    @Override
    public void handleMessage(Message msg) {
        T t = callBack.get();
        if (t != null) {
            t.handleMessage(msg);
        }
    }

    public interface BaseHandlerCallBack {
        void handleMessage(Message msg);
    }
}
