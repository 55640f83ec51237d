package com.lorvavik.Bean;

/**
 * Element type of the attendance address list in AttMainActivity; no members are read.
 */
public class AddressWorkPojo {

}
