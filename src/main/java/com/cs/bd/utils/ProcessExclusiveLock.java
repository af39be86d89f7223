/*
 * Excludes other processes by taking an OS file lock on "peLockFile" in the app's files directory.
 * lock blocks until the lock is granted, while tryLock returns at once. Both keep the file,
 * channel and lock open in fields and write the current date at the start of the file. unlock
 * releases and closes everything, so each successful lock or tryLock should be paired with unlock.
 */
package com.cs.bd.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Date;

/**
 * 进程排他锁
 */
public class ProcessExclusiveLock {
    /**
     * A null field means that resource is not open. A second lock or tryLock on the same instance
     * reuses the held lock and returns true.
     */
    private final File mLockFile;
    private RandomAccessFile raf;
    private FileChannel channel;
    private FileLock lock;

    public ProcessExclusiveLock(Context context) {
        mLockFile = new File(context.getFilesDir(), "peLockFile");
    }

    /**
     * 阻塞式加锁
     * @return true 代表加锁成功 false 代表加锁失败
     */
    public boolean lock(){
        checkFile();
        boolean ret = false;
        Log.d("pelock", "ProcessExclusiveLock lock block");
        try {
            if(raf == null){
                raf = new RandomAccessFile(mLockFile, "rw");
            }
            // The channel shares its position with the RandomAccessFile, so each date stamp is
            // written from byte 0.
            raf.seek(0);

            if(channel == null){
                channel = raf.getChannel();
            }
            if(lock == null){
                // A file lock is held for the whole JVM. A second instance in the same process
                // gets OverlappingFileLockException here, which is caught, so lock returns false.
                lock = channel.lock();
            }
            ByteBuffer sendBuffer = ByteBuffer.wrap((new Date() + " w\n").getBytes());
            channel.write(sendBuffer);
            ret = true;
        } catch (Exception e){
            e.printStackTrace();
        }
        Log.d("pelock", String.format("ProcessExclusiveLock lock %s", ret?"success":"fail"));
        return ret;
    }

    /**
     * 尝试非阻塞式加锁
     * @return true 代表加锁成功 false 代表加锁失败
     */
    public boolean tryLock(){
        checkFile();
        boolean ret = false;
        try {
            if(raf == null){
                raf = new RandomAccessFile(mLockFile, "rw");
            }
            raf.seek(0);

            if(channel == null){
                channel = raf.getChannel();
            }
            if(lock == null){
                // tryLock returns null while another process holds the lock. The field stays null,
                // so a later call tries again.
                lock = channel.tryLock();
            }
            // tryLock 返回 null 表示锁已被其他进程持有
            if(lock != null){
                ByteBuffer sendBuffer = ByteBuffer.wrap((new Date() + " w\n").getBytes());
                channel.write(sendBuffer);
                ret = true;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        Log.d("pelock", String.format("ProcessExclusiveLock tryLock %s", ret?"success":"fail"));
        return ret;
    }

    /**
     * Each field is reset to null so that a later lock or tryLock reopens the file and takes a
     * fresh lock.
     */
    public void unlock(){
        try {
            if(lock != null){
                lock.release();
                lock = null;
            }
            if(channel != null){
                channel.close();
                channel = null;
            }
            if(raf != null){
                raf.close();
                raf = null;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A creation failure is only logged. Opening in "rw" mode also creates a missing file.
     */
    private void checkFile(){
        if(!mLockFile.exists()){
            try {
                mLockFile.createNewFile();
            } catch (IOException e) {
                Log.w("pelock", "ProcessExclusiveLock checkFile", e);
            }
        }
    }
}
