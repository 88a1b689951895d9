/*
 * One-argument callback returning a result; being single-method, it accepts lambdas.
 */
package functional;

public interface Function1<P1, R> {
    R invoke(P1 param1);
}
