package app.aldatec.util;

import java.lang.reflect.Field;

/**
 * Wraps a public field lookup. If the lookup fails, field is null and get throws a
 * NullPointerException.
 */
public class FieldAccessor {
    public Field field;
    public static final String fieldSuffix = RandomString.a("hoykegdcl");
    public static final String fieldPrefix = RandomString.a("zL");
    public static final String fieldName = RandomString.a("l");
    public static final String methodName = RandomString.a("pklpVimc");

    public FieldAccessor(Class cls, String fieldName) {
        try {
            this.field = cls.getField(fieldName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Object get(final Object target) {
        // setAccessible is called on every get. Any failure while reading is logged and returns
        // null.
        this.field.setAccessible(true);
        try {
            return this.field.get(target);
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
    }

    /**
     * Reads element 0 of an array-valued field and calls a no-argument method on it that returns
     * an Integer.
     */
    public static int readPrimary(Object target) {
        Object first = ((Object[]) (new FieldAccessor(target.getClass(), fieldName + fieldSuffix).get(target)))[0];
        // If the invoke fails it returns null, and unboxing that null throws a
        // NullPointerException.
        return (Integer) new MethodInvoker(first.getClass(), methodName, new Class[0]).invoke(first, new Object[0]);
    }

    public static int readSecondary(Object target) {
        // Same as readPrimary, but the field name is built from a different prefix.
        Object first = ((Object[]) (new FieldAccessor(target.getClass(), fieldPrefix + fieldSuffix).get(target)))[0];
        return (Integer) new MethodInvoker(first.getClass(), methodName, new Class[0]).invoke(first, new Object[0]);
    }
}
