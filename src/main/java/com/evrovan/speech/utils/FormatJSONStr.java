/*
 * Walks the text once, tracking the nesting depth and whether it is inside a string literal, and
 * writes four spaces of indent per level.
 */
package com.evrovan.speech.utils;

/**
 * Indents JSON text for reading. Only whitespace outside strings changes, so valid JSON stays
 * valid.
 */
public class FormatJSONStr {

    public static String format(String json) {
        StringBuilder out = new StringBuilder();
        int indent = 0;
        boolean inString = false;
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (inString) {
                out.append(c);
                // An escaped character is copied together with its backslash, so \" does not end
                // the string.
                if (c == '\\' && i + 1 < json.length()) {
                    out.append(json.charAt(++i));
                } else if (c == '"') {
                    inString = false;
                }
                continue;
            }
            switch (c) {
                case '"':
                    inString = true;
                    out.append(c);
                    break;
                case '{':
                case '[':
                    out.append(c);
                    newLine(out, ++indent);
                    break;
                case '}':
                case ']':
                    // Depth drops before the newline so a closing bracket lines up with its
                    // opener's line; unbalanced input can drive it negative, and then newLine
                    // writes no indent.
                    newLine(out, --indent);
                    out.append(c);
                    break;
                case ',':
                    out.append(c);
                    newLine(out, indent);
                    break;
                case ':':
                    // Example: {"a":1} becomes {, then a newline and "a": 1 indented four spaces,
                    // then a newline and }.
                    out.append(": ");
                    break;
                // Whitespace outside strings is dropped here; newLine adds it back in a consistent
                // form.
                case ' ':
                case '\t':
                case '\n':
                case '\r':
                    break;
                default:
                    out.append(c);
            }
        }
        return out.toString();
    }

    private static void newLine(StringBuilder out, int indent) {
        out.append('\n');
        for (int i = 0; i < indent; i++) {
            out.append("    ");
        }
    }
}
