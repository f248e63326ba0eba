package com.jallanor.friendlink.client.notifications;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Sistema de notificaciones de invitaciones a mundos y solicitudes de amistad.
 *
 * FUNCIONALIDAD:
 * - Almacena invitaciones que el usuario recibió
 * - Se persisten en archivo .txt
 * - Se muestran en la lista de notificaciones
 * - También almacena notificaciones de "solicitud de amigos recibida"
 *
 * FORMATO DE ARCHIVO (friendlink_notifications.txt):
 * - Invitaciones: "username|worldAddress|WORLD_INVITE"
 * - Solicitudes: "username|emptyAddress|FRIEND_REQUEST"
 */
public class FriendNotificationManager {
    
    /**
     * Tipos de notificaciones soportados.
     */
    public enum Type {
        WORLD_INVITE,      // Invitación a un mundo (incluye dirección para conectar)
        FRIEND_REQUEST     // Solicitud de amistad (sin dirección, solo el nombre del emisor)
    }
    
    /**
     * Representa una notificación recibida.
     * 
     * Campos:
     * - from: Nombre del jugador que envió
     * - address: Dirección del mundo (vacía si es FRIEND_REQUEST)
     * - type: Tipo de notificación (WORLD_INVITE o FRIEND_REQUEST)
     */
    public static class Notification {
        public String from;       // Nombre de quien lo envió
        public String address;    // Dirección del mundo al que se invita (vacía para FRIEND_REQUEST)
        public Type type;         // Tipo de notificación

        public Notification(String from, String address, Type type) {
            this.from = from;
            this.address = address;
            this.type = type;
        }
    }

    // Fichero de persistencia, guardado en /config de Minecraft (Forge)
    private static final File FILE = FMLPaths.CONFIGDIR.get()
            .resolve("friendlink_notifications.txt")
            .toFile();

    // Lista en memoria de notificaciones
    public static final List<Notification> notifications = new ArrayList<>();

    // ============================================================
    // 🔹 Métodos para añadir / eliminar / guardar
    // ============================================================

    /** Añade una nueva invitación a la lista y la guarda */
    public static void add(String from, String address) {
        // World invites are not de-duplicated; the same sender can appear several times.
        Notification n = new Notification(from, address, Type.WORLD_INVITE);
        notifications.add(n);
        save();
    }

    /** Añade una nueva solicitud de amistad a la lista y la guarda */
    public static void addFriendRequest(String from) {
        // Evitar duplicados de solicitudes del mismo usuario
        boolean alreadyExists = notifications.stream()
                .anyMatch(n -> n.type == Type.FRIEND_REQUEST && n.from.equalsIgnoreCase(from));
        // Duplicate check is case-insensitive on the sender, matching removeFriendRequestFrom, so
        // both treat "Bob" and "bob" as one request.
        if (alreadyExists) return;
        
        Notification n = new Notification(from, "", Type.FRIEND_REQUEST);
        notifications.add(n);
        save();
    }

    /** Elimina una invitación (por ejemplo, una vez aceptada) */
    public static void remove(Notification n) {
        // Removes by identity, so the caller must pass the same Notification object taken from the
        // list.
        notifications.remove(n);
        save();
    }

    /** Elimina la solicitud de amistad de un usuario específico */
    public static void removeFriendRequestFrom(String from) {
        // Removes every friend request from that sender, ignoring case; invites from the same
        // sender are kept.
        notifications.removeIf(n -> 
            n.type == Type.FRIEND_REQUEST && n.from.equalsIgnoreCase(from)
        );
        save();
    }

    /** Guarda todas las notificaciones actuales en el archivo */
    public static void save() {
        try {
            // Creates the config folder on first save; without it the FileWriter would fail and
            // the exception would be swallowed.
            FILE.getParentFile().mkdirs();
            PrintWriter writer = new PrintWriter(new FileWriter(FILE));
            for (Notification n : notifications)
                writer.println(n.from + "|" + n.address + "|" + n.type);
            writer.close();
        } catch (Exception ignored) {}
    }

    /** Carga las notificaciones desde el archivo */
    public static void load() {
        // Clearing first makes load a full replace: a missing or unreadable file leaves the list
        // empty, not stale.
        notifications.clear();
        if (!FILE.exists()) return;

        try {
            BufferedReader reader = new BufferedReader(new FileReader(FILE));
            String line;
            while ((line = reader.readLine()) != null) {
                // An address containing "|" yields more than three parts and the line is silently
                // dropped, since only lengths 2 and 3 are handled.
                String[] parts = line.split("\\|");
                
                // Ignorar líneas inválidas
                if (parts.length < 2 || parts[0].trim().isEmpty() || parts[0].equals("?"))
                    continue;
                
                // A third field that is not a known type name falls back to WORLD_INVITE, so a
                // damaged line still loads as an invite.
                if (parts.length == 3) {
                    // Formato con tipo
                    Type type;
                    try {
                        type = Type.valueOf(parts[2]);
                    } catch (Exception e) {
                        type = Type.WORLD_INVITE; // Fallback por si el tipo es inválido
                    }
                    notifications.add(new Notification(parts[0], parts[1], type));
                } else if (parts.length == 2) {
                    // Formato sin tipo: se trata como invitación
                    notifications.add(new Notification(parts[0], parts[1], Type.WORLD_INVITE));
                }
            }
            reader.close();
        } catch (Exception ignored) {}
    }
}
