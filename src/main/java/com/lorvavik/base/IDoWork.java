/*
 * Runs a full or simple work unit with user tips, returning an int.
 */
package com.lorvavik.base;

public interface IDoWork
{
    int onDoWork( IWork work, IUserTips tips );
    int onDoWork( IWorkSimple workSimple, IUserTips iUserTips );
}
