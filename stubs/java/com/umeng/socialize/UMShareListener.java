package com.umeng.socialize;

public class UMShareListener {
}
