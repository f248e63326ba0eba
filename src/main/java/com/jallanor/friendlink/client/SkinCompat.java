package com.jallanor.friendlink.client;

import com.mojang.logging.LogUtils;

import java.util.HashSet;
import java.util.Set;

import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;

/**
 * Detección de conflictos de skins (otro mod las reemplaza) y
 * auto-desactivación por errores repetidos.
 */
public final class SkinCompat {

    private static final Logger LOG = LogUtils.getLogger();

    /** Mods conocidos que sustituyen el rendering/selección de skins (ajustable sin cambios de lógica). */
    private static final String[] SKIN_MODS = {"customskinloader"};

    /**
     * Null means not yet checked; the check repeats until ModList is available, and the result is
     * then cached for the session.
     */
    private static Boolean conflict = null;
    /**
     * Volatile so that once disabled after errors, every thread sees it; the error counter itself
     * is not synchronised.
     */
    private static volatile boolean disabledByError = false;
    private static int errors = 0;
    private static final Set<String> announced = new HashSet<>();
    private static final Set<String> noted = new HashSet<>();

    private SkinCompat() {}

    /** Registra el mensaje una sola vez por id para no inundar el log. */
    public static void debugOnce(String id, String msg) {
        if (noted.add(id)) LOG.info("[FriendLink Skins] " + msg);
    }

    /** {@code true} si debemos aplicar la skin sincronizada (sin otro mod de skins ni errores). */
    public static boolean shouldOverride() {
        if (disabledByError) return false;
        if (conflict == null) {
            try {
                ModList ml = ModList.get();
                if (ml == null) return false; // aún no inicializado: consultar más tarde sin cachear
                boolean found = false;
                for (String id : SKIN_MODS) {
                    if (ml.isLoaded(id)) {
                        found = true;
                        LOG.info("[FriendLink Skins] Detectado el mod '{}': no se reemplazaran skins para evitar conflictos.", id);
                    }
                }
                conflict = found;
            } catch (Throwable t) {
                // Any failure during detection counts as no conflict, and that answer is cached as
                // well.
                conflict = false;
            }
        }
        return !conflict;
    }

    /** Llamar ante un error en el reemplazo de skins; se auto-desactiva tras varios errores. */
    public static void reportError(Throwable t) {
        errors++;
        LOG.warn("[FriendLink Skins] error en el reemplazo de skins (" + errors + "/3)", t);
        // The third reported error turns skin replacement off for the rest of the session; it is
        // never re-enabled.
        if (errors >= 3) {
            disabledByError = true;
            LOG.warn("[FriendLink Skins] reemplazo de skins DESACTIVADO por errores repetidos.");
        }
    }

    /** Confirma, una vez por jugador, que su skin sincronizada se está aplicando. */
    public static void announce(String playerName) {
        if (announced.add(playerName)) {
            LOG.info("[FriendLink Skins] skin sincronizada aplicada en el mundo a: {}", playerName);
        }
    }
}
