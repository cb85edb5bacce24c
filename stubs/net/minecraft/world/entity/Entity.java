// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.Entity.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

public abstract class Entity {
    private final Level level;
    private final UUID uuid;

    protected Entity(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    public Level level() {
        return level;
    }

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    /** isSpectator: the stand-in's players play survival. */
    public boolean m_5833_() {
        return false;
    }

    /** blockPosition */
    public BlockPos m_20183_() {
        // Always the same block here, where Minecraft gives the block holding the entity's current
        // position.
        return new BlockPos(0, 64, 0);
    }

    /** getDirection */
    public Direction m_6350_() {
        return Direction.NORTH;
    }
}
