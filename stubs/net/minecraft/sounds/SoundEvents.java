// Stand-in for Minecraft's SoundEvents (see README): the sounds this mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;

public class SoundEvents {
    public static final SoundEvent ANVIL_PLACE = new SoundEvent("block.anvil.place");
    public static final SoundEvent ITEM_BREAK = new SoundEvent("entity.item.break");
    public static final SoundEvent RESPAWN_ANCHOR_CHARGE = new SoundEvent("block.respawn_anchor.charge");
    public static final Holder<SoundEvent> UI_BUTTON_CLICK = Holder.direct(new SoundEvent("ui.button.click"));
}
