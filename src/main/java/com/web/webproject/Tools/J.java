/*
 * Holds a static helper that writes a message to standard output with no newline added.
 */
package com.web.webproject.Tools;

public class J {

    public static void p(String msg){
        System.out.print(msg);
    }

    static long time ;
    static private int num;

    public static void main(String[] args) {
    }
}
