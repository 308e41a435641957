// Stand-in for the TestFlight SDK: sends nothing.
package com.testflightapp.lib;

public final class TestFlight {

    private TestFlight() {
    }

    public static void log(String message) {
    }
}
