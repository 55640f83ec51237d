/*
 * Work unit given a response work through setOnWorkCall and started by run with user tips.
 */
package com.lorvavik.base;

public interface IWebApiWork<T> extends IWork<T>
{
    IWebApiWork setOnWorkCall (IWebApiResponseWork objWorkCall);
    void run (IUserTips iUserTips);
}
