/*
 * Holds the global token read by TokenInterceptor.
 */
package com.app.http.interceptor;

public class Attribute {
    //全局Token
    public static String token = null;
}
