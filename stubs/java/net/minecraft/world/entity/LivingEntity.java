// Stand-in (stubs/) of the game's living entity.
package net.minecraft.world.entity;

public abstract class LivingEntity {
}
