package com.baidu.trace;

public class Trace {
}
