/*
 * Runs a unit of work off the main thread and reports back on it, through one process-wide
 * instance. Both onDoWork overloads fire their before-work hooks synchronously on the caller's
 * thread. run() then starts a new thread per call that executes onWork and posts the outcome to
 * mainHandler. The full IWork path passes the same object twice to run(), as the work and as the
 * completion target; the simple path passes null, so onCompleted is skipped.
 */
package com.lorvavik.base;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs onWork on a background thread and every other hook on the main thread: onPre and
 * onLoading before the work, then onNext and onCompleted with its result, or onError if it
 * throws. The tips (may be null) follow the same steps: onPre, onLoading, onOk, onCompleted,
 * onError.
 */
public class DoWorkWithRxJava implements IDoWork {

    private static DoWorkWithRxJava instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DoWorkWithRxJava() {
    }

    /**
     * synchronized so that two threads calling this for the first time cannot each create an
     * instance.
     */
    public static synchronized DoWorkWithRxJava getInstance() {
        if (instance == null) {
            instance = new DoWorkWithRxJava();
        }
        return instance;
    }

    @Override
    public int onDoWork(IWork work, IUserTips tips) {
        work.onPre();
        if (tips != null) {
            tips.onPre();
        }
        work.onLoading();
        if (tips != null) {
            tips.onLoading(null);
        }
        run(work, work, tips);
        // run() only starts the thread, so 0 comes back before onWork has run, whatever its
        // outcome.
        return 0;
    }

    @Override
    public int onDoWork(IWorkSimple workSimple, IUserTips iUserTips) {
        if (iUserTips != null) {
            iUserTips.onPre();
        }
        // The simple path gives the work no onPre or onLoading and the tips no onLoading; only
        // tips.onPre fires before the thread starts.
        run(workSimple, null, iUserTips);
        return 0;
    }

    /**
     * work is the same object as workSimple when it has the completion hook, null otherwise.
     */
    @SuppressWarnings("unchecked")
    private void run(final IWorkSimple workSimple, final IWork work, final IUserTips tips) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any Throwable from onWork, Errors included, lands in the catch. The result
                    // may be any object or null and reaches onNext as is.
                    final Object result = workSimple.onWork();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Order on success: work onNext, tips onOk, work onCompleted, tips
                            // onCompleted. An exception from these hooks is thrown on the main
                            // thread and does not reach onError.
                            workSimple.onNext(result);
                            if (tips != null) {
                                tips.onOk();
                            }
                            if (work != null) {
                                work.onCompleted();
                            }
                            if (tips != null) {
                                tips.onCompleted();
                            }
                        }
                    });
                } catch (final Throwable e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            workSimple.onError(e);
                            if (tips != null) {
                                tips.onError(e);
                            }
                        }
                    });
                }
            }
        }).start();
    }
}
