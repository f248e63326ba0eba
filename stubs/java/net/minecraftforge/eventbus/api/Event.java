// Stand-in (stubs/) of the loader's event base class: only what FriendLink uses.
package net.minecraftforge.eventbus.api;

/**
 * Has no cancel or result state, unlike the loader's Event.
 */
public class Event {
}
