/*
 * Work unit that accepts an action string to use when authentication fails.
 */
package com.lorvavik.base;

public interface IWebApiResponseWork<T> extends IWork<T>
{
    IWebApiResponseWork setOnAuthFailedAction (String action);
}
