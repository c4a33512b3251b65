package com.sh.common;

public class RegexTool {

    /** The text with every match of the regex removed. */
    public static String get(String text, String regex) {
        // regex is a pattern, not literal text: "." would remove every character. A null text
        // throws.
        return text.replaceAll(regex, "");
    }
}
