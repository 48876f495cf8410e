// Stand-in for the framework's console writer: prints the line on standard output.
package com.adventnet.mfw;

public class ConsoleOut {

    public static void println(String message) {
        System.out.println(message);
    }
}
