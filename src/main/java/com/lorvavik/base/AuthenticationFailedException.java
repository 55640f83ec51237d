package com.lorvavik.base;

/**
 * Checked exception raised when authentication fails, carrying a message.
 */
public class AuthenticationFailedException extends Exception
{
    public AuthenticationFailedException(String detailMessage)
    {
        super(detailMessage);
    }
}
