// Stand-in for Forge 47's net.minecraftforge.eventbus.api.Event.
package net.minecraftforge.eventbus.api;

/**
 * Has no cancelling or result, unlike Forge's Event.
 */
public class Event {
}
