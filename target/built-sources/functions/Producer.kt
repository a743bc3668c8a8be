package functions

/**
 * Represents a function that does not accept any arguments and produces a result.
 *
 * @param R the return type of the function (covariant).
 */
public interface Producer<out R> : Function<R> {
    /**
     * With out R, a Producer<Int> can be used where a Producer<Any> is expected.
     */
    public operator fun invoke(): R
}
