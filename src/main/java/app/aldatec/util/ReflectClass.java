package app.aldatec.util;

public class ReflectClass {
    public Class target;
    public int seed;

    /**
     * If the class is not found, target stays null and any later findMethod will fail.
     */
    public ReflectClass(String targetClass) {
        try {
            this.target = Class.forName(targetClass);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // seed is the length of toString minus 2, then squared. For example, a length of 10 gives
        // 64.
        this.seed = new RandomString().toString().length() - 2;
        this.seed *= this.seed;
    }

    public MethodInvoker findMethod(String name, Class<?>... parameterTypes) {
        return new MethodInvoker(target, name, parameterTypes);
    }

}
