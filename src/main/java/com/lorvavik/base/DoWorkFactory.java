/*
 * Both methods return the IDoWork from DoWorkWithRxJava.getInstance(); the flag argument does not
 * change the result.
 */
package com.lorvavik.base;

public class DoWorkFactory
{
    static public final int FLAG_RXJAVA = 1;

    public static IDoWork getIDoWork(int flag) {
        DoWorkWithRxJava iAccessNet =null;

        iAccessNet=  DoWorkWithRxJava.getInstance(  );

        switch (flag) {
            default:
        }
        return iAccessNet;
    }

    public static IDoWork getIDoWork() {
        return DoWorkWithRxJava.getInstance();
    }
}
