/*
 * Limits how many asynchronous calls run at once and queues the rest. enqueue starts a call on the
 * executor while fewer than mMaxRequests are running; otherwise it parks the call in a ready
 * queue. finishAsyncCall frees the call's slot and promotes waiting calls in arrival order.
 * Synchronous calls are only recorded while they run and never count against the limit. Every
 * public method holds the Dispatcher's own lock, so a size check and the queue change that follows
 * it happen together.
 */
package com.base.http;

import com.base.http.call.AsyncCall;
import com.base.http.call.SyncCall;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Dispatcher {
    /**
     * Cap on running async calls: 64 unless setMaxRequests changes it, and never below 1.
     */
    private int mMaxRequests = 64;

    private ExecutorService mExecutorService;
    private final Deque<AsyncCall> mReadyAsyncCalls = new ArrayDeque<>();
    private final Deque<AsyncCall> mRunningAsyncCalls = new ArrayDeque<>();
    private final Deque<SyncCall> mRunningSyncCalls = new ArrayDeque<>();

    public Dispatcher() {
    }

    public Dispatcher(ExecutorService mExecutorService) {
        this.mExecutorService = mExecutorService;
    }

    public synchronized ExecutorService executorService() {
        if (mExecutorService == null) {
            // Built lazily on first use with no core threads and no thread limit. The
            // SynchronousQueue hands each call straight to a thread, so only mMaxRequests bounds
            // concurrency, and idle threads end after 60 ms.
            mExecutorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.MILLISECONDS,
                    new SynchronousQueue<Runnable>( ));
        }
        return mExecutorService;
    }

    /**
     * Set the maximum number of requests to execute concurrently. Above this requests queue in
     * memory,
     * waiting for the running calls to complete.
     * <p>
     * If more than {@code maxRequests} requests are in flight when this is invoked, those requests
     * will
     * remain in flight.
     */
    public synchronized void setMaxRequests(int maxRequests) {
        if (maxRequests < 1) {
            throw new IllegalArgumentException("max < 1: " + maxRequests);
        }
        this.mMaxRequests = maxRequests;
        // Raising the cap lets waiting calls start now; going from 64 to 70 with 64 running and 10
        // ready starts 6 of them.
        promoteCalls( );
    }

    public synchronized int getMaxRequests() {
        return mMaxRequests;
    }

    public synchronized void startSyncCall(SyncCall syncCall) {
        mRunningSyncCalls.add(syncCall);
    }

    public synchronized void finishSyncCall(SyncCall syncCall) {
        mRunningSyncCalls.remove(syncCall);
    }

    public synchronized void enqueue(AsyncCall asyncCall) {
        if (mRunningAsyncCalls.size( ) < mMaxRequests) {
            synchronized (mRunningAsyncCalls) {
                mRunningAsyncCalls.add(asyncCall);
            }
            executorService( ).execute(asyncCall);
        } else {
            synchronized (mReadyAsyncCalls) {
                mReadyAsyncCalls.add(asyncCall);
            }
        }
    }

    /**
     * AsyncCall calls this from its finally block, so a call frees its slot after success or
     * failure alike.
     */
    public synchronized void finishAsyncCall(AsyncCall asyncCall) {
        synchronized (mRunningAsyncCalls) {
            mRunningAsyncCalls.remove(asyncCall);
        }
        promoteCalls( );
    }

    /**
     * Callers must hold the Dispatcher lock. Moves calls from the head of the ready queue into the
     * running set and starts each one, until the cap is reached or the queue is empty.
     */
    private void promoteCalls() {
        if (mRunningAsyncCalls.size( ) >= mMaxRequests) return; // Already running max capacity.
        if (mReadyAsyncCalls.isEmpty( )) return; // No ready calls to promote.

        synchronized (mReadyAsyncCalls) {
            for (Iterator<AsyncCall> i = mReadyAsyncCalls.iterator( ); i.hasNext( ); ) {
                AsyncCall call = i.next( );
                i.remove( );
                synchronized (mRunningAsyncCalls) {
                    mRunningAsyncCalls.add(call);
                }
                executorService( ).execute(call);
                if (mRunningAsyncCalls.size( ) >= mMaxRequests) return; // Reached max capacity.
            }
        }
    }
}
