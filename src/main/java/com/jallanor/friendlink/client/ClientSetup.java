package com.jallanor.friendlink.client;

import com.jallanor.friendlink.client.notifications.FriendNotificationManager;
import com.jallanor.friendlink.network.client.FriendClient;

/**
 * Inicialización única del lado cliente.
 */
public final class ClientSetup {

    private ClientSetup() {}

    /**
     * Runs once from the mod constructor on the client; notifications are loaded before connecting
     * so incoming ones have a loaded store.
     */
    public static void init() {
        FriendNotificationManager.load();  // cargar mensajes persistidos
        FriendClient.tryConnect();               // iniciar conexión al servidor
    }
}
