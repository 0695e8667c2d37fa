/*
 * Launches StandInServer as a child java process, passing the json.jar from stub.dir, data.json
 * and server.p12, and blocks reading its merged output until it prints ready. Lines before ready
 * are echoed. End of stream first means the process died, and start throws. standin.running is set
 * only after success, so later calls return at once.
 */
package com.dalvirio.hazem.movie;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/** Starts stubs/StandInServer.java once per JVM, in its own process, and stops it when the JVM ends. */
public final class StandIn {

    public static synchronized void start() throws Exception {
        if (System.getProperty("standin.running") != null) {
            return;
        }
        String stubDir = System.getProperty("stub.dir");
        String stubSrc = System.getProperty("stub.src");
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process server = new ProcessBuilder(java, "-cp", stubDir + "/json.jar", stubSrc + "/StandInServer.java",
                stubSrc + "/data.json", stubDir + "/server.p12").redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        for (String line = out.readLine(); !"ready".equals(line); line = out.readLine()) {
            if (line == null) {
                throw new IllegalStateException("the stand-in server did not start");
            }
            System.out.println(line);
        }
        // The server exits on its own only when its standard input closes, so the hook destroys it
        // when the JVM ends.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        System.setProperty("standin.running", "true");
    }
}
