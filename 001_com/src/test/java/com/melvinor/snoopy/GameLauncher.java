package com.melvinor.snoopy;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: starts the game in the Robolectric host (device set up, expansion file in place) and
 * prints what its screen shows. Excluded from the normal run; see README.md for the command.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

    @Test
    public void launch() throws Exception {
        SnoopysStreetFairActivity game = Game.start().visible().get();
        System.out.println("== " + game.getClass().getSimpleName() + " on screen ==");
        dump(game.getWindow().getDecorView());
    }

    private static void dump(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) System.out.println(v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        else if (v instanceof ImageView || v instanceof android.opengl.GLSurfaceView) System.out.println(v.getClass().getSimpleName());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i));
        }
    }
}
