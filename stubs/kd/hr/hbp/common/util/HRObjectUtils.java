// Stand-in of the host platform: object helpers.
package kd.hr.hbp.common.util;

import java.util.Objects;

public class HRObjectUtils {

    public static boolean isEmpty(Object value) {
        return value == null || value instanceof CharSequence && ((CharSequence) value).length() == 0;
    }

    public static boolean equals(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
