/*
 * Declares an empty class with no fields or methods.
 */
package com.jallanor.friendlink.world;

public class FriendWorldJoinHandler {
}
