/*
 * Runs a task either through the SDK thread pool or on a new plain thread that may be named.
 */
package com.cs.bd.thread;

import android.text.TextUtils;

/**
 * <br>Title: Thread替代类
 */
public class AdSdkThread {

    private boolean mUsePool;
    private Runnable mTask;
    private String mName;

    public AdSdkThread(Runnable task) {
        mTask = task;
    }


    public AdSdkThread(boolean usePool, Runnable task) {
        mTask = task;
        mUsePool = usePool;
    }

    public AdSdkThread(String name, Runnable task) {
        mName = name;
        mTask = task;
    }

    /**
     * If the pool is requested but execute returns false, the task falls back to a new thread, so
     * it still runs. Only the name constructor sets a name, and that constructor never uses the
     * pool.
     */
    public void start(){
        boolean successAddInPool = false;
        // 需要使用pool且加入pool成功
        if (mUsePool) {
            successAddInPool = AdSdkThreadExecutorProxy.execute(mTask);
        }
        if(!successAddInPool){
            Thread thread = new Thread(mTask);
            if(!TextUtils.isEmpty(mName)){
                thread.setName(mName);
            }
            thread.start();
        }
    }

    public boolean isAlive() {
        return false;
    }
}
