// Stand-in for NeoForge's ModContainer (see README): a loaded mod and its info.
package net.neoforged.fml;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforgespi.language.IModInfo;

public class ModContainer {
    private final IModInfo info;
    private final IEventBus eventBus;

    public ModContainer(IModInfo info, IEventBus eventBus) { this.info = info; this.eventBus = eventBus; }

    public String getModId() { return info.getModId(); }
    public IModInfo getModInfo() { return info; }
    public IEventBus getEventBus() { return eventBus; }
}
