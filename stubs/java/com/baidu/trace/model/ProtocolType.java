/* Stand-in for the Baidu trace SDK's ProtocolType: how the trace client would talk to its service. */
package com.baidu.trace.model;

public enum ProtocolType {
    HTTP
}
