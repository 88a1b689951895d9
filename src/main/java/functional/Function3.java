/*
 * Three-argument callback returning a result; being single-method, it accepts lambdas.
 */
package functional;

public interface Function3<P1, P2, P3, R> {
    R invoke(P1 param1, P2 param2, P3 param3);
}
