/*
 * Checks SvgPathParser by overriding its transformX and transformY hooks so that each coordinate
 * it emits is recorded in order, then comparing the recorded lists with the expected absolute
 * coordinates. The tests cover relative commands resolved against the current point, extra
 * coordinate pairs that repeat a command, smooth curves that reflect the previous control point,
 * and data that must raise ParseException.
 */
package com.briroria.mercury;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.briroria.mercury.helpers.SvgPathParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SvgPathParserTest {
    /** Every point the parser hands to the transform, x and y in turn. */
    private static List<Float> points(String data) throws ParseException {
        // The anonymous subclass fills this list, and the return of parsePath is ignored, so the
        // hook calls are the only record of the output. Each hook returns its input unchanged, so
        // recording does not shift the points that follow.
        final List<Float> points = new ArrayList<>();
        new SvgPathParser() {
            @Override
            protected float transformX(float x) {
                points.add(x);
                return x;
            }

            @Override
            protected float transformY(float y) {
                points.add(y);
                return y;
            }
        }.parsePath(data);
        return points;
    }

    /**
     * Boxes the literals as Float so the expected list can equal the recorded List<Float>.
     * Arrays.asList of int literals would give Integers, which never equal Floats.
     */
    private static List<Float> list(float... values) {
        List<Float> list = new ArrayList<>();
        for (float value : values) {
            list.add(value);
        }
        return list;
    }

    @Test
    public void relativeCommandsStartFromTheCurrentPoint() throws ParseException {
        // l5-5 from the point 30,40 gives 35,35, and the minus sign also separates the two numbers
        // without a comma.
        assertEquals(list(10, 20, 30, 40, 35, 35), points("M10,20L30,40l5-5"));
        // All three pairs of one relative c are offset from 10,20, the point before the curve, so
        // 5,5 lands on 15,25 and not on an offset from 12,22.
        assertEquals(list(10, 20, 11, 21, 12, 22, 15, 25), points("m10,20c1,1 2,2 5,5"));
        // Z returns to the start of the figure
        assertEquals(list(10, 10, 20, 10, 15, 15), points("M10,10L20,10Z l5,5"));
    }

    @Test
    public void coordinatesRepeatTheirCommand() throws ParseException {
        // After M, further pairs are taken as more points of the same kind. In the second case the
        // second relative triple is offset from 3,3, the end of the first curve.
        assertEquals(list(1, 2, 3, 4, 5, 6), points("M1 2 3 4 5,6"));
        assertEquals(list(0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6), points("M0,0c1,1 2,2 3,3 1,1 2,2 3,3"));
        // From 54.5,15 the offset 0.5,20 gives 55,35 and -2,80 gives 52.5,95, so the fractional
        // part of the start carries through.
        assertEquals(list(54.5f, 15, 55, 35, 55, 65, 52.5f, 95), points("M54.5,15c0.5,20 0.5,50-2,80"));
    }

    @Test
    public void smoothCurvesReflectTheLastControlPoint() throws ParseException {
        // S emits the reflection of the last control point 30,0 about the end 40,10, which is
        // 50,20, before its own points 60,20 and 70,10.
        assertEquals(list(10, 10, 20, 0, 30, 0, 40, 10, 50, 20, 60, 20, 70, 10),
                points("M10,10C20,0 30,0 40,10S60,20 70,10"));
        // The relative s reflects 10,0 about 10,10 to give 10,20; then 0,10 and 10,10 are offset
        // from 10,10, giving 10,20 and 20,20.
        assertEquals(list(0, 0, 0, 0, 10, 0, 10, 10, 10, 20, 10, 20, 20, 20),
                points("M0,0c0,0 10,0 10,10s0,10 10,10"));
        // After a line there is nothing to reflect: the current point is the control point
        assertEquals(list(0, 0, 5, 0, 5, 0, 6, 1, 7, 0), points("M0,0L5,0S6,1 7,0"));
    }

    @Test
    public void unreadableDataThrows() {
        // The inputs that must fail are a lone coordinate, an unknown letter, numbers with no
        // command before them, a pair after Z with no command of its own, and a sign with no
        // digits. fail(data) sits inside the try, so an input that parses is reported by name,
        // while ParseException skips past it.
        for (String data : Arrays.asList("M10", "X10,10", "10,10", "M10,10Z 5,5", "M10,-")) {
            try {
                points(data);
                fail(data);
            } catch (ParseException expected) {
            }
        }
    }
}
