/* Stand-in for the Baidu trace SDK's LocationMode: how points are located while gathering. */
package com.baidu.trace.model;

public enum LocationMode {
    High_Accuracy
}
