package com.gardanex.cloud;

/**
 * Language and output format option values for recognition requests.
 */
public class OcrOptions {
    // Language
    public static final String chineseSimplified = "chns";   // 简体中文
    public static final String chineseTraditional = "chnt";  // 繁體中文
    public static final String english = "en";               // 英文
    public static final String japanese = "jpn";             // 日本語
    public static final String auto = "auto";                // 自动识别

    // Output format
    public static final String text = "text";
    public static final String json = "json";
    /**
     * The value is lowercase "superjson" although the name is camel case, so any match must use
     * the value, not the name.
     */
    public static final String superJson = "superjson";
}
