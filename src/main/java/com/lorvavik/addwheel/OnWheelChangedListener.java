package com.lorvavik.addwheel;

/**
 * Called when the wheel's value moves from oldvalue to newvalue.
 */
public interface OnWheelChangedListener
{
    void  onChanged (WheelView  wheel,int  oldvalue,int  newvalue );
}
