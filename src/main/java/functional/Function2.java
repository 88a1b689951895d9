/*
 * Two-argument callback returning a result; being single-method, it accepts lambdas.
 */
package functional;

public interface Function2<P1, P2, R> {
    R invoke(P1 param1, P2 param2);
}
