package app.pool;

import android.util.Log;

import androidx.core.util.Pools;

/**
 * Provides factory methods for pooling {@link app.pool.FactoryPools.Trackable} objects.
 */
public final class FactoryPools {

    /**
     * Creates new instances for a pool when the pool has none to hand out.
     *
     * @param <T> The type of object the pool will contain.
     */
    public interface Factory<T> {
        /**
         * Creates a new instance of type T.
         */
        T create();
    }
    /**
     * A callback used to reset objects as they are returned to a pool.
     *
     * @param <T> The type of object the pool will contain.
     */
    public interface ResetCallback<T> {
        /**
         * Called just before an object is added to the pool to allow for resetting the object back to
         * to some default state.
         *
         * @param object The object being returned to the pool.
         */
        void reset(T object);
    }

    /**
     * Implemented by pooled objects whose acquired/released state is tracked by a
     * {@link StateVerifier}.
     */
    public interface Trackable {
        /**
         * Returns a {@link StateVerifier} that can be used to detect if an object has been acquired
         * from a pool twice without being returned.
         */
        StateVerifier getStateVerifier();
    }

    /** A reset callback that does nothing. */
    public static final ResetCallback<Object> NOOP_RESETTER = new ResetCallback<Object>() {
        @Override
        public void reset(Object object) {
            // do nothing
        }
    };

    /** Returns the NO-OP reset callback. */
    private static<T> ResetCallback<T> getNoOpResetCallback() {
        //noinspection unchecked
        return (ResetCallback<T>) NOOP_RESETTER;
    }

    /**
     * Wraps a delegate pool so that an empty pool yields a freshly created instance instead of
     * null, and flips the release flag on Trackable objects as they leave and return.
     */
    public static final class FactoryPool<T> implements Pools.Pool<T> {
        public final Factory<T> factory;
        public final ResetCallback<T> resetter;
        public final Pools.Pool<T> delegate;

        public FactoryPool(Pools.Pool<T> delegate, Factory<T> factory,
                    ResetCallback<T> resetter) {
            this.delegate = delegate;
            this.factory = factory;
            this.resetter = resetter;
        }
        /** Takes an instance from the pool, creating a new one when the pool is empty. */
        @Override
        public T acquire() {
            // The delegate returns null when it holds nothing, which is the only case where the
            // factory is called.
            T result = delegate.acquire();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    Log.v(TAG, "Created new " + result.getClass());
                }
            }
            // Marking the object as not released on acquire lets a later release() check detect a
            // second release without an acquire in between.
            if (result instanceof app.pool.FactoryPools.Trackable) {
                ((StateVerifier.DefaultStateVerifier) ((Trackable) result).getStateVerifier()).isReleased = false;
            }
            return result;
        }
        /** Resets an instance and returns it to the pool. */
        @Override
        public boolean release(T instance) {
            // The flag is set before reset and before handing back to the delegate, so a double
            // return is visible even if the delegate drops the instance.
            if (instance instanceof app.pool.FactoryPools.Trackable) {
                ((StateVerifier.DefaultStateVerifier) ((Trackable) instance).getStateVerifier()).isReleased = true;
            }
            resetter.reset(instance);
            // The delegate's result is passed through; false means the instance was not kept.
            return delegate.release(instance);
        }
    }

    /**
     * Creates a new Pool for {@link app.pool.FactoryPools.Trackable} objects with a
     * maximum
     * size of up to the given size.
     *
     * @param size    The maximum size of the pool.
     * @param factory The factory to use to create new instances.
     * @param <T>     The type of the objects stored in the pool.
     */
    public static <T extends Trackable> Pools.Pool<T> create(int size, Factory<T> factory) {
        return build(size, factory);
    }


    private static final String TAG = "FactoryPools";
    private static <T> Pools.Pool<T> build(int size, Factory<T> factory) {
        // The size is the delegate's capacity; instances beyond it are simply not retained on
        // release.
        return build(new Pools.SynchronizedPool<T>(size), factory, FactoryPools.<T>getNoOpResetCallback());
    }
    private static <T> Pools.Pool<T> build(Pools.Pool<T> pool, Factory<T> factory, ResetCallback<T> resetCallback) {
        return new FactoryPool<>(pool, factory, resetCallback);
    }

}
