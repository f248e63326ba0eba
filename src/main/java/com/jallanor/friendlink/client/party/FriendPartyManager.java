/*
 * Holds the current party in static state that setParty replaces and clear resets.
 */
package com.jallanor.friendlink.client.party;

import java.util.ArrayList;
import java.util.List;

public class FriendPartyManager {

    private static String leader = "";

    private static final List<String> members = new ArrayList<>();


    public static void setParty(String leaderName, List<String> list) {

        leader = leaderName;

        members.clear();

        members.addAll(list);
    }


    public static void clear() {

        leader = "";

        members.clear();
    }


    public static List<String> getMembers() {

        // Returns the stored list itself, so edits made by callers change the party.
        return members;
    }


    public static String getLeader() {

        return leader;
    }


    public static boolean inParty() {

        // A leader with an empty member list still reads as no party.
        return !members.isEmpty();
    }
}
