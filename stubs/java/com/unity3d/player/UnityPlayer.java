/*
 * Stand-in for Unity's player (the engine is not rebuilt here). UnitySendMessage is how the Java
 * side answers the game's scripts: here it prints one line "UnitySendMessage obj.method msg" and
 * keeps the line for tests.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    /** Every message sent so far, in order, as printed. */
    public static final List<String> messages = new ArrayList<String>();

    public static void UnitySendMessage(String obj, String method, String msg) {
        String line = "UnitySendMessage " + obj + "." + method + " " + msg;
        synchronized (messages) {
            messages.add(line);
        }
        System.out.println(line);
    }
}
