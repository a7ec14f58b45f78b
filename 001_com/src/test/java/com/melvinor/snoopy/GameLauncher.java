package com.melvinor.snoopy;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * Not a test: starts the game in the Robolectric host (device set up, expansion file in place) and
 * prints what its screen shows, then does the GL thread's part (the host has no GL) so the engine
 * is created and renders a few frames. Excluded from the normal run; see README.md for the command.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

    /** The process's own stdout, where the engine stand-in prints too, so that the lines keep their order. */
    private static final PrintStream OUT = new PrintStream(new FileOutputStream(FileDescriptor.out), true);

    @Test
    public void launch() throws Exception {
        // visible() attaches the window, so the view visibilities dumped below are meaningful.
        SnoopysStreetFairActivity game = Game.start().visible().get();
        OUT.println("== " + game.getClass().getSimpleName() + " on screen ==");
        dump(game.getWindow().getDecorView());
        OUT.println("== the GL thread's part: surface created and sized, 3 frames ==");
        // Every GL call returns null. That is enough for void calls, but a GL call returning a
        // primitive would throw a NullPointerException when the null is unboxed.
        Game.drawFrames(game, (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> null), 3);
    }

    private static void dump(View v) {
        // An invisible view hides its whole subtree, so none of it is printed.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) OUT.println(v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        else if (v instanceof ImageView || v instanceof android.opengl.GLSurfaceView) OUT.println(v.getClass().getSimpleName());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i));
        }
    }
}
