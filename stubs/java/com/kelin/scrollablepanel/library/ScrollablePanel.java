package com.kelin.scrollablepanel.library;

public class ScrollablePanel {
}
