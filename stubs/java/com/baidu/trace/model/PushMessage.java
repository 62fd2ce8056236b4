/*
 * Stand-in for the Baidu trace SDK's PushMessage: a message the trace service pushes. The
 * stand-in has no service, so it pushes none.
 */
package com.baidu.trace.model;

public class PushMessage {
}
