package com.jallanor.friendlink.world;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(Dist.CLIENT)
public class FriendPortDetector {

    /**
     * find() takes the first run of 4 or 5 digits anywhere in the text, even inside a longer
     * number ("123456" yields 12345).
     */
    private static final Pattern PORT_PATTERN = Pattern.compile("(\\d{4,5})");


    @SubscribeEvent
    public static void onChat(ClientChatReceivedEvent event) {

        String message = event.getMessage().getString();

        // Detectar mensajes típicos cuando se abre un mundo con LAN join
        if (!(message.contains("puerto") || message.contains("serving"))) {
            return;
        }

        // Extraer puerto del mensaje usando regex
        Matcher matcher = PORT_PATTERN.matcher(message);
        if (!matcher.find()) {
            return;
        }

        // At most 5 digits, so parseInt cannot overflow here.
        int port = Integer.parseInt(matcher.group(1));
        // Five digits can reach 99999, so values like 70000 match the pattern but are not ports.
        if (port > 65535) return; // no es un puerto

        System.out.println("FriendLink: Detected port from chat -> " + port);

        // Simplemente registra el puerto en el sistema FriendLink
        FriendWorldSession.openWorld(port);

        Minecraft.m_91087_().f_91074_.m_213846_(
                Component
                .m_237110_("friendlink.chat.port_detected", port)
                .m_130940_(ChatFormatting.GREEN)
        );
    }
}
