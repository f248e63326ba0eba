package com.jallanor.friendlink.client.social;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FriendStatusMap {

    private static final Map<String, PlayerStatus> map = new ConcurrentHashMap<>();

    /**
     * Actualiza el estado de un amigo
     */
    public static void update(String name, PlayerStatus status) {
        map.put(name, status);
    }

    /**
     * Devuelve el estado de un amigo
     */
    public static PlayerStatus get(String name) {

        PlayerStatus status = map.get(name);

        // isStillConnected only checks this same map, so right after a non-null get it is true and
        // this branch never removes anything.
        if (status != null && !isStillConnected(name)) {
            map.remove(name);
            return null;
        }

        return status;
    }

    /**
     * Elimina un amigo del mapa
     */
    public static void remove(String name) {
        map.remove(name);
    }

    /**
     * Limpia todo el mapa (inmediato)
     */
    public static void clear() {
        map.clear();
    }

    /**
     * Verifica si el jugador sigue en el mapa
     */
    private static boolean isStillConnected(String name) {
        return map.containsKey(name);
    }
}
