/*
 * Holds network settings as static constants: a request timeout, base URLs, image-style query
 * suffixes and relative API paths.
 */
package com.lorvavik.config;

public class Constant {
    /**
     * 20 * 1000 = 20000, so the timeout is given in milliseconds.
     */
    public static final int TIMEOUT = 20 * 1000;

    public static final String out_port = "https://www.service.example/";

    public static final String img_port = "http://images.example/";

    public static final String train_port = "http://images.example/";

    /**
     * Each suffix begins with '?', so it is appended directly to an image URL that has no query of
     * its own.
     */
    public static final String img_port_logo = "?x-oss-process=style/logo";
    public static final String img_port_profile = "?x-oss-process=style/profile";
    public static final String img_port_avatar = "?x-oss-process=style/avatar";
    public static final String img_port_benefit = "?x-oss-process=style/benefit";
    public static final String img_port_AD = "?x-oss-process=style/AD";

    /**
     * These paths have no leading slash, and out_port ends in '/', so plain concatenation gives a
     * full address.
     */
    public static final String msg = "mobile/user/smscode";
    public static final String login = "mobile/user/login";
    public static final String reg = "mobile/user/register";

    /**
     * rfc and uCr hold the same path.
     */
    public static final String rfc = "mobile/profile/";
    public static final String uCr = "mobile/profile/";

    public static final String REGISTER = "register";
    public static final String FORGET = "forget";
}
