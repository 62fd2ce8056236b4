package com.baidu.trace.model;

/** Stand-in for the Baidu trace SDK's ProtocolType: how the trace client would talk to its service. */
public enum ProtocolType {
    HTTP
}
