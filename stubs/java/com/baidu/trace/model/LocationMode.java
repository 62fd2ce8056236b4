package com.baidu.trace.model;

/** Stand-in for the Baidu trace SDK's LocationMode: how points are located while gathering. */
public enum LocationMode {
    High_Accuracy
}
