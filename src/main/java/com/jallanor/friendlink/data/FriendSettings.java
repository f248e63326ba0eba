/*
 * Stores one playit domain in static state, readable and replaceable from anywhere.
 */
package com.jallanor.friendlink.data;

public class FriendSettings {
    private static String playitDomain = "tunnel-host.example";

    public static String getPlayitDomain() { return playitDomain; }
    public static void setPlayitDomain(String domain) { playitDomain = domain; }
}
