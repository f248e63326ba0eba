// Stand-in (stubs/) of the game's client launcher: --username, --gameDir, --userProperties. Loads the
// mods, opens the title screen and runs the client at 20 ticks a second until stopped. Commands on
// standard input stand in for the mouse and keyboard (one a line):
//   click X Y | type TEXT | key LETTER|escape|CODE | drop PATH | chat TEXT | world NAME | leave | dump | quit
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class Main {
    public static void main(String[] args) throws Exception {
        String username = "Player", gameDir = ".", userProperties = "{}";
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--username" -> username = args[i + 1];
                case "--gameDir" -> gameDir = args[i + 1];
                case "--userProperties" -> userProperties = args[i + 1];
                default -> System.out.println("[Client] Ignoring " + args[i]);
            }
        }
        Minecraft mc = Minecraft.boot(username, new File(gameDir), userProperties);
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String command = line.trim();
                    // Commands run through mc.execute, on the thread of the loop below; the game's
                    // launcher reads none from standard input.
                    if (!command.isEmpty()) mc.execute(() -> run(mc, command));
                }
            } catch (Exception ignored) {
            }
        }, "Console");
        console.setDaemon(true);
        console.start();
        while (true) {
            long start = System.currentTimeMillis();
            mc.tick();
            // One frame is drawn per tick here; the game renders frames apart from its 20 ticks a
            // second.
            mc.frame();
            Thread.sleep(Math.max(1, 50 - (System.currentTimeMillis() - start)));
        }
    }

    private static void run(Minecraft mc, String command) {
        String[] p = command.split(" ", 2);
        String arg = p.length > 1 ? p[1] : "";
        switch (p[0]) {
            case "click" -> mc.click(Integer.parseInt(arg.split(" ")[0]), Integer.parseInt(arg.split(" ")[1]));
            case "type" -> mc.type(arg);
            case "key" -> mc.pressKey(arg.equalsIgnoreCase("escape") ? Minecraft.KEY_ESCAPE
                    : arg.length() == 1 ? Character.toUpperCase(arg.charAt(0)) : Integer.parseInt(arg));
            case "drop" -> mc.dropFiles(List.of(Path.of(arg)));
            case "chat" -> mc.receiveChat(Component.m_237113_(arg));
            case "world" -> mc.openWorld(arg.isEmpty() ? "New World" : arg);
            case "leave" -> mc.leaveWorld();
            case "dump" -> {
                System.out.println("[Client] Screen " + (mc.f_91080_ == null ? "none" : mc.f_91080_.getClass().getSimpleName() + ": " + Minecraft.describe(mc.f_91080_)));
                System.out.println("[Client] On screen: " + String.join(" | ", mc.frameText()));
            }
            case "quit" -> System.exit(0);
            default -> System.out.println("[Client] Unknown command: " + command);
        }
    }
}
