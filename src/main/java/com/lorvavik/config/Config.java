/*
 * Fixed strings: a company label, storage root, update base URL and folder name.
 */
package com.lorvavik.config;

public interface Config {
	String Company = "ShanXi";
	String ROOT = "/sdcard/myapp/";
	String URL_VERSION = "http://www.updates.example/apk/";

	String UPDATEPATH = "Update";

}
