package com.suke.widget;

public class SwitchButton {
}
