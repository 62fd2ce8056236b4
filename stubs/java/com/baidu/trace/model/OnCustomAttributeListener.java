package com.baidu.trace.model;

public class OnCustomAttributeListener {
}
