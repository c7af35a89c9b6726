package com.selnovio.doctor;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * Runs the server stand-in (stubs/server/StandInServer.java) for a test, on a copy of
 * stubs/server/data that the test may add answers to, and points the app at it (api.host).
 * Start it before the application is created (in @BeforeClass).
 */
public class StandIn {
    private final Process process;
    public final Path data;
    private final StringBuffer log = new StringBuffer();

    public StandIn() throws Exception {
        // Tests write answers into a temporary copy, so stubs/server/data itself is never changed
        // and every StandIn starts from the same files.
        data = Files.createTempDirectory("standin");
        Path source = new File("stubs/server/data").toPath();
        try (Stream<Path> files = Files.walk(source)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                // Files.walk visits a directory before its contents, so each directory exists
                // before files are copied into it.
                Path to = data.resolve(source.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(to);
                else Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        int port;
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        // This runs the single source file with the same JDK as the tests: the port first, then
        // the data directory.
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/server/StandInServer.java", String.valueOf(port), data.toString())
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        // The output is drained on its own thread so the child never blocks on a full pipe. The
        // log is a StringBuffer because this thread writes it while the test thread reads it.
        Thread reader = new Thread(() -> {
            try { for (String line; (line = out.readLine()) != null; ) log.append(line).append('\n'); }
            catch (Exception ignored) { }
        });
        reader.setDaemon(true);
        reader.start();
        // This waits up to 200 × 50 ms = 10 s for the first output line, taken as the server being
        // up. After that the constructor goes on regardless.
        for (int i = 0; i < 200 && log.length() == 0; i++) Thread.sleep(50);
        // This must be set before the application is created, since that is where the app picks up
        // api.host.
        System.setProperty("api.host", "http://127.0.0.1:" + port);
    }

    /** Writes (or replaces) the answer for a request path, e.g. "ms/api/x/y" → data/ms/api/x/y.json. */
    public void answer(String path, String json) throws Exception {
        Path file = data.resolve(path + ".json");
        Files.createDirectories(file.getParent());
        Files.write(file, json.getBytes(StandardCharsets.UTF_8));
    }

    /** Everything the stand-in printed: one entry per request with its method, path, query and body. */
    public String requests() {
        return log.toString();
    }

    /** The last request whose first line (method, path and query) holds the path, as printed with its body; or null. */
    public String request(String path) {
        String found = null;
        // Each "--> " marker starts a request, so a block's first line is that request's method,
        // path and query.
        for (String block : requests().split("--> ")) {
            // A later match overwrites an earlier one, so the last matching request wins.
            if (block.split("\n", 2)[0].contains(path)) found = block;
        }
        return found;
    }

    /** How many requests' first lines hold the path. */
    public int count(String path) {
        int n = 0;
        for (String block : requests().split("--> ")) {
            if (block.split("\n", 2)[0].contains(path)) n++;
        }
        return n;
    }

    public void stop() {
        process.destroy();
    }
}
