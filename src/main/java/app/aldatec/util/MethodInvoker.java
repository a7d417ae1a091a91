package app.aldatec.util;

import java.lang.reflect.Method;

/**
 * Wraps a public method lookup. If the lookup fails, method is null and invoke returns null after
 * logging.
 */
public class MethodInvoker {
    public Method method;

    public MethodInvoker(Class cls, String methodName, Class<?>... parameterTypes) {
        try {
            this.method = cls.getMethod(methodName, parameterTypes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Object invoke(final Object target, Object... args) {
        try {
            // Every exception is logged and turned into null, so null cannot tell a failure apart
            // from a method that returned null.
            return this.method.invoke(target, args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
