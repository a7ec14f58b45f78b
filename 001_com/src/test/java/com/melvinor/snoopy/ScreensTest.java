/*
 * Drives the game's engine-facing screens from CC_Android calls after a full Game.start: alert,
 * progress and text dialogs, the back-key exit, help and about pages, the picture gallery, e-cards
 * sent by mail, the referral screen and opening a link. Many calls hand their work to the main
 * thread, so the tests run the main looper through Game.engine or Game.waitFor before checking.
 * Activities the game starts are taken from the shadow's started-activity queue and built by hand
 * from the captured Intent, since the host does not launch them. What the engine is told is
 * checked as lines in the engine log.
 */
package com.melvinor.snoopy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private SnoopysStreetFairActivity game;

    @Before
    public void startGame() throws Exception {
        game = Game.start().get();
    }

    /**
     * Waits until the game has started an activity, then takes its Intent off the queue, so that
     * the next call sees only later starts.
     */
    private Intent started() {
        Game.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        return shadowOf(game).getNextStartedActivity();
    }

    /**
     * Searches direct children only and returns the first match, or null when there is none.
     */
    private static <T extends View> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) return type.cast(child);
        }
        return null;
    }

    @Test
    public void engineDialogs() throws Exception {
        // Game.engine is called here for its main-looper idle, which lets the posted dialog work
        // run before the dialog is checked.
        CC_Android.fromNative_showAlertDialog("Saved", "Your fair is saved.");
        Game.engine();
        AlertDialog alert = SnoopysStreetFairActivity.alertDialog;
        assertTrue(alert.isShowing());
        assertEquals("Your fair is saved.", shadowOf(alert).getMessage().toString());
        // A second alert is expected to reuse the same alertDialog and only replace its message.
        CC_Android.fromNative_showAlertDialog("Saved", "Saved again.");
        Game.engine();
        assertEquals("Saved again.", shadowOf(alert).getMessage().toString());

        // A value of 1 shows the progress dialog and 0 hides it.
        CC_Android.fromNative_ProgressBar(1);
        Game.engine();
        ProgressDialog progress = SnoopysStreetFairActivity.progressDialog;
        assertTrue(progress.isShowing());
        assertEquals("Loading, please wait.", shadowOf(progress).getMessage().toString());
        CC_Android.fromNative_ProgressBar(0);
        Game.engine();
        assertFalse(progress.isShowing());

        // Dialog 2 shows the mWarning notice; cancelAlert is expected to dismiss mAlert with no
        // looper run in between.
        CC_Android.fromNative_DisplayDialog(2);
        Game.engine();
        assertEquals(SnoopysStreetFairActivity.mWarning, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        CC_Android.fromNative_cancelAlert();
        assertFalse(SnoopysStreetFairActivity.mAlert.isShowing());

        CC_Android.fromNative_LaunchRefferalActivity();
        Game.engine();
        AlertDialog box = SnoopysStreetFairActivity.textDialog;
        EditText input = (EditText) shadowOf(box).getView();
        // The box's filter rejects "abc$1" whole, leaving the field empty, but keeps "AB-12"; the
        // positive button passes the text to the engine.
        input.setText("abc$1");
        assertEquals("", input.getText().toString());
        input.setText("AB-12");
        box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Game.engine().contains("referralCode(AB-12)"));
    }

    @Test
    public void backAsksTheEngineThenConfirmsTheExit() throws Exception {
        // The first back press asks the engine and shows the quit confirmation; the negative
        // button only dismisses it.
        game.onBackPressed();
        assertTrue(Game.engine().contains("handleBackButton()"));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you really want to quit the game?", shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Game.engine();
        assertFalse(exit.isShowing());

        game.onBackPressed();
        exit = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button on the second confirmation tells the engine to exit and finishes the
        // activity.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        try {
            Game.engine();
        } catch (NoSuchMethodError e) {
            // System.runFinalizersOnExit is gone from this host's Java, which stops the exit there.
        }
        assertTrue(Game.engine().contains("handleExit()"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void helpAndAboutPages() {
        // The page opens on help with the help button selected; each button switches the loaded
        // page and the selection, and the back arrow finishes the screen.
        CC_Android.fromNative_ShowHelpPage();
        ActivityController<WebViewActivity> help = Robolectric.buildActivity(WebViewActivity.class, started()).setup();
        WebView page = find(help.get().findViewById(R.id.webViewLayout), WebView.class);
        Button helpButton = help.get().findViewById(R.id.helpButton);
        Button aboutButton = help.get().findViewById(R.id.aboutButton);
        assertEquals("file:///android_asset/html/Snoopys_Street_Fair_Help_Page.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(helpButton.isSelected());
        aboutButton.performClick();
        assertEquals("file:///android_asset/html/Snoopys_Street_Fair_About_Page.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(aboutButton.isSelected());
        assertFalse(helpButton.isSelected());
        helpButton.performClick();
        assertTrue(helpButton.isSelected());
        help.get().findViewById(R.id.backArrowBtn1).performClick();
        assertTrue(help.get().isFinishing());
    }

    @Test
    public void galleryWrapsAroundItsPictures() {
        // Starting at index 1 shows b; two steps right wrap past c to a, and one step left from a
        // wraps to c.
        CC_Android.fromNative_LaunchGallery(new Object[]{"file:///a.png", "file:///b.png", "file:///c.png"}, 1);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, started()).setup().get();
        ImageWebView pictures = find(gallery.findViewById(R.id.mainLayout), ImageWebView.class);
        assertEquals("file:///b.png", shadowOf(pictures).getLastLoadedUrl());
        gallery.findViewById(R.id.rightArrowBtn).performClick();
        gallery.findViewById(R.id.rightArrowBtn).performClick();
        assertEquals("file:///a.png", shadowOf(pictures).getLastLoadedUrl());
        gallery.findViewById(R.id.leftArrowBtn).performClick();
        assertEquals("file:///c.png", shadowOf(pictures).getLastLoadedUrl());

        // With a single picture both arrows are hidden, as there is nowhere to move.
        CC_Android.fromNative_LaunchGallery(new Object[]{"file:///only.png"}, 0);
        gallery = Robolectric.buildActivity(GalleryActivity.class, started()).setup().get();
        assertEquals(View.INVISIBLE, gallery.findViewById(R.id.leftArrowBtn).getVisibility());
        assertEquals(View.INVISIBLE, gallery.findViewById(R.id.rightArrowBtn).getVisibility());
    }

    @Test
    public void eCardsBrowseAndGoOutByEmail() {
        CC_Android.fromNative_LaunchCardsGallery();
        ActivityController<EmailGalleryActivity> cards = Robolectric.buildActivity(EmailGalleryActivity.class, started()).setup();
        EmailGalleryActivity screen = cards.get();
        ImageView card = find(screen.findViewById(R.id.mailLayout), ImageView.class);
        // The first card is spring_card_01; left from it gives generic_02, and two steps right
        // from there give valentine_01.
        assertEquals(R.drawable.spring_card_01, shadowOf(card.getDrawable()).getCreatedFromResId());
        screen.findViewById(R.id.leftArrowBtn2).performClick();
        assertEquals(R.drawable.generic_02, shadowOf(card.getDrawable()).getCreatedFromResId());
        screen.findViewById(R.id.rightArrowBtn2).performClick();
        screen.findViewById(R.id.rightArrowBtn2).performClick();
        assertEquals(R.drawable.valentine_01, shadowOf(card.getDrawable()).getCreatedFromResId());

        // The mail button saves the current card as a PNG named after its resource id on external
        // storage, then starts an activity whose EXTRA_INTENT holds the ACTION_SEND intent with
        // that file.
        screen.findViewById(R.id.mailBtn).performClick();
        Game.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        File png = new File(Environment.getExternalStorageDirectory(), R.drawable.valentine_01 + ".png");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Greetings from Snoopy", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(png.getPath(), ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(png.length() > 0);
        // Destroying the screen is expected to delete the PNG it wrote.
        cards.pause().stop().destroy();
        assertFalse(png.exists());
    }

    @Test
    public void referralScreenAnswersTheGame() throws Exception {
        // The referral screen is built on its own, without the game starting it.
        ReferralCodeActivity referral = Robolectric.buildActivity(ReferralCodeActivity.class).setup().get();
        EditText code = referral.findViewById(R.id.EditTextReferral);
        // Unlike the dialog's box, this field's filter rejects "AB-12", so the click finds an
        // empty field, shows the toast and leaves the screen open.
        code.setText("AB-12");
        assertEquals("", code.getText().toString());
        referral.findViewById(R.id.btnreferral).performClick();
        assertFalse(referral.isFinishing());
        assertEquals("Please enter valid characters", ShadowToast.getTextOfLatestToast());
        // A plain letters-and-digits code finishes the screen with RESULT_OK and the code under
        // REFERRAL_STRING.
        code.setText("FRIEND42");
        referral.findViewById(R.id.btnreferral).performClick();
        assertTrue(referral.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(referral).getResultCode());
        Intent answer = shadowOf(referral).getResultIntent();
        assertEquals("FRIEND42", answer.getStringExtra("REFERRAL_STRING"));
        // The answer goes back to the game as the result for request code 1, and the game passes
        // the code on to the engine.
        game.startActivityForResult(new Intent(game, ReferralCodeActivity.class), 1);
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivity(), Activity.RESULT_OK, answer);
        assertTrue(Game.engine().contains("referralCode(FRIEND42)"));

        // The back button finishes the screen with RESULT_CANCELED and no code.
        ReferralCodeActivity back = Robolectric.buildActivity(ReferralCodeActivity.class).setup().get();
        back.findViewById(R.id.btnback).performClick();
        assertTrue(back.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
    }

    @Test
    public void launchUrlViewsItWhenConnected() {
        // With the host connected, the link is expected to open through an ACTION_VIEW intent that
        // carries at least one category.
        CC_Android.fromNative_LaunchURL("https://fair.example/news");
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://fair.example/news", view.getDataString());
        assertNotNull(view.getCategories());
    }
}
