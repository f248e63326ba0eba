/*
 * Hooks the mod into Forge and adds behaviour to several vanilla screens on the client.
 * Construction registers with the Forge event bus and, only on the client, runs ClientSetup.init.
 * ClientEvents reacts to screens as they open: the title screen triggers a FriendClient connection
 * attempt and gets a friends icon, the pause menu gets friends and mail icons, and the LAN sharing
 * screen gets a second text box plus a replacement publish button. Both boxes write into the
 * static tempIp and tempPort of FriendWorldData, which the replacement button saves and then uses
 * to publish the integrated server. Labels for the boxes are drawn on every render, and logging
 * out clears that data and closes FriendWorldSession.
 */
package com.jallanor.friendlink;

import com.jallanor.friendlink.client.ClientSetup;
import com.jallanor.friendlink.client.FriendLinkScreen;
import com.jallanor.friendlink.client.IconButton;
import com.jallanor.friendlink.client.notifications.FriendNotificationsScreen;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

@Mod(FriendLink.MODID)
public class FriendLink {
    public static final String MODID = "friendlink";

    public FriendLink() {
        MinecraftForge.EVENT_BUS.register(this);

        // The dist check keeps client-only setup from running on a dedicated server, where client
        // classes are not available.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ClientSetup.init();
        }
    }

    @Mod.EventBusSubscriber(modid = MODID, value = Dist.CLIENT)
    public static class ClientEvents {

        /**
         * Static so the publish button's click handler, built later in onScreenInit, can read it;
         * a new box replaces it each time the LAN screen initialises.
         */
        private static net.minecraft.client.gui.components.EditBox playitIpBox;
        /**
         * Holds the screen's existing port EditBox found at init; it is only reassigned when an
         * EditBox is found, so it is null-checked at click time.
         */
        private static net.minecraft.client.gui.components.EditBox nativeMcBox;

        @SubscribeEvent
        public static void onScreenInit(ScreenEvent.Init.Post event) {
            // Conexion automatica al entrar a la pantalla principal.
            if (event.getScreen() instanceof net.minecraft.client.gui.screens.TitleScreen) {
                if (!com.jallanor.friendlink.network.client.FriendClient.isConnected()) {
                    com.jallanor.friendlink.network.client.FriendClient.tryConnect();
                }
            }

            // EJECUCION EN LA PANTALLA DEL ANFITRION (Abrir al LAN Oficial)
            if (event.getScreen() instanceof net.minecraft.client.gui.screens.ShareToLanScreen lanScreen) {

                // Loads stored values first, so tempIp and tempPort below hold the last saved
                // address and port.
                com.jallanor.friendlink.data.FriendWorldData.loadWorldData();
                String savedIp = com.jallanor.friendlink.data.FriendWorldData.tempIp;
                int savedPort = com.jallanor.friendlink.data.FriendWorldData.tempPort;

                // Runs before playitIpBox is added to the listener list, so the first EditBox
                // found is always the screen's own box and never the mod's.
                event.getListenersList().stream()
                        .filter(w -> w instanceof net.minecraft.client.gui.components.EditBox)
                        .map(w -> (net.minecraft.client.gui.components.EditBox) w)
                        .findFirst()
                        .ifPresent(mcBox -> {
                            nativeMcBox = mcBox;
                            nativeMcBox.m_252865_(lanScreen.f_96543_ / 2 - 100);
                            nativeMcBox.m_253211_(lanScreen.f_96544_ / 2 + 5);
                            nativeMcBox.m_93674_(200);

                            // A stored port only counts when positive: savedPort 25565 shows
                            // "25565", while the -1 stored for bad input leaves the box blank.
                            if (savedPort > 0) {
                                nativeMcBox.m_94144_(String.valueOf(savedPort));
                            } else {
                                nativeMcBox.m_94144_("");
                            }

                            // Keeps tempPort in step with typing: "8080" stores 8080, while "" or
                            // "80a" fails to parse and stores -1, which the publish button treats
                            // as no chosen port.
                            nativeMcBox.m_94151_(text -> {
                                try {
                                    com.jallanor.friendlink.data.FriendWorldData.tempPort = Integer.parseInt(text);
                                } catch (NumberFormatException e) {
                                    com.jallanor.friendlink.data.FriendWorldData.tempPort = -1;
                                }
                            });
                        });

                // Built with the same x and width 200 as the port row, at height/2 + 45; its
                // starting text is the saved address.
                playitIpBox = new net.minecraft.client.gui.components.EditBox(
                        lanScreen.getMinecraft().f_91062_,
                        lanScreen.f_96543_ / 2 - 100,
                        lanScreen.f_96544_ / 2 + 45,
                        200,
                        20,
                        net.minecraft.network.chat.Component.m_237115_("friendlink.share_to_lan.playit_example")
                );
                playitIpBox.m_94199_(256);
                playitIpBox.m_94144_(savedIp);
                event.addListener(playitIpBox);

                // Every edit is copied into tempIp at once, so tempIp matches the box while the
                // screen is open.
                playitIpBox.m_94151_(text -> {
                    com.jallanor.friendlink.data.FriendWorldData.tempIp = text;
                });

                // Reemplazar el boton vanilla "Abrir al LAN" con uno custom que guarde todo
                event.getListenersList().stream()
                        .filter(w -> w instanceof net.minecraft.client.gui.components.Button)
                        .map(w -> (net.minecraft.client.gui.components.Button) w)
                        .filter(b -> b.m_6035_().getString().toLowerCase().contains("lan"))
                        .findFirst()
                        .ifPresent(oldButton -> {
                            // Only the first button whose label, lower-cased, contains "lan" is
                            // swapped; its position, size and label are copied so the new one
                            // takes the same slot. If the label in the active language lacks
                            // "lan", the vanilla button is kept.
                            int btnX = oldButton.m_252754_();
                            int btnY = oldButton.m_252907_();
                            int btnWidth = oldButton.m_5711_();
                            int btnHeight = oldButton.m_93694_();
                            net.minecraft.network.chat.Component btnMessage = oldButton.m_6035_();

                            // The old button is removed before the new one is added, so only one
                            // publish button responds.
                            event.removeListener(oldButton);

                            net.minecraft.client.gui.components.Button customLanButton = net.minecraft.client.gui.components.Button.m_253074_(
                                    btnMessage,
                                    button -> {
                                        // Both boxes are read again at click time, so tempPort and
                                        // tempIp reflect the final text whatever the responders
                                        // last stored.
                                        if (nativeMcBox != null) {
                                            try {
                                                com.jallanor.friendlink.data.FriendWorldData.tempPort = Integer.parseInt(nativeMcBox.m_94155_());
                                            } catch (NumberFormatException e) {
                                                com.jallanor.friendlink.data.FriendWorldData.tempPort = -1;
                                            }
                                        }
                                        if (playitIpBox != null) {
                                            com.jallanor.friendlink.data.FriendWorldData.tempIp = playitIpBox.m_94155_();
                                        }
                                        // Saving happens before the publish attempt, so the chosen
                                        // address and port are stored even when publishing fails.
                                        com.jallanor.friendlink.data.FriendWorldData.saveWorldData(
                                                com.jallanor.friendlink.data.FriendWorldData.tempIp,
                                                com.jallanor.friendlink.data.FriendWorldData.tempPort);

                                        // A positive tempPort is used as is; -1 or 0 falls back to
                                        // HttpUtil.m_13939_(). Example: box text "25570" publishes
                                        // on 25570, while an empty box takes the fallback.
                                        int finalPort = com.jallanor.friendlink.data.FriendWorldData.tempPort > 0
                                                ? com.jallanor.friendlink.data.FriendWorldData.tempPort
                                                : net.minecraft.util.HttpUtil.m_13939_();

                                        boolean success = false;
                                        net.minecraft.client.server.IntegratedServer server = lanScreen.getMinecraft().m_91092_();
                                        // With no integrated server, success stays false: no chat
                                        // line is added and the screen stays open.
                                        if (server != null) {
                                            net.minecraft.world.level.GameType gameMode = server.m_130008_();
                                            boolean allowCommands = server.m_129910_().m_5468_();
                                            // The two values read from the server are passed on
                                            // unchanged together with finalPort; the boolean
                                            // result picks which chat line appears.
                                            success = server.m_7386_(gameMode, allowCommands, finalPort);

                                            if (success) {
                                                String portText = String.valueOf(finalPort);
                                                // The port in the success line is green, copies its
                                                // digits to the clipboard on click, and shows the
                                                // chat.copy.click text on hover.
                                                net.minecraft.network.chat.MutableComponent portComponent = net.minecraft.network.chat.Component.m_237113_(portText).m_130938_(style ->
                                                        style.m_131140_(net.minecraft.ChatFormatting.GREEN)
                                                                .m_131142_(new net.minecraft.network.chat.ClickEvent(net.minecraft.network.chat.ClickEvent.Action.COPY_TO_CLIPBOARD, portText))
                                                                .m_131144_(new net.minecraft.network.chat.HoverEvent(net.minecraft.network.chat.HoverEvent.Action.f_130831_, net.minecraft.network.chat.Component.m_237115_("chat.copy.click")))
                                                );
                                                lanScreen.getMinecraft().f_91065_.m_93076_().m_93785_(
                                                        net.minecraft.network.chat.Component.m_237110_("commands.publish.started", portComponent));
                                            } else {
                                                // Failure is reported in red with the attempted
                                                // port, and the screen stays open so the port can be
                                                // changed and retried.
                                                lanScreen.getMinecraft().f_91065_.m_93076_().m_93785_(
                                                        net.minecraft.network.chat.Component.m_237110_("friendlink.chat.publish_failed", finalPort)
                                                                .m_130940_(net.minecraft.ChatFormatting.RED));
                                            }
                                        }

                                        // SOLO cerramos el menu si el servidor abrio bien
                                        if (success) {
                                            lanScreen.getMinecraft().m_91152_(null);
                                        }
                                    })
                                    .m_252987_(btnX, btnY, btnWidth, btnHeight)
                                    .m_253136_();

                            event.addListener(customLanButton);
                        });
            }

            // PAUSE MENU: iconos grandes en fila vertical
            if (event.getScreen() instanceof net.minecraft.client.gui.screens.PauseScreen pauseScreen) {
                // Both pause icons share this x; y is a quarter of the screen height plus 48.
                int x = pauseScreen.f_96543_ / 2 + 104;
                int y = pauseScreen.f_96544_ / 4 + 48;

                event.addListener(new IconButton(x, y, 24,
                        IconButton.Icon.FRIENDS,
                        b -> Minecraft.m_91087_().m_91152_(new FriendLinkScreen())));

                // Placed 24 below the first icon, matching the 24 given to each, so the two stack
                // into a column.
                event.addListener(new IconButton(x, y + 24, 24,
                        IconButton.Icon.MAIL,
                        b -> Minecraft.m_91087_().m_91152_(new FriendNotificationsScreen())));
            }

            // MENU PRINCIPAL: icono de amigos (abre la lista)
            if (event.getScreen() instanceof net.minecraft.client.gui.screens.TitleScreen titleScreen) {
                // Same column as the pause icons but 4 pixels lower.
                int x = titleScreen.f_96543_ / 2 + 104;
                int y = titleScreen.f_96544_ / 4 + 52;
                event.addListener(new IconButton(x, y, 24,
                        IconButton.Icon.FRIENDS,
                        b -> Minecraft.m_91087_().m_91152_(new FriendLinkScreen())));
            }
        }

        @SubscribeEvent
        public static void onScreenRender(ScreenEvent.Render.Post event) {
            if (event.getScreen() instanceof net.minecraft.client.gui.screens.ShareToLanScreen lanScreen) {
                // Drawn after the screen has rendered; height/2 - 7 and height/2 + 33 put the
                // labels 12 above the height/2 + 5 and height/2 + 45 values used for the two
                // boxes. Other screens get nothing.
                event.getGuiGraphics().m_280056_(
                        lanScreen.getMinecraft().f_91062_,
                        net.minecraft.client.resources.language.I18n.m_118938_("friendlink.share_to_lan.port_label"),
                        lanScreen.f_96543_ / 2 - 100,
                        lanScreen.f_96544_ / 2 - 7,
                        0xFFFFFF,
                        false
                );
                event.getGuiGraphics().m_280056_(
                        lanScreen.getMinecraft().f_91062_,
                        net.minecraft.client.resources.language.I18n.m_118938_("friendlink.share_to_lan.playit_hint"),
                        lanScreen.f_96543_ / 2 - 100,
                        lanScreen.f_96544_ / 2 + 33,
                        0xFFFFFF,
                        false
                );
            }
        }

        @SubscribeEvent
        public static void onPlayerLoggedOut(net.minecraftforge.client.event.ClientPlayerNetworkEvent.LoggingOut event) {
            // Purga el estado en memoria cuando el jugador sale del servidor.
            com.jallanor.friendlink.data.FriendWorldData.clearMemory();
            // Memory data is cleared before the world session is closed; both run on every client
            // logout.
            com.jallanor.friendlink.world.FriendWorldSession.closeWorld();
        }
    }
}
