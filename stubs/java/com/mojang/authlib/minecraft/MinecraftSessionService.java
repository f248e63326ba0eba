// Stand-in (stubs/) of authlib's session service: textures come from the profile's "textures"
// property (base64 JSON with the SKIN url and its model), as handed in with --userProperties.
package com.mojang.authlib.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

public class MinecraftSessionService {
    /**
     * Ignores requireSecure and checks no signatures, unlike authlib's service, which rejects
     * unsigned textures when that flag is true.
     */
    public Map<MinecraftProfileTexture.Type, MinecraftProfileTexture> getTextures(GameProfile profile, boolean requireSecure) {
        Map<MinecraftProfileTexture.Type, MinecraftProfileTexture> result = new EnumMap<>(MinecraftProfileTexture.Type.class);
        for (Property p : profile.getProperties().get("textures")) {
            String json = new String(Base64.getDecoder().decode(p.getValue()), StandardCharsets.UTF_8);
            JsonObject textures = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("textures");
            for (MinecraftProfileTexture.Type type : MinecraftProfileTexture.Type.values()) {
                if (textures == null || !textures.has(type.name())) continue;
                JsonObject t = textures.getAsJsonObject(type.name());
                Map<String, String> meta = new HashMap<>();
                if (t.has("metadata")) t.getAsJsonObject("metadata").entrySet().forEach(e -> meta.put(e.getKey(), e.getValue().getAsString()));
                result.put(type, new MinecraftProfileTexture(t.get("url").getAsString(), meta));
            }
        }
        return result;
    }
}
