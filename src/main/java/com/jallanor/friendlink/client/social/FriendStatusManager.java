/*
 * Keeps the set of online friend names, which updateOnline replaces wholesale and isOnline checks.
 */
package com.jallanor.friendlink.client.social;

import java.util.HashSet;
import java.util.Set;

public class FriendStatusManager {

    public static final Set<String> onlineFriends = new HashSet<>();

    public static boolean isOnline(String name) {
        return onlineFriends.contains(name);
    }

    public static void updateOnline(Set<String> players) {
        // Clearing first drops friends who are absent from the new set.
        onlineFriends.clear();
        onlineFriends.addAll(players);
    }
}
