/*
 * Process-wide in-memory list of received invites. getAll returns the live list itself, so changes
 * made by callers alter this storage directly.
 */
package com.jallanor.friendlink.network;

import java.util.ArrayList;
import java.util.List;

public class FriendInviteStorage {

    private static final List<FriendInvitePacket> invites = new ArrayList<>();

    public static void add(FriendInvitePacket invite) {
        invites.add(invite);
    }

    public static List<FriendInvitePacket> getAll() {
        return invites;
    }

    public static void remove(FriendInvitePacket invite) {
        invites.remove(invite);
    }
}
