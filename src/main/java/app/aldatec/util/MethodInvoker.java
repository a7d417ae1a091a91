package app.aldatec.util;

import java.lang.reflect.Method;

/**
 * Wraps a public method lookup. If the lookup fails, method is null and invoke returns null after
 * logging.
 */
public class MethodInvoker {
    public Method method;

    public MethodInvoker(Class cls, String methodName, Class<?>... parameters) {
        try {
            this.method = cls.getMethod(methodName, parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Object invoke(final Object thiz, Object... parameters) {
        try {
            // Every exception is logged and turned into null, so null cannot tell a failure apart
            // from a method that returned null.
            return this.method.invoke(thiz, parameters);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
