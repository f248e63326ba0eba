/*
 * Lists the three states a player's status can take.
 */
package com.jallanor.friendlink.client.social;

public enum PlayerStatus {
    MENU,
    IN_WORLD,
    ONLINE
}
