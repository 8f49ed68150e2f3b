package com.b.a;

/**
 * Stand-in for the crash-report library's user call (there is no crash-report service here): it
 * keeps the user name that it is given.
 */
public final class a_2 {
    private static String userName;

    public static void a(String name) {
        userName = name;
    }
}
