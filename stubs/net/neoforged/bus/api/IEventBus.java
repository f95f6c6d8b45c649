// Stand-in for NeoForge's IEventBus (see README): listeners by event class.
package net.neoforged.bus.api;

import java.util.function.Consumer;

public interface IEventBus {
    <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener);
    <T extends Event> T post(T event);
}
