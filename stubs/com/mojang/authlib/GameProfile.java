/*
 * Stores a player's UUID and name as given.
 */
package com.mojang.authlib;

import java.util.UUID;

/**
 * Mojang authlib {@code GameProfile} 的替身（stubs/，非原版代码）：玩家的 UUID 与名字。
 */
public class GameProfile {

    private final UUID id;
    private final String name;

    public GameProfile(final UUID id, final String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
