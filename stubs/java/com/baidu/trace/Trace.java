/* Stand-in for the Baidu trace SDK's Trace: which service and entity (user) a trace belongs to. */
package com.baidu.trace;

public class Trace {

    final long serviceId;
    final String entityName;
    final boolean needObjectStorage;

    public Trace(long serviceId, String entityName, boolean needObjectStorage) {
        this.serviceId = serviceId;
        this.entityName = entityName;
        this.needObjectStorage = needObjectStorage;
    }
}
