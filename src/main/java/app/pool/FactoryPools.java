package app.pool;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides factory methods to create pools of {@link Poolable} objects and of lists, wrapped in
 * {@link Pools.Pool} instances.
 */
public final class FactoryPools {

  /**
   * An interface to create objects that can be stored in a {@link Pools.Pool}.
   *
   * @param <T> The type of object to be created.
   */
  public interface Factory<T> {
    T create();
  }

  /**
   * An interface to allow callers to provide custom logic to reset objects before they are stored
   * in a pool.
   *
   * <p>An example use case might be to clear fields on an object so that the instance does not keep
   * any other objects from being garbage collected.
   *
   * @param <T> The type of object that can be reset.
   */
  public interface Resetter<T> {
    void reset(T object);
  }

  /**
   * An interface for objects stored in a {@link Pools.Pool} whose {@link ReleaseState} is updated
   * when they are acquired from or released to the pool.
   */
  public interface Poolable {
    ReleaseState getStateHolder();
  }

  private static final Resetter<Object> NO_OP_RESETTER = new Resetter<Object>() {
    @Override
    public void reset(Object object) {
      // Do nothing.
    }
  };

  /**
   * Wrap the given pool such that any {@link Poolable} acquired from or returned to the pool will
   * have {@link ReleaseState#setReleased(boolean)} called on its
   * {@link Poolable#getStateHolder()}.
   *
   * <p>Note - It is safe to mix objects that implement {@link Poolable} and those that do not for
   * the same pool.
   *
   * @param pool The pool to wrap.
   * @param factory The factory to use to create new instances if the pool is empty.
   * @param <T> The type of {@link Poolable} managed by the pool.
   * @return A pool wrapping the original pool.
   */
  private static <T extends Poolable> Pools.Pool<T> wrapWithDefaultResetter(Pools.Pool<T> pool,
      Factory<T> factory) {
    return wrapPool(pool, factory, FactoryPools.<T>defaultResetter());
  }

  /**
   * Wrap the given pool such that any object returned to the pool will have
   * {@link Resetter#reset(Object)} called on it.
   *
   * <p>Note - It is safe to mix objects that implement {@link Poolable} and those that do not for
   * the same pool.
   *
   * @param pool The pool to wrap.
   * @param factory The factory to use to create new instances if the pool is empty.
   * @param resetter The Resetter to reset fields before the object is returned to the Pool.
   * @param <T> The type of object managed by the pool.
   * @return A pool wrapping the original pool.
   */
  private static <T> Pools.Pool<T> wrapPool(Pools.Pool<T> pool, Factory<T> factory,
      Resetter<T> resetter) {
    return new LoggingPool<T>(pool, factory, resetter);
  }

  @SuppressWarnings("unchecked")
  private static <T> Resetter<T> defaultResetter() {
    return (Resetter<T>) NO_OP_RESETTER;
  }

  /**
   * Returns a pool of the given size.
   */
  public static <T extends Poolable> Pools.Pool<T> createPool(int size, Factory<T> factory) {
    Pools.Pool<T> pool = new androidx.core.util.g_2<T>(size);
    return wrapWithDefaultResetter(pool, factory);
  }

  /**
   * Returns a pool of {@link java.util.List}s created with size 20.
   * See
   * {@link #createListPool(int)}.
   */
  public static <T> Pools.Pool<List<T>> createDefaultListPool() {
    return createListPool(20);
  }

  /**
   * Returns a pool that allows at most {@code poolSize}
   * {@link java.util.List}s.
   */
  public static <T> Pools.Pool<List<T>> createListPool(int poolSize) {
    Pools.Pool<List<T>> pool = new androidx.core.util.g_2<List<T>>(poolSize);
    Factory<List<T>> factory = new Factory<List<T>>() {
      @Override
      public List<T> create() {
        return new ArrayList<>();
      }
    };
    Resetter<List<T>> resetter = new Resetter<List<T>>() {
      @Override
      public void reset(List<T> object) {
        object.clear();
      }
    };
    return wrapPool(pool, factory, resetter);
  }

  private static final class LoggingPool<T> implements Pools.Pool<T> {
    private final Pools.Pool<T> pool;
    private final Factory<T> factory;
    private final Resetter<T> resetter;

    LoggingPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public T acquire() {
      T result = pool.acquire();
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }
      if (result instanceof Poolable) {
        ((Poolable) result).getStateHolder().setReleased(false /*isReleased*/);
      }
      return result;
    }

    @Override
    public boolean release(T object) {
      if (object instanceof Poolable) {
        ((Poolable) object).getStateHolder().setReleased(true /*isReleased*/);
      }
      resetter.reset(object);
      return pool.release(object);
    }
  }
}
