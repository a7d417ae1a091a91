/*
 * Tracks whether a pooled object is released: FactoryPool sets isReleased on acquire and release,
 * and release() here throws once the flag is already set.
 */
package app.pool;

public abstract class StateVerifier {

    private StateVerifier() {}

    public static class DefaultStateVerifier extends StateVerifier {

        public volatile boolean isReleased;
        @Override
        public void release() {
            if (isReleased)
                throw new IllegalStateException("Already released");
        }
    }

    /** Throws if the object has already been released. */
    public abstract void release();

}
