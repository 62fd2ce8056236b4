package com.baidu.trace.model;

/**
 * Stand-in for the Baidu trace SDK's PushMessage: a message the trace service pushes. The
 * stand-in has no service, so it pushes none.
 */
public class PushMessage {
}
