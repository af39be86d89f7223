/*
 * Picks one server address from a fixed pool of 23 using a weighted random draw. Each IpBean
 * carries a weight that addWeight and reduceWeight move by one. getRandomIpBean sorts the pool by
 * weight, heaviest first, and shifts every weight up if the lightest is negative. It then lays
 * consecutive integer ranges over the heaviest entries and draws a random number to choose the
 * entry whose range contains it. The shared lock in IpBean guards both the weight changes and the
 * whole selection, so sorting and range building never interleave with a weight update.
 */
package com.cs.statistic.connect;

import android.support.annotation.NonNull;

import com.cs.statistic.utiltool.UtilTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * <br> Description: Ip 切换控制器
 * <br>
 */
public class IpSwitchController {
    /**
     * All 23 entries start at weight 100; the list is shared by every caller and is reordered only
     * while IpBean.sLock is held.
     */
    private static ArrayList<IpBean> sIpBeanList = new ArrayList<>();

    static {
        sIpBeanList.add(new IpBean("203.0.113.1", 100));
        sIpBeanList.add(new IpBean("203.0.113.2", 100));
        sIpBeanList.add(new IpBean("203.0.113.3", 100));
        sIpBeanList.add(new IpBean("203.0.113.4", 100));
        sIpBeanList.add(new IpBean("203.0.113.5", 100));
        sIpBeanList.add(new IpBean("203.0.113.6", 100));

        sIpBeanList.add(new IpBean("203.0.113.7", 100));
        sIpBeanList.add(new IpBean("203.0.113.8", 100));
        sIpBeanList.add(new IpBean("203.0.113.9", 100));
        sIpBeanList.add(new IpBean("203.0.113.10", 100));
        sIpBeanList.add(new IpBean("203.0.113.11", 100));
        sIpBeanList.add(new IpBean("203.0.113.12", 100));
        sIpBeanList.add(new IpBean("203.0.113.13", 100));
        sIpBeanList.add(new IpBean("203.0.113.14", 100));
        sIpBeanList.add(new IpBean("203.0.113.15", 100));
        sIpBeanList.add(new IpBean("203.0.113.16", 100));
        sIpBeanList.add(new IpBean("203.0.113.17", 100));
        sIpBeanList.add(new IpBean("203.0.113.18", 100));
        sIpBeanList.add(new IpBean("203.0.113.19", 100));
        sIpBeanList.add(new IpBean("203.0.113.20", 100));
        sIpBeanList.add(new IpBean("203.0.113.21", 100));
        sIpBeanList.add(new IpBean("203.0.113.22", 100));
        sIpBeanList.add(new IpBean("203.0.113.23", 100));
    }

    /**
     * 待提供给外部调用的获取方法
     */
    public static IpBean getRandomIpBean() {
        synchronized (IpBean.sLock) {
            // compareTo orders by descending weight, so index 0 holds the heaviest entry and the
            // last index holds the lightest.
            Collections.sort(sIpBeanList);

            IpBean lastIpBean = sIpBeanList.get(sIpBeanList.size() - 1);
            int statWeight = 0;
            // For example, weights 100 and -5 give an offset of 5, which turns them into 105 and
            // 0; the shift is stored in the beans and persists.
            if (lastIpBean.getWeight() < 0) {
                //最小的权重小于0时，取其相反数作为偏移量
                statWeight = -lastIpBean.getWeight();
            }

            if (statWeight > 0) {
                //全部的都加上偏移量 statWeight，使所有权重都不小于 0
                for (int i = 0; i < sIpBeanList.size(); i++) {
                    IpBean ipBean = sIpBeanList.get(i);
                    ipBean.addWeightOffset(statWeight);
                }
            }

            //在进行随机之前，根据前 80% 的 IP 的权重划分区间，并得到随机因子
            final int RAND_LIMIT = 1;
            // With 23 entries, (23 - 1) * 0.8 = 17.6 truncates to 17. The loop covers indices 0 to
            // 17, so only the 18 heaviest entries can be picked.
            int ipSize = (int) ((sIpBeanList.size() - RAND_LIMIT) * 0.8);
            int randomFactor = 0;
            for (int i = 0; i <= ipSize; i++) {
                IpBean ipBean = sIpBeanList.get(i);
                ipBean.mLeftBorder = 0;
                ipBean.mRightBorder = 0;

                if (i > 0) {
                    ipBean.mLeftBorder = sIpBeanList.get(i - 1).mRightBorder + 1;
                }
                // Each range spans weight + 1 integers: weight 100 covers 0..100 and the next
                // range starts at 101, so an entry with weight 0 still owns one value. With 18
                // entries at 100, randomFactor ends at 18 * 101 = 1818.
                ipBean.mRightBorder = ipBean.mLeftBorder + ipBean.mWeight;
                randomFactor = ipBean.mRightBorder + 1;
            }

            if (UtilTool.isEnableLog()) {
                for (int i = 0; i < sIpBeanList.size(); i++) {
                    IpBean ipBean = sIpBeanList.get(i);
                    UtilTool.logStatic("ip: " + ipBean.mIp + " -- weight: " + ipBean.mWeight);
                }
            }

            if (randomFactor > 0) {
                //正常权重
                //随机生成一个不超过 randomFactor 的随机数，然后根据分段函数获取
                Random random = new Random();
                // r lies in 0..randomFactor-1, which the ranges cover end to end without gaps, so
                // exactly one entry matches.
                int r = random.nextInt(randomFactor);
                for (int i = 0; i <= ipSize; i++) {
                    IpBean ipBean = sIpBeanList.get(i);
                    if (r >= ipBean.mLeftBorder && r <= ipBean.mRightBorder) {
                        return ipBean;
                    }
                }
            }
            // Returned when no range was built or none contains r, so callers must handle null.
            return null;
        }
    }


    public static class IpBean implements Comparable<IpBean> {
        /**
         * A zero-length array used only as a monitor, shared by every bean and by getRandomIpBean.
         */
        private static byte[] sLock;

        static {
            sLock = new byte[0];
        }

        private String mIp;
        private int mWeight;

        /**
         * Inclusive bounds of this entry's draw range, rebuilt on each selection; entries outside
         * the first 80% keep the values they had before.
         */
        private int mLeftBorder;
        private int mRightBorder;

        public IpBean(String ip, int weight) {
            mIp = ip;
            mWeight = weight;
        }

        public void addWeight() {
            synchronized (sLock) {
                // The guard stops the increment at Integer.MAX_VALUE rather than letting it wrap
                // to a negative value.
                if (mWeight < Integer.MAX_VALUE) {
                    //权重+1
                    mWeight++;
                }
            }
        }

        public void addWeightOffset(int weightOffset) {
            synchronized (sLock) {
                // getRandomIpBean applies this to every bean when the lightest weight is negative,
                // which lifts that bean to 0.
                mWeight += weightOffset;
            }
        }

        public void reduceWeight() {
            synchronized (sLock) {
                if (mWeight > Integer.MIN_VALUE) {
                    mWeight--;
                }
            }
        }

        @Override
        public int compareTo(@NonNull IpBean another) {
            if (another.mWeight > mWeight) {
                //后一个大，应该放到前面
                return 1;
            } else if (another.mWeight < mWeight) {
                return -1;
            } else {
                return 0;
            }
        }

        public String getIp() {
            return mIp;
        }

        public int getWeight() {
            return mWeight;
        }
    }
}
