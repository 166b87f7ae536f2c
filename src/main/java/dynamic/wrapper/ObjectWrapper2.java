/*
 * wrap stores any object in this subclass and returns it as an ObjectWrapper. unwrap gets the
 * object back only after an instanceof check on this class, so any other ObjectWrapper
 * implementation is rejected with IllegalArgumentException.
 */
package dynamic.wrapper;

/** Wraps an object so that it can be handed through a binder call within this process. */
public final class ObjectWrapper2<T> extends ObjectWrapper.ObjectWrapperStub {
    private final T wrapped;

    private ObjectWrapper2(T wrapped) {
        this.wrapped = wrapped;
    }

    public static <T> ObjectWrapper wrap(T object) {
        return new ObjectWrapper2<>(object);
    }

    /** The wrapped object; only wrappers made in this process can be opened. */
    @SuppressWarnings("unchecked")
    public static <T> T unwrap(ObjectWrapper wrapper) {
        if (wrapper instanceof ObjectWrapper2) {
            // The cast to T is unchecked, so a wrong T at the call site fails only later, where
            // the value is used.
            return ((ObjectWrapper2<T>) wrapper).wrapped;
        }
        throw new IllegalArgumentException("Not a wrapper made in this process: " + wrapper);
    }
}
