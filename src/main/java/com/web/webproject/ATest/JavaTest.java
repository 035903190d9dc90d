package com.web.webproject.ATest;

public class JavaTest {

    public static void main(String[] args) {

        Long l = Long.MAX_VALUE - 2;
        long start = System.currentTimeMillis();


        long i = 0;

        do {

            // i is a long, so it reaches l without overflowing.
            i++;
        } while (i <= l);

        long end = System.currentTimeMillis();


        System.out.print(" 消耗时间 : " + (end - start) + "    " + i + "     " + start + "      " + end);
    }

}
