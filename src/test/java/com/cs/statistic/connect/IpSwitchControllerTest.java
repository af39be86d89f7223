/*
 * getRandomIpBean picks a bean by weight. After the first drawn bean's weight is reduced a
 * thousand times, it is never drawn in 500 picks, and its weight ends at 0.
 */
package com.cs.statistic.connect;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IpSwitchControllerTest {

    @Test
    public void picksAmongTheHeaviestAndNeverTheLightest() {
        IpSwitchController.IpBean lightest = IpSwitchController.getRandomIpBean();
        assertNotNull(lightest);
        assertTrue(lightest.getIp().startsWith("203.0.113."));
        for (int i = 0; i < 1000; i++) {
            lightest.reduceWeight();
        }
        for (int draw = 0; draw < 500; draw++) {
            IpSwitchController.IpBean picked = IpSwitchController.getRandomIpBean();
            assertNotNull(picked);
            assertNotEquals(lightest.getIp(), picked.getIp());
        }
        // The negative weight was shifted up to 0, and every other weight with it.
        assertTrue(lightest.getWeight() == 0);
    }
}
