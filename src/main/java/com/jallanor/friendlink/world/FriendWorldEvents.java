package com.jallanor.friendlink.world;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(Dist.CLIENT)
public class FriendWorldEvents {

    /**
     * Makes the port registration and chat announcement happen once per loaded world. It is
     * cleared when the world goes away.
     */
    private static boolean portRegistered = false;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Ticks fire in START and END phases. Without this filter the logic would run twice per
        // tick.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();

        // Si no hay mundo cargado, reseteamos y cerramos sesión
        if (mc.f_91073_ == null) {
            portRegistered = false;
            // This runs on every tick while no world is loaded, so closeWorld is called repeatedly
            // and must tolerate that.
            FriendWorldSession.closeWorld();
            return;
        }

        // Solo nos interesa cuando estamos en un mundo SINGLEPLAYER (servidor integrado)
        if (!mc.m_91091_()) return;

        IntegratedServer server = mc.m_91092_();
        if (server == null) return;

        // Si ya registramos el puerto en esta sesión de mundo, no repetir
        if (portRegistered) return;

        int port = server.m_7010_();
        // While the port is 0 or less the flag stays false, so the check is retried on each
        // following tick.
        if (port > 0) {
            // Desactivar la autenticación online del servidor integrado
            server.m_129985_(false);

            // 1) Marcar sesión FriendLink como "abierta"
            FriendWorldSession.openWorld(port);

            // 2) Calcular IP pública para amigos (dirección FriendLink)
            String ip = FriendWorldSession.getPublicAddress();

            // 3) Mostrar en el chat la IP pública para los amigos
            if (mc.f_91074_ != null && ip != null && !ip.isEmpty()) {
                // Componente clickeable con la IP para copiarla
                net.minecraft.network.chat.MutableComponent ipComponent = Component.m_237113_(ip)
                        .m_130938_(style -> style
                                .m_131142_(new net.minecraft.network.chat.ClickEvent(
                                        net.minecraft.network.chat.ClickEvent.Action.COPY_TO_CLIPBOARD,
                                        ip
                                ))
                                .m_131144_(new HoverEvent(
                                        HoverEvent.Action.f_130831_,
                                        Component.m_237115_("chat.copy.click")
                                ))
                        );

                mc.f_91074_.m_213846_(
                    Component.m_237110_("friendlink.chat.ip_detected", ipComponent)
                        .m_130940_(ChatFormatting.GREEN)
                );
            }

            // Set even when the IP message was skipped, so the announcement is not retried for
            // this world.
            portRegistered = true;
        }
    }
}
