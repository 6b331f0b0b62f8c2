package craft.witch.bubbles.tools;

import android.util.Log;

import craft.witch.bubbles.main.OnCocosLoadListener;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Runs the calls that shared modules make into the game's native half. Each call is queued and run
 * in order once Cocos2d-x has loaded; a call queued after that runs at once.
 */
public class NativeMethodsExecutorManager implements OnCocosLoadListener {

    private static final String TAG = "CallBackExecutorManager";

    private static final NativeMethodsExecutorManager sInstance = new NativeMethodsExecutorManager();

    private final Queue<NativeCall> mQueue = new ArrayDeque<>();
    private boolean mIsCocosLoaded;

    public static NativeMethodsExecutorManager getInstance() {
        return sInstance;
    }

    /**
     * Queues a call of the static method methodName of the class objClass with the given
     * parameter types and values.
     */
    public static void addToQueue(String objClass, String methodName, Class[] parameterTypes, Object[] parameters) {
        synchronized (sInstance) {
            sInstance.mQueue.add(new NativeCall(objClass, methodName, parameterTypes, parameters));
        }
        sInstance.runQueue();
    }

    @Override
    public void onCocosLoaded() {
        synchronized (this) {
            mIsCocosLoaded = true;
        }
        runQueue();
    }

    private void runQueue() {
        while (true) {
            NativeCall call;
            synchronized (this) {
                if (!mIsCocosLoaded || mQueue.isEmpty())
                    return;
                call = mQueue.poll();
            }
            call.run();
        }
    }

    private static class NativeCall {
        private final String mObjClass;
        private final String mMethodName;
        private final Class[] mParameterTypes;
        private final Object[] mParameters;

        NativeCall(String objClass, String methodName, Class[] parameterTypes, Object[] parameters) {
            mObjClass = objClass;
            mMethodName = methodName;
            mParameterTypes = parameterTypes;
            mParameters = parameters;
        }

        /** A call that fails is logged and dropped, so the ones after it still run. */
        void run() {
            try {
                Class.forName(mObjClass).getMethod(mMethodName, mParameterTypes).invoke(null, mParameters);
            } catch (Exception e) {
                Log.e(TAG, "Could not run " + mObjClass + "." + mMethodName, e);
            }
        }
    }
}
