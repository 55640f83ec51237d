/*
 * Progress callbacks with a context: init takes a parameter object, and the other methods report
 * work stages.
 */
package com.lorvavik.base;

public interface IUserTips extends IInitContext
{
    public void init(Object object);

    public void onPre();

    public void onLoading(Object object);

    public void onCompleted();

    public void onOk();

    public void onError(Object object);
}
