/*
 * Empty base type shared by parameter holders such as ParamProgressDialog.
 */
package com.lorvavik.base;

public class BaseParam
{
}
