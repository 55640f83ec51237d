/*
 * Accessors for an Android Context, kept in a field by BaseObject.
 */
package com.lorvavik.base;

import android.content.Context;

public interface IInitContext
{
    Context getContext();
    void setContext( Context context);
}
