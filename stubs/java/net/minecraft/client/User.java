// Stand-in (stubs/) of the game's session user: name and offline UUID.
package net.minecraft.client;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

public class User {
    private final String name;
    private final UUID uuid;

    public User(String name) {
        this.name = name;
        // Always the offline UUID; the game's User receives its UUID.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String m_92546_() {
        return name;
    }

    public UUID m_240411_() {
        return uuid;
    }

    public GameProfile m_92548_() {
        return new GameProfile(uuid, name);
    }
}
