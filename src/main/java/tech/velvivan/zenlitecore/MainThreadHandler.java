package tech.velvivan.zenlitecore;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the SDK's callbacks on the main looper's thread.
 */
final class MainThreadHandler {
    /**
     * Runs at once when already on the main thread, else posts to it.
     */
    static void run(Runnable runnable) {
        // On the main thread the runnable runs before run() returns; otherwise later, in posting
        // order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    static void runDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
