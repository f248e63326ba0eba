// Stand-in (stubs/) of the loader: finds each mod through META-INF/mods.toml on the classpath,
// constructs its @Mod class, registers its client @Mod.EventBusSubscriber classes on the game bus
// (FORGE) or on the mod's own bus (MOD), then posts RegisterKeyMappingsEvent on each mod bus.
package net.minecraftforge.fml;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class ModLoader {
    /**
     * Only a double-quoted modId on a single line matches, whereas Forge reads mods.toml as full
     * TOML.
     */
    private static final Pattern MOD_ID = Pattern.compile("^\\s*modId\\s*=\\s*\"([^\"]+)\"");
    private static final Map<String, IEventBus> modBuses = new LinkedHashMap<>();

    private ModLoader() {}

    public static void loadMods() throws Exception {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        Enumeration<URL> tomls = cl.getResources("META-INF/mods.toml");
        while (tomls.hasMoreElements()) {
            URL toml = tomls.nextElement();
            List<Class<?>> classes = scan(toml, cl);
            for (String id : modIds(toml)) {
                IEventBus bus = IEventBus.create();
                modBuses.put(id, bus);
                for (Class<?> c : classes) {
                    Mod mod = c.getAnnotation(Mod.class);
                    // A throwing constructor ends loadMods here, whereas Forge gathers mod errors
                    // and reports them on its loading error screen.
                    if (mod != null && mod.value().equals(id)) c.getDeclaredConstructor().newInstance();
                }
                for (Class<?> c : classes) {
                    Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
                    if (sub == null || !Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) continue;
                    if (!sub.modid().isEmpty() && !sub.modid().equals(id)) continue;
                    (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? bus : MinecraftForge.EVENT_BUS).register(c);
                }
                System.out.println("[ModLoader] Loaded mod " + id);
            }
        }
        ModList.setLoaded(new ArrayList<>(modBuses.keySet()));
        for (IEventBus bus : modBuses.values()) bus.post(new RegisterKeyMappingsEvent(Minecraft.m_91087_().f_91066_));
    }

    /** Mod ids of the [[mods]] sections of a mods.toml (the dependency sections name other mods). */
    private static List<String> modIds(URL toml) throws IOException {
        List<String> ids = new ArrayList<>();
        boolean inMods = false;
        for (String line : new String(toml.openStream().readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
            if (line.trim().startsWith("[")) inMods = line.trim().equals("[[mods]]");
            Matcher m = MOD_ID.matcher(line);
            if (inMods && m.find()) ids.add(m.group(1));
        }
        return ids;
    }

    /** Every class of the folder or jar that holds this mods.toml. */
    private static List<Class<?>> scan(URL toml, ClassLoader cl) throws Exception {
        List<String> names = new ArrayList<>();
        if (toml.getProtocol().equals("jar")) {
            try (JarFile jar = ((JarURLConnection) toml.openConnection()).getJarFile()) {
                jar.stream().map(e -> e.getName()).filter(n -> n.endsWith(".class")).forEach(names::add);
            }
        } else {
            Path root = Path.of(toml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(p -> p.toString().endsWith(".class"))
                        .forEach(p -> names.add(root.relativize(p).toString().replace('\\', '/')));
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String n : names) {
            if (n.endsWith("module-info.class")) continue;
            try {
                classes.add(Class.forName(n.substring(0, n.length() - 6).replace('/', '.'), false, cl));
            } catch (Throwable ignored) {
                // a class that can't be loaded here is not a mod class
            }
        }
        return classes;
    }
}
