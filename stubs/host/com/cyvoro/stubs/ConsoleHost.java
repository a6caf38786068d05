/*
 * The start (test scope): a Robolectric-hosted console for the game. It starts the stand-in server
 * and the launcher activity, then reads command lines from standard input while the app runs (see
 * Host.command). Run it outside surefire, which does not pass standard input on: see README.
 */
package com.cyvoro.stubs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class ConsoleHost {

    static final String EOF = "\u0000eof";

    @Test
    public void console() throws Exception {
        StandInServer.start();
        Host host = new Host(System.out);
        host.launch();
        serve(host, host::command);
    }

    /** Reads command lines while the app runs, handing each to commands until it answers false (quit) or input ends. */
    static void serve(Host host, Predicate<String> commands) throws Exception {
        final LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<String>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.put(line);
                }
            } catch (Exception e) {
                System.out.println("host: input closed: " + e);
            }
            lines.add(EOF);
        });
        reader.setDaemon(true);
        reader.start();
        System.out.println("host: ready");
        while (true) {
            String line = lines.poll(Host.TICK_MS, TimeUnit.MILLISECONDS);
            if (line == null) {
                host.tick();
                continue;
            }
            if (line.equals(EOF) || !commands.test(line)) {
                break;
            }
            host.follow();
        }
    }
}
