package com.lorvavik.Bean;

/**
 * One approval of an attendance complaint, read from getRecordsByMonth: the record fields plus
 * status, reason and type. All of them are already in NormalAttBean, so this adds nothing.
 */
public class Beans extends NormalAttBean {
}
