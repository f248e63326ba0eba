/*
 * Caches a player's skin PNG on disk under the game directory and registers it as a dynamic
 * texture, returning its ResourceLocation, or null when anything fails.
 */
package com.jallanor.friendlink.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

public class SkinDownloader {

    public static ResourceLocation loadSkin(String urlString, String playerName) {
        File skinFolder = new File(Minecraft.m_91087_().f_91069_, "friendlink/skins");
        if (!skinFolder.exists()) skinFolder.mkdirs();

        // File and texture names are lowercased, so names differing only in case share one cached
        // skin.
        File file = new File(skinFolder, playerName.toLowerCase() + ".png");

        try {
            // A cached file is reused as is; the URL is only fetched when no file exists yet.
            if (!file.exists()) {
                try (InputStream in = URI.create(urlString).toURL().openStream()) {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }

            try (InputStream fis = Files.newInputStream(file.toPath())) {
                NativeImage img = NativeImage.m_85058_(fis);
                DynamicTexture texture = new DynamicTexture(img);
                ResourceLocation res = new ResourceLocation("friendlink", "skins/" + playerName.toLowerCase());
                Minecraft.m_91087_().m_91097_().m_118495_(res, texture);
                return res;
            }

        } catch (Exception e) {
            // A cut-off download or a file that doesn't decode is not kept, so the next call
            // fetches the skin again.
            file.delete();
            // Callers get null for any download, decode or registration failure.
            return null;
        }
    }
}
