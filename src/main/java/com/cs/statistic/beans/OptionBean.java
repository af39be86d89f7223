package com.cs.statistic.beans;

/**
 * One upload option of a statistics record: its index and whether it is on.
 */
public class OptionBean {
    private final int mOption;
    private final boolean mValue;

    public OptionBean(int option, boolean value) {
        mOption = option;
        mValue = value;
    }

    @Override
    public String toString() {
        return mOption + "=" + mValue;
    }
}
