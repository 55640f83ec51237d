/*
 * Adds int-returning pre, loading and completed stages to IWorkSimple's work callbacks.
 */
package com.lorvavik.base;

public interface IWork<T> extends IWorkSimple<T>
{
    int onPre();
    int onLoading();
    int onCompleted();
}
