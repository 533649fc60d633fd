package dev.randomly.anticheat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Starts the server as the README does (the stand-in loader's Launcher, in its own JVM, since
 * Mixin's environment is global to a JVM), sends it console lines and collects what it prints.
 */
public final class ServerRun {
    private final Process process;
    private final Writer input;
    /**
     * A StringBuffer, because the reader thread appends while the test thread searches it.
     */
    private final StringBuffer output = new StringBuffer();
    private final Thread reader;

    public ServerRun(Path runDir, String... jvmOptions) throws IOException {
        List<String> command = new ArrayList<>();
        command.add(Path.of(System.getProperty("java.home"), "bin", "java").toString());
        // Options go before -cp so the child JVM takes them, rather than the Launcher receiving
        // them as arguments.
        command.addAll(List.of(jvmOptions));
        command.addAll(List.of("-cp", System.getProperty("java.class.path"), "net.fabricmc.loader.impl.Launcher", runDir.toString()));
        // Merging stderr into stdout keeps log lines and console output in one ordered stream, as
        // the asserts expect.
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        input = process.outputWriter(StandardCharsets.UTF_8);
        // Reading continuously keeps the child from blocking on a full output pipe.
        reader = Thread.ofVirtual().start(() -> {
            try (BufferedReader lines = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                lines.lines().forEach(line -> output.append(line).append('\n'));
            } catch (IOException ignored) {
                // the server is gone; what it printed is kept
            }
        });
    }

    /** Sends console lines and waits until the output holds the given text. */
    public ServerRun sendAndAwait(String lines, String text) throws IOException, InterruptedException {
        // Only output after this point counts, so text printed before the send cannot satisfy the
        // wait.
        int from = output.length();
        input.write(lines + "\n");
        input.flush();
        // Polls every 20 ms for up to 30 s, and fails early if the server process has exited.
        for (long end = System.currentTimeMillis() + 30_000; output.indexOf(text, from) < 0; Thread.sleep(20)) {
            if (System.currentTimeMillis() > end || !process.isAlive()) {
                throw new AssertionError("no '" + text + "' in:\n" + output);
            }
        }
        return this;
    }

    /** Sends the lines and stop, waits for a clean exit and returns everything printed. */
    public String stop(String lines) throws IOException, InterruptedException {
        input.write(lines + "\nstop\n");
        // Closing stdin ends the console input after stop.
        input.close();
        // A run longer than 60 s or a non-zero exit fails with everything printed so far.
        if (!process.waitFor(60, TimeUnit.SECONDS) || process.exitValue() != 0) {
            throw new AssertionError("server failed:\n" + output);
        }
        // Joining the reader ensures the last lines are in output before it is returned.
        reader.join();
        return output.toString();
    }

    public static String run(Path runDir, String script, String... jvmOptions) throws IOException, InterruptedException {
        return new ServerRun(runDir, jvmOptions).stop(script);
    }

    /** Writes the mod's config file in the run folder. */
    public static void config(Path runDir, String json) throws IOException {
        java.nio.file.Files.createDirectories(runDir.resolve("config"));
        java.nio.file.Files.writeString(runDir.resolve("config/randomly-anticheat.json"), json);
    }

    /** The UUID the console gives a player who joins under that name. */
    public static UUID uuid(String name) {
        // This is the name-based offline-mode scheme, so a test can predict a player's UUID from
        // the name alone.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }
}
