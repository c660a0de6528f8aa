/*
 * Drives the plugin end to end through the stub server, comparing what each batch of console lines
 * prints to standard output with the expected text. The run helper builds one Server per test on
 * first use, in a temporary folder. It loads the plugin from the test class path and redirects
 * System.out into a buffer that is cleared before each batch. Setting server back to null makes
 * the next run reload the plugin on the same folder.
 */
package com.p0358.simpleslap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SimpleSlapTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    private String run(String... lines) throws Exception {
        out.reset();
        if (server == null) {
            System.setOut(new PrintStream(out, true));
            server = new Server(folder.getRoot());
            server.load(getClass().getClassLoader());
        }
        for (String line : lines) {
            server.console(line);
        }
        return out.toString();
    }

    @Test
    public void mainShowsTheNotice() throws Exception {
        File err = folder.newFile();
        Process main = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), Main.class.getName()).redirectError(err).start();
        // After four seconds the child JVM must still be running, and its error output must begin
        // with the notice.
        Thread.sleep(4000);
        assertTrue(main.isAlive());
        main.destroy();
        assertTrue(Files.readString(err.toPath()).startsWith("This is a Bukkit plugin!"));
    }

    @Test
    public void enablingWritesTheDefaultsOrReadsTheSettings() throws Exception {
        assertEquals("[SimpleSlap] Enabled.\n", run());
        Path config = folder.getRoot().toPath().resolve("plugins/SimpleSlap/config.yml");
        assertEquals("{jump: true, slapCreativePlayersToo: true, defaultSlapHP: 1, logSlapToConsole: true}\n",
                Files.readString(config));
        assertEquals("[SimpleSlap] Disabled.\n", run("stop"));
        String settings = "jump: false\nslapCreativePlayersToo: false\ndefaultSlapHP: 4\nlogSlapToConsole: false\n";
        Files.writeString(config, settings);
        // Makes the next run build a new Server and reload the plugin, which then reads the edited
        // file.
        server = null;
        // With defaultSlapHP 4, Steve goes from 20.0 to 16.0; jump false leaves no moved line,
        // logSlapToConsole false leaves no log line, and the disabled Creative option makes
        // slapall refuse.
        assertTrue(run("join Steve", "slap Steve", "gamemode creative Steve", "slapall").endsWith("\nSteve health 20.0 ->"
                + " 16.0\n§7Slapping Steve§7 with 4 hp...\n[Steve] §7You are slapped by CONSOLE§7 with 4 hp!\nSteve game mode "
                + "SURVIVAL -> CREATIVE\n§cYou can't slap §7Steve§c, because Creative slapping is disabled in config...\n"));
        assertEquals(settings, Files.readString(config));
    }

    @Test
    public void consoleSlaps() throws Exception {
        // Slapping with 2 HP takes Steve from 20.0 to 18.0 and lifts him from y 64 to 65, then
        // logs once.
        assertEquals("[SimpleSlap] Enabled.\n§cUsage: /slap <player> [hp]\n§cWrong HP!\n§cWrong HP (you can't add HP with -1)!"
                + " To slap with 0 HP, use 0...\n§cWrong player!\nUsage: /slap <player> [hp]\nSteve health 20.0 -> 18.0\n"
                + "Steve moved to 0.0,65.0,0.0\n§7Slapping Steve§7 with 2 hp...\n[Steve] §7You are slapped by CONSOLE§7 with "
                + "2 hp!\n[SimpleSlap] CONSOLE slapped Steve with 2 HP!\n",
                run("join Steve", "slap", "slap Steve x", "slap Steve -1", "slap Bob", "slap Steve 2"));
    }

    @Test
    public void slapAllSwitchesCreativePlayersAndLogsOnce() throws Exception {
        assertTrue(run("slapall", "slapall x").endsWith("\nServer is empty! :(\n§cWrong HP!\n"));
        String said = run("join Steve", "join Alex", "gamemode creative Alex", "slapall 2");
        assertTrue(said.contains("Steve health 20.0 -> 18.0\n") && said.contains("Alex game mode CREATIVE -> SURVIVAL\n"
                + "Alex health 20.0 -> 18.0\nAlex game mode SURVIVAL -> CREATIVE\n"));
        assertTrue(said.endsWith("hp!\n[SimpleSlap] CONSOLE slapped all players with 2 HP!\n"));
        // Two pieces means the tag appears exactly once, so there is one log line for all players.
        assertEquals(2, said.split("SimpleSlap").length);
    }

    @Test
    public void chatLinesSlap() throws Exception {
        String hits = run("join Steve", "join Alex", "op Steve", "chat Steve slap Alex 3", "chat Steve slapall");
        // Steve is op, slapall without HP uses the default 1, and no <name> line means both chat
        // messages were cancelled.
        assertTrue(hits.contains("Alex health 20.0 -> 17.0\n") && hits.contains("Steve health 20.0 -> 19.0\n")
                && hits.contains("Alex health 17.0 -> 16.0\n") && !hits.contains("<"));
        assertEquals("[Steve] §cUsage: slap <player> [hp]\n[Steve] §cWrong HP!\n",
                run("chat Steve slap", "chat Steve slapall x"));
        // Alex isn't op, so the Permission stub denies him, and the refused chat line is then
        // echoed as normal chat.
        assertEquals("[Alex] §cYou don't have permission\n[SimpleSlap] Alex don't have permission for this command!\n"
                + "<Alex> slap Steve\n", run("chat Alex slap Steve"));
        assertTrue(run("chat Alex /slap Steve").startsWith("[Alex] §cYou don't have permission\n"));
    }
}
