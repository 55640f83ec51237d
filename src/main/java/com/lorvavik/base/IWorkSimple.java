/*
 * onWork produces a result or throws; onNext receives the result and onError the throwable.
 */
package com.lorvavik.base;

public interface IWorkSimple<T>
{
    T onWork() throws Exception;
    int onNext(T result);
    int onError(Throwable throwable);
}
