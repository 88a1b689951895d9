package us.renbenix.bigdata.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 代理工厂基类
 *
 * @param <T> 实现类
 * @param <R> 接口
 */
public abstract class BDProxyFactory<T extends R, R> implements InvocationHandler {

    /**
     * 被代理的实现类
     */
    protected T mOrigin;

    /**
     * 代理
     *
     * @param origin 实现类
     * @return 返回接口
     */
    public R proxy(T origin) {
        // Overwrites the previous target, so one factory instance serves only the object it most
        // recently proxied.
        mOrigin = origin;
        // The proxy implements only interfaces declared directly on the origin's class, not those
        // inherited from superclasses.
        return (R) Proxy.newProxyInstance(
                mOrigin.getClass().getClassLoader(),
                mOrigin.getClass().getInterfaces(), this);
    }

    /**
     * 子类实现
     *
     * @param proxy  代理类
     * @param method 代理的方法
     * @param args   方法的参数
     * @return 返回值
     */
    protected abstract Object exec(Object proxy, Method method, Object[] args);

    /***
     * [代理逻辑]
     * @param proxy   [代理类]
     * @param method   [被代理方法]
     * @param args   [参数]
     * @return Object 返回值
     */
    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args) {
        return exec(proxy, method, args);
    }
}
