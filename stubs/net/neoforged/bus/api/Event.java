// Stand-in for NeoForge's Event (see README).
package net.neoforged.bus.api;

public abstract class Event {
}
