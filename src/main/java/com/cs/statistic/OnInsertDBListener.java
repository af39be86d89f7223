package com.cs.statistic;

/**
 * Told about a statistics record as it is stored; the callers here pass none.
 */
public interface OnInsertDBListener {
}
