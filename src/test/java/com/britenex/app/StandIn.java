package com.britenex.app;

import java.net.InetSocketAddress;
import java.net.Socket;

/** The backend stand-in that `mvn test` starts beside the tests (stubs/server). */
public final class StandIn {

    private StandIn() {
    }

    /** Waits until the stand-in listens on 443 (it compiles from source when Maven starts it). */
    public static void await() throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(System.getProperty("standin.ip", "127.0.0.1"), 443), 500);
                return;
            } catch (Exception notYet) {
                Thread.sleep(250);
            }
        }
        throw new AssertionError("stand-in server did not start");
    }
}
