/*
 * Two ProcessExclusiveLock objects on the same application contend for one lock: while holder has
 * it, other's tryLock fails, and after both unlock, other can take it.
 */
package com.cs.bd.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProcessExclusiveLockTest {

    @Test
    public void aHeldLockIsNotTakenAgainUntilReleased() {
        ProcessExclusiveLock holder = new ProcessExclusiveLock(RuntimeEnvironment.getApplication());
        ProcessExclusiveLock other = new ProcessExclusiveLock(RuntimeEnvironment.getApplication());
        assertTrue(holder.lock());
        assertFalse(other.tryLock());
        // other unlocks without holding the lock; the test only checks that after both unlocks the
        // lock can be taken again.
        other.unlock();
        holder.unlock();
        assertTrue(other.tryLock());
        other.unlock();
    }
}
