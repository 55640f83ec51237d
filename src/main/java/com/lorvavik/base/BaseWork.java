/*
 * No-op IWork: each callback returns 0 and onWork returns null, so subclasses override only the
 * steps they need.
 */
package com.lorvavik.base;

public class BaseWork<T> implements IWork<T>
{
    @Override
    public int onPre() {
        return 0;
    }

    @Override
    public int onLoading() {
        return 0;
    }

    @Override
    public T onWork() throws Exception {
        return null;
    }

    @Override
    public int onNext(T result) {
        return 0;
    }

    @Override
    public int onCompleted() {
        return 0;
    }

    @Override
    public int onError(Throwable throwable) {
        return 0;
    }
}
