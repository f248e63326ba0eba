// Stand-in (stubs/) of the game's sounds: the two the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;

public class SoundEvents {
    public static final SoundEvent f_12497_ = new SoundEvent("f_12497_");
    public static final Holder.Reference<SoundEvent> f_12216_ = new Holder.Reference<>(new SoundEvent("f_12216_"));
}
