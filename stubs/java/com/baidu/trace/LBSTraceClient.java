package com.baidu.trace;

public class LBSTraceClient {
}
