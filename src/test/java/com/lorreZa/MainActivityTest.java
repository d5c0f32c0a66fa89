/*
 * Drives MainActivity under Robolectric through clicks, list item clicks and lifecycle calls, then
 * checks views, AppConfig's static fields, shown dialogs and started intents. start() is the
 * common entry: it signs the package, runs the activity to resumed with window focus and drains
 * the main looper. Ads appear as AlertDialogs whose message names the placement, and some flows
 * continue only once that dialog is closed. Static state in AppConfig, AppState and MainActivity
 * carries over from one test to the next, so reset restores it before each test and finishTasks
 * waits out background AsyncTasks after it.
 */
package com.lorreZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.FormalPartyInvitationCardsGreetingCards.R;
import com.lorreZa.util.AppConfig;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Gives the package the debug signing certificate that an install has, then starts
     * MainActivity as the system does and lets the CMS stand-in's start run.
     */
    static ActivityController<MainActivity> start() throws Exception {
        // The certificate comes from /debug.der on the test classpath and is written straight into
        // the package info that the shadow package manager returns.
        Context app = RuntimeEnvironment.getApplication();
        byte[] cert = MainActivityTest.class.getResourceAsStream("/debug.der").readAllBytes();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(cert)};
        // setup() takes the activity through create, start, post-create, resume and visible; focus
        // is then given as a shown window receives it, and idle runs what those steps posted.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.windowFocusChanged(true);
        idle();
        return controller;
    }

    /**
     * Runs the tasks queued on the paused main looper that are due now, without advancing the
     * clock for delayed ones.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Lets the roughly 1 s AsyncTasks finish and deliver their results.
    static void waitForTasks() throws InterruptedException {
        // The sleep is in real time because AsyncTask work runs on its thread pool, not on the
        // looper; 1300 ms leaves about 300 ms of margin, and idle then runs the results posted to
        // the main thread.
        Thread.sleep(1300);
        idle();
    }

    static RecyclerViewPager pager(MainActivity activity) {
        return activity.findViewById(R.id.list);
    }

    /**
     * Text view on the page the pager currently shows; the tests read the applied style from it.
     */
    static TextView cardText(MainActivity activity) {
        return pager(activity).getCurrentView().findViewById(R.id.cardText);
    }

    /**
     * Closes the newest dialog and runs the looper so its dismiss handling, such as finishing
     * after the exit ad, takes effect.
     */
    static void closeLatestAd() {
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        idle();
    }

    @Before
    public void reset() {
        // Restores the statics that tests and starts change, so each test begins from the same
        // defaults.
        AppConfig.currentCard = 0;
        AppConfig.typeface = null;
        AppConfig.textGravity = Gravity.CENTER;
        AppConfig.keyboardHeight = 0;
        AppState.editTextPending = false;
        MainActivity.opacityMode = false;
    }

    // Lets the card relayout that each start leaves running end inside its own test, not in
    // the next one's setup.
    @After
    public void finishTasks() throws InterruptedException {
        // Polls the AsyncTask pool every 50 ms until no task is running; runToEndOfTasks then runs
        // every main-looper task, delayed ones included, so their results land in this test.
        while (((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
    }

    @Test
    public void startShowsTheFirstCardOnceTheCmsHasLoaded() throws Exception {
        MainActivity activity = start().get();

        // After start, the loading overlay is gone, the fragment is attached under its tag, the
        // first page shows card_p1 and the start ad is the latest dialog.
        assertEquals(View.GONE, activity.findViewById(R.id.loadingContainerR).getVisibility());
        assertSame(activity.fragment, activity.getFragmentManager().findFragmentByTag("FragmentPager"));
        ImageView card = pager(activity).getCurrentView().findViewById(R.id.cardImage);
        assertEquals(R.drawable.card_p1, shadowOf(card.getDrawable()).getCreatedFromResId());
        assertEquals("Ad: app_start", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void cardsWithMasksAreFoundInFieldOrder() throws Exception {
        start();

        // Names and ids come in the same order, card_p1 to card_p3, and the equality proves no
        // other card was picked up.
        assertEquals(Arrays.asList("card_p1", "card_p2", "card_p3"), AppConfig.getInstance().cardNames);
        assertEquals(Arrays.asList(R.drawable.card_p1, R.drawable.card_p2, R.drawable.card_p3), AppConfig.getInstance().cardIds);
    }

    @Test
    public void cardFrameKeepsTheCardsAspectAndTextFollowsItsHeight() throws Exception {
        MainActivity activity = start().get();

        ViewGroup.LayoutParams frame = activity.findViewById(R.id.content).getLayoutParams();
        View root = activity.findViewById(R.id.root);
        // The frame fits inside the root and keeps the cards' 600:840 aspect, about 0.714, to
        // within 0.01.
        assertTrue(frame.width <= root.getWidth() && frame.height <= root.getHeight());
        assertEquals(600f / 840f, (float) frame.width / frame.height, 0.01f);
        // Text size is an eighth of the frame height by integer division, e.g. 105 px for a height
        // of 840, and the shown text has that pixel size.
        assertEquals(frame.height / 8, AppConfig.textSize);
        assertEquals(frame.height / 8, cardText(activity).getTextSize(), 0.01f);
    }

    @Test
    public void arrowsPageTheCardsOnlyWhileTheToolbarIsHidden() throws Exception {
        MainActivity activity = start().get();

        // With the toolbar hidden, the right arrow moves to the second card.
        activity.findViewById(R.id.right).performClick();
        ImageView card = pager(activity).getCurrentView().findViewById(R.id.cardImage);
        assertEquals(R.drawable.card_p2, shadowOf(card.getDrawable()).getCreatedFromResId());

        // Once the toolbar shows, the left arrow does nothing and the pager stays on index 1.
        activity.findViewById(R.id.textManipulateLayout).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.left).performClick();
        assertEquals(1, pager(activity).getDisplayedChild());
    }

    @Test
    public void optionOneOpensTheKeyboardOnTheCardText() throws Exception {
        MainActivity activity = start().get();

        // Option 1 focuses the card text, shows the keyboard, sets the pending flag that the
        // layout listener clears and hides the share button.
        activity.findViewById(R.id.textOption1).performClick();

        assertTrue(cardText(activity).isFocused());
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        assertTrue(AppState.editTextPending);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.share).getVisibility());
    }

    @Test
    public void fontRowsSetTheTypefaceAndTheSliderTheSize() throws Exception {
        MainActivity activity = start().get();
        // Set before option 2 opens: the size 300 lies within the maximum 400, so it is kept and
        // the slider starts at it.
        AppConfig.maxTextSize = 400;
        AppConfig.textSize = 300;
        activity.findViewById(R.id.textOption2).performClick();
        assertEquals(300, AppConfig.textSize);
        assertEquals(300, activity.opacitySeekBar.getProgress());

        assertEquals(View.VISIBLE, activity.fontList.getVisibility());
        assertEquals(5, activity.fontAdapter.getCount());
        assertEquals("bold", activity.fontAdapter.getItem(1).toString());
        assertEquals("DejaVuSansMono", activity.fontAdapter.getItem(3).toString());
        // The row passed to the click comes from getView, so it carries the file-name tag that the
        // click handler reads.
        activity.fontList.performItemClick(activity.fontAdapter.getView(3, null, activity.fontList), 3, 3);
        assertNotNull(AppConfig.typeface);
        assertSame(AppConfig.typeface, cardText(activity).getTypeface());
        // The click loads the face, applies it to the shown text and stores the file name with its
        // extension.
        assertEquals("DejaVuSansMono.ttf", AppConfig.fontName);

        // In this mode the slider runs up to maxTextSize and its progress is the text size in
        // pixels: 40 gives 40 px.
        assertEquals(AppConfig.maxTextSize, activity.opacitySeekBar.getMax());
        activity.opacitySeekBar.setProgress(40);
        assertEquals(40f, cardText(activity).getTextSize(), 0.01f);
    }

    @Test
    public void fontThatCannotBeLoadedFallsBackToANormalFace() throws Exception {
        MainActivity activity = start().get();
        activity.findViewById(R.id.textOption2).performClick();
        // Row 4 first loads a real face, which the fallback is compared against below.
        activity.fontList.performItemClick(activity.fontAdapter.getView(4, null, activity.fontList), 4, 4);
        Typeface loaded = AppConfig.typeface;

        View row = activity.fontAdapter.getView(4, null, activity.fontList);
        // The same row with its tag changed to a missing file makes the click try to load a file
        // that is not there.
        row.setTag("missing.ttf");
        activity.fontList.performItemClick(row, 4, 4);

        // Guards the test: if the loaded face equalled the normal one, the fallback check that
        // follows would prove nothing.
        assertFalse(Typeface.create((Typeface) null, Typeface.NORMAL).equals(loaded));
        assertEquals(Typeface.create((Typeface) null, Typeface.NORMAL), AppConfig.typeface);
        assertSame(AppConfig.typeface, cardText(activity).getTypeface());
    }

    @Test
    public void colourCellColoursTheTextKeepingItsOpacity() throws Exception {
        MainActivity activity = start().get();
        // Opacity is set before option 3 opens; a picked colour keeps its RGB and takes this value
        // as its alpha.
        MainActivity.textOpacity = 0x80;
        activity.findViewById(R.id.textOption3).performClick();

        // Cell 4 holds 0xFFD32F2F, so with opacity 0x80 the text becomes 0x80D32F2F, and the
        // rebuilt cell shows the tick because the colour was applied.
        activity.colorAdapter.getView(4, null, activity.colorGrid).performClick();

        assertEquals(0x80D32F2F, cardText(activity).getCurrentTextColor());
        assertEquals("\u2713", ((TextView) activity.colorAdapter.getView(4, null, activity.colorGrid)).getText().toString());
    }

    @Test
    public void optionFourRoutesTheGridAndSlidersToTheOutline() throws Exception {
        MainActivity activity = start().get();
        activity.findViewById(R.id.textOption4).performClick();
        // Option 4 gives the opacity slider the full alpha range, 0 to 255.
        assertEquals(255, activity.opacitySeekBar.getMax());

        activity.colorAdapter.getView(4, null, activity.colorGrid).performClick();
        activity.opacitySeekBar.setProgress(0x40);
        // The outline colour takes the slider's alpha, so cell 4 with 0x40 gives 0x40D32F2F, and
        // the outline slider's 250 becomes a shadow radius of 2.5, a hundredth of its progress.
        activity.outlineSeekBar.setProgress(250);

        TextView text = cardText(activity);
        assertEquals(0x40D32F2F, text.getShadowColor());
        assertEquals(2.5f, text.getShadowRadius(), 0.001f);
    }

    @Test
    public void alignRowsSetTheTextGravity() throws Exception {
        MainActivity activity = start().get();
        ImageView option5 = activity.findViewById(R.id.textOption5);
        option5.performClick();

        assertEquals(View.VISIBLE, activity.alignList.getVisibility());
        // The option button shows the selected background while its panel is open.
        assertEquals(R.drawable.text_btn_selected, shadowOf(option5.getBackground()).getCreatedFromResId());
        activity.alignList.performItemClick(activity.alignAdapter.getView(0, null, activity.alignList), 0, 0);
        // The gravity also holds CENTER_VERTICAL from applyStyle, so only the horizontal bits are
        // compared; row 0 gives END and row 2 gives START.
        assertEquals(Gravity.END, cardText(activity).getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        activity.alignList.performItemClick(activity.alignAdapter.getView(2, null, activity.alignList), 2, 2);
        assertEquals(Gravity.START, cardText(activity).getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void optionSixAndBackCloseThePanel() throws Exception {
        MainActivity activity = start().get();
        // The start ad is closed first so that the latest dialog afterwards is the one option 6
        // opens.
        closeLatestAd();

        activity.findViewById(R.id.textOption3).performClick();
        activity.findViewById(R.id.textOption6).performClick();
        // Option 6 hides the panel, brings the arrows back and shows the done ad.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.textLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.right).getVisibility());
        AlertDialog doneAd = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ad: done", shadowOf(doneAd).getMessage().toString());
        // Closing the done ad and running the looper lets its dismiss handling finish before the
        // back-press part begins.
        doneAd.dismiss();
        idle();

        activity.findViewById(R.id.textOption3).performClick();
        activity.findViewById(R.id.textManipulateLayout).setVisibility(View.VISIBLE);
        // Back with the toolbar shown closes the toolbar and restores the share button instead of
        // leaving the activity.
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.textManipulateLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.share).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backFinishesOnceTheExitAdIsClosed() throws Exception {
        MainActivity activity = start().get();
        closeLatestAd();

        // Back from the plain card screen shows the exit ad and waits; the activity finishes only
        // once that ad is closed.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("Ad: app_exit", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        closeLatestAd();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareCapturesTheCardAndSendsItAsAnImage() throws Exception {
        MainActivity activity = start().get();
        // Waits out the start-time relayout so that the progress bar seen next belongs to the
        // share task.
        waitForTasks();

        activity.findViewById(R.id.share).performClick();
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        // After the capture task, ShareActivity has been started and the progress bar is hidden
        // again.
        waitForTasks();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        // ShareActivity is built from the recorded intent and shows the very bitmap the capture
        // stored in AppConfig.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, started).setup().get();
        ImageView picture = share.findViewById(R.id.shareImage);
        assertSame(AppConfig.shareBitmap, ((BitmapDrawable) picture.getDrawable()).getBitmap());

        share.findViewById(R.id.shareButton).performClick();
        // The share tap starts a chooser wrapping the ACTION_SEND intent, which carries a PNG type
        // and a stream URI.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void styleIsSavedOnPauseAndRestoredOnTheNextStart() throws Exception {
        ActivityController<MainActivity> controller = start();
        // Defaults on a fresh start: the default hex text colour with full alpha, and an outline
        // width of 1.
        assertEquals(Color.parseColor("#FF" + AppConfig.defaultTextColor), AppConfig.textColor);
        assertEquals(1f, AppConfig.outlineWidth, 0f);

        AppConfig.textColor = 0x80112233;
        MainActivity.textOpacity = 0x80;
        AppConfig.outlineColor = 0x40445566;
        MainActivity.outlineOpacity = 0x40;
        AppConfig.outlineWidth = 2.5f;
        // Pause saves the style; zeroing the fields afterwards makes the second start prove that
        // it reads them back rather than finding them still in memory.
        controller.pause();
        AppConfig.textColor = 0;
        MainActivity.textOpacity = 0;
        AppConfig.outlineColor = 0;
        MainActivity.outlineOpacity = 0;
        AppConfig.outlineWidth = 0;

        // A second activity start restores every saved field.
        start();
        assertEquals(0x80112233, AppConfig.textColor);
        assertEquals(0x80, MainActivity.textOpacity);
        assertEquals(0x40445566, AppConfig.outlineColor);
        assertEquals(0x40, MainActivity.outlineOpacity);
        assertEquals(2.5f, AppConfig.outlineWidth, 0f);
    }

    @Test
    public void adsFillTheirPlacesAndTheCardIsLaidOutAgain() throws Exception {
        MainActivity activity = start().get();

        ViewGroup banner = activity.findViewById(R.id.adView);
        // Each ad container holds one ad view once the start has loaded the ads.
        assertEquals(1, banner.getChildCount());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.stickyR)).getChildCount());
        // 3 cards plus 2 native ads give 5 pages; the relayout the ads trigger keeps the progress
        // bar visible until its task ends.
        assertEquals(5, pager(activity).getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        waitForTasks();
        assertEquals(View.GONE, activity.progressBar.getVisibility());

        // A failed banner hides its container.
        activity.onBannerFailed("banner");
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void nativeAdsStayOutOfTheCardsUnlessTheSettingIsYes() throws Exception {
        // Written before start, this value survives SettingsStore.init, which never overwrites a
        // stored name, so native ads stay out and only the 3 cards remain.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
                .edit().putString("nativesCards", "NO").commit();

        MainActivity activity = start().get();

        assertEquals(3, pager(activity).getAdapter().getCount());
    }

    @Test
    public void storeInstallIsJudgedByTheInstallerOnlyWhenOnline() throws Exception {
        MainActivity activity = start().get();
        PackageManager pm = activity.getPackageManager();

        // With no installer recorded the check is false; the store's installer name makes it true
        // and any other name makes it false.
        assertFalse(activity.isInstalledFromPlayStore(activity));
        pm.setInstallerPackageName(activity.getPackageName(), "com.android.vending");
        assertTrue(activity.isInstalledFromPlayStore(activity));
        pm.setInstallerPackageName(activity.getPackageName(), "com.example.store");
        assertFalse(activity.isInstalledFromPlayStore(activity));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With neither mobile nor wifi network info the check is true, even though the recorded
        // installer is not the store's.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertTrue(activity.isInstalledFromPlayStore(activity));
    }

    @Test
    public void largerScreensScaleTheDensity() throws Exception {
        MainActivity activity = start().get();
        RuntimeEnvironment.setQualifiers("w1280dp-h800dp-mdpi");
        // setQualifiers changes the configuration, and computeScale is called by hand to read it
        // again.
        activity.computeScale();
        // At 1280 dp wide the density scale is 2 and the side margin is 1280 / 10 - 10 = 118; at
        // 600 dp wide the scale is 1.5.
        assertEquals(2f, MainActivity.density, 0.001f);
        assertEquals(1280 / 10 - 10, MainActivity.sideMargin);

        RuntimeEnvironment.setQualifiers("w600dp-h960dp-mdpi");
        activity.computeScale();
        assertEquals(1.5f, MainActivity.density, 0.001f);
    }
}
