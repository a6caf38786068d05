/*
 * The native start (test scope): the console host with the native-game stand-in (NativeGame) in
 * place of the launcher, the SDK reading the config asset with proxyType 1 so that its answers go to
 * the native side. -Dnative.entry=runGL picks BossNative_runGL. The game's commands go to NativeGame,
 * the player's to Host.command.
 */
package com.cyvoro.stubs;

import android.content.Intent;

import com.belnerel.gamesdk.Fresh;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class NativeConsoleHost {

    @Test
    public void console() throws Exception {
        StandInServer.start();
        Host host = new Host(System.out);
        Fresh.config(Fresh.asset(host.app(), "proxyType", "1"));
        host.start(new Intent(host.app(), NativeGame.class).putExtra("entry", System.getProperty("native.entry", "BossNative")), -1);
        host.follow();
        final NativeGame game = host.find(NativeGame.class);
        ConsoleHost.serve(host, line -> game.command(line) || host.command(line));
    }
}
