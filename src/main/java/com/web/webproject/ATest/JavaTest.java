package com.web.webproject.ATest;

public class JavaTest {

    public static void main(String[] args) {

        Long l = Long.MAX_VALUE - 2;
        long start = System.currentTimeMillis();


        int i = 0;

        do {

            // i is an int and is widened to long for each comparison against l.
            i++;
        } while (i <= l);

        long end = System.currentTimeMillis();


        System.out.print(" 消耗时间 : " + (end - start) + "    " + i + "     " + start + "      " + end);
    }

}
