package com.briroria.mercury.helpers;

import android.graphics.Path;

import java.text.ParseException;

/**
 * Reads SVG path data as KanjiVG writes it: M, L, C, S and Z, absolute (upper case) or relative to
 * the current point (lower case), coordinates repeated after one command letter, and numbers
 * separated by commas, spaces or a minus sign. Every point passes through transformX and
 * transformY, which callers override to scale it.
 */
public class SvgPathParser {
    private String data;
    private int position;

    protected float transformX(float x) {
        return x;
    }

    protected float transformY(float y) {
        return y;
    }

    public Path parsePath(String data) throws ParseException {
        this.data = data;
        position = 0;
        Path path = new Path();
        // The current point, the start of the open figure and the last curve's second control
        // point, all before the transform.
        float x = 0, y = 0, startX = 0, startY = 0, controlX = 0, controlY = 0;
        char command = 0;
        while (skipSeparators()) {
            char c = data.charAt(position);
            if (Character.isLetter(c)) {
                command = c;
                position++;
            } else if (command == 0) {
                throw new ParseException("Expected a command in \"" + data + "\"", position);
            }
            float originX = Character.isLowerCase(command) ? x : 0;
            float originY = Character.isLowerCase(command) ? y : 0;
            switch (Character.toUpperCase(command)) {
                case 'M':
                    startX = x = originX + readNumber();
                    startY = y = originY + readNumber();
                    path.moveTo(transformX(x), transformY(y));
                    // Coordinates repeated after a move are lines
                    command = Character.isLowerCase(command) ? 'l' : 'L';
                    controlX = x;
                    controlY = y;
                    break;
                case 'L':
                    controlX = x = originX + readNumber();
                    controlY = y = originY + readNumber();
                    path.lineTo(transformX(x), transformY(y));
                    break;
                case 'C':
                case 'S': {
                    // S takes its first control point as the reflection of the last one
                    float x1 = 2 * x - controlX, y1 = 2 * y - controlY;
                    if (Character.toUpperCase(command) == 'C') {
                        x1 = originX + readNumber();
                        y1 = originY + readNumber();
                    }
                    controlX = originX + readNumber();
                    controlY = originY + readNumber();
                    x = originX + readNumber();
                    y = originY + readNumber();
                    path.cubicTo(transformX(x1), transformY(y1), transformX(controlX),
                            transformY(controlY), transformX(x), transformY(y));
                    break;
                }
                case 'Z':
                    path.close();
                    controlX = x = startX;
                    controlY = y = startY;
                    command = 0;
                    break;
                default:
                    throw new ParseException("Unknown command " + command + " in \"" + data + "\"",
                            position - 1);
            }
        }
        return path;
    }

    /**
     * Skips spaces and commas; false at the end of the data.
     */
    private boolean skipSeparators() {
        while (position < data.length()
                && (Character.isWhitespace(data.charAt(position)) || data.charAt(position) == ',')) {
            position++;
        }
        return position < data.length();
    }

    private float readNumber() throws ParseException {
        skipSeparators();
        int start = position;
        if (position < data.length() && (data.charAt(position) == '-' || data.charAt(position) == '+')) {
            position++;
        }
        boolean digits = false, point = false;
        while (position < data.length()) {
            char c = data.charAt(position);
            if (Character.isDigit(c)) {
                digits = true;
            } else if (c == '.' && !point) {
                point = true;
            } else {
                break;
            }
            position++;
        }
        if (!digits) {
            throw new ParseException("Expected a number in \"" + data + "\"", start);
        }
        return Float.parseFloat(data.substring(start, position));
    }
}
