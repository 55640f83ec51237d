/*
 * Adds nothing to BaseUserTips, so each callback only logs.
 */
package com.lorvavik.base;

public class UserTipsWithPhoto extends BaseUserTips
{
}
