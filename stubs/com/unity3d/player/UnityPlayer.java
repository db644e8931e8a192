// Stand-in for the Unity engine's player: records the messages the SDK sends to the game.
package com.unity3d.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    /** Every message sent, oldest first, as "<object>.<method> <message>". */
    public static final List<String> messages = new CopyOnWriteArrayList<String>();

    public static void UnitySendMessage(String object, String method, String message) {
        String line = object + "." + method + " " + message;
        System.out.println("UnitySendMessage " + line);
        messages.add(line);
    }
}
