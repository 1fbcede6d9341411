/*
 * Exercises the introduction pager shown on a fresh install and from the menu button. firstLaunch
 * starts MainActivity, takes the IntroductionActivity intent it queued in language-change mode,
 * and starts it. page and firstPageColor read the pager's position and the top-left pixel of the
 * first page image. The tests step forward and back with the buttons, and end the first launch by
 * finishing, skipping or pressing back. They then check that the first-launch flag is cleared, so
 * a new MainActivity opens nothing. The language test follows the restart intent into the menu and
 * onward screens, checks that labels switch to the en_ strings, and then switches back.
 */
package jp.co.prineza.myschedule.model;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import jp.co.core.capagemarker.CAPageMarkerView;
import jp.co.prineza.myschedule.model.util.ResourceConverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives decoded bitmaps real pixel data, which firstPageColor reads.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntroductionTest extends AppTestBase {

    /** The first MainActivity of a fresh install, and the introduction it opened. */
    private IntroductionActivity firstLaunch() {
        // setup() takes MainActivity through create, start and resume; on a fresh install it has
        // then queued the introduction intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intro = shadowOf(main).getNextStartedActivity();
        // On first launch the mode extra asks for language-change mode. Opened from the menu
        // button instead, the left language button is hidden, as the last test checks.
        assertEquals(IntroductionActivity.MODE_LANGUAGE_CHANGE, intro.getIntExtra("mode", 0));
        return start(IntroductionActivity.class, intro);
    }

    private static int page(Activity intro) {
        return ((ViewPager) intro.findViewById(R.id.pager)).getCurrentItem();
    }

    private static int firstPageColor(Activity intro) {
        // Pending main-looper work runs first, so the pager's page views exist before its first
        // child is read.
        idle();
        ImageView image = (ImageView) ((ViewPager) intro.findViewById(R.id.pager)).getChildAt(0);
        // The pixel at (0, 0) tells the two image sets apart: the Japanese run expects 0xFFE53935
        // and the English run 0xFFFB8C00.
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void firstLaunchShowsThePagesAndFinishingEndsIt() {
        IntroductionActivity intro = firstLaunch();
        // There are three pages and three markers. On page 0 the first marker is selected and the
        // left button offers the language in bold balloonBlue.
        assertEquals(3, ((ViewPager) intro.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(0xFFE53935, firstPageColor(intro));
        CAPageMarkerView markers = (CAPageMarkerView) intro.findViewById(R.id.pageMaker);
        assertEquals(3, markers.getChildCount());
        assertTrue(markers.getChildAt(0).isSelected());
        Button left = (Button) intro.findViewById(R.id.leftButton);
        assertEquals(str(R.string.ja_lang_ja), left.getText().toString());
        assertTrue(left.getTypeface().isBold());
        assertEquals(app.getResources().getColor(R.color.balloonBlue), left.getCurrentTextColor());

        // Next moves one page and the marker selection follows. The left button becomes Back,
        // which returns to page 0.
        intro.findViewById(R.id.rightButton).performClick();
        assertEquals(1, page(intro));
        assertTrue(markers.getChildAt(1).isSelected());
        assertFalse(markers.getChildAt(0).isSelected());
        assertEquals(str(R.string.ja_back), left.getText().toString());
        left.performClick();
        assertEquals(0, page(intro));

        // Two Next clicks reach the last page, index 2, where Skip is hidden and Next shows the
        // finish label. A third click finishes the activity with RESULT_OK.
        intro.findViewById(R.id.rightButton).performClick();
        intro.findViewById(R.id.rightButton).performClick();
        assertEquals(View.INVISIBLE, intro.findViewById(R.id.centerButton).getVisibility());
        assertEquals(str(R.string.ja_finishIntro), text(intro, R.id.rightButton));
        intro.findViewById(R.id.rightButton).performClick();
        assertTrue(intro.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(intro).getResultCode());
        // Finishing clears the first-launch flag, so a freshly set up MainActivity starts no
        // introduction.
        assertFalse(IntroductionActivity.isFirstLaunch(app));
        assertNull(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity());
    }

    @Test
    public void skipAndTheBackKeyAlsoEndTheFirstLaunch() {
        IntroductionActivity intro = firstLaunch();
        // Pressing the back key on the first page also ends the first launch.
        intro.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(IntroductionActivity.isFirstLaunch(app));
        // Clearing the "model" preferences brings back the first-launch state, so firstLaunch can
        // open the introduction a second time.
        app.getSharedPreferences("model", 0).edit().clear().commit();

        intro = firstLaunch();
        // The center button is Skip, and it ends the first launch the same way.
        intro.findViewById(R.id.centerButton).performClick();
        assertTrue(intro.isFinishing());
        assertFalse(IntroductionActivity.isFirstLaunch(app));
    }

    @Test
    public void languageButtonSwitchesEveryScreenAndTheChoiceIsKept() {
        IntroductionActivity intro = firstLaunch();
        // On page 0 the left button switches the language. It finishes the introduction and yields
        // a restart intent with CLEAR_TOP, so MainActivity comes back as the top of the stack.
        Intent restart = click(intro, R.id.leftButton);
        assertTrue(intro.isFinishing());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        ResourceConverter.LANGUAGE_MODE = 0; // as after the app's process starts again
        // The restarted menu shows its title and buttons from the en_ strings.
        MainActivity main = start(MainActivity.class, restart);
        assertEquals(str(R.string.en_icon_name), text(main, R.id.headertitle));
        assertEquals(str(R.string.en_luncheonSeminar), text(main, R.id.luncheonButton));
        assertEquals(str(R.string.en_luncheonSeminar2), text(main, R.id.textDownloadButton));

        // The menu opens the introduction again, now with English labels and the other image set.
        IntroductionActivity english = start(IntroductionActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals(str(R.string.en_lang_en), text(english, R.id.leftButton));
        assertEquals(str(R.string.en_next), text(english, R.id.rightButton));
        assertEquals(str(R.string.en_skip), text(english, R.id.centerButton));
        assertEquals(0xFFFB8C00, firstPageColor(english));

        offline();
        // Dropping the queued introduction intent makes the next started activity the one the
        // pressed button opens.
        shadowOf(main).clearNextStartedActivities();
        LuncheonActivity luncheon = open(main, R.id.luncheonButton, LuncheonActivity.class);
        assertEquals(str(R.string.en_luncheonSeminar), text(luncheon, R.id.headertitle));
        assertEquals(str(R.string.en_luncheonNoConnection), text(luncheon, R.id.fullscreeMessage));
        // Calling onPasswordInvalid directly shows the password error alert; the expected value
        // has the title and the message joined by "|".
        luncheon.onPasswordInvalid(null, 0);
        assertEquals(str(R.string.en_passwordErrorTitle) + "|" + str(R.string.en_passwordError), latestAlert());
        PosterVPWCheckActivity poster = open(main, R.id.ePosterButton, PosterVPWCheckActivity.class);
        assertEquals(str(R.string.en_digitalPosterNoConnection), text(poster, R.id.fullscreeMessage));

        // The English introduction's left button switches back to Japanese through the same
        // restart.
        MainActivity japanese = start(MainActivity.class, click(english, R.id.leftButton));
        assertEquals(str(R.string.ja_icon_name), text(japanese, R.id.headertitle));
    }

    @Test
    public void introductionButtonOpensItWithoutTheLanguageChoice() {
        // From the menu button the language button is hidden, and Skip ends with RESULT_CANCELED
        // rather than RESULT_OK.
        IntroductionActivity intro = open(startMain(), R.id.introductionButton, IntroductionActivity.class);
        assertEquals(View.INVISIBLE, intro.findViewById(R.id.leftButton).getVisibility());
        intro.findViewById(R.id.centerButton).performClick();
        assertTrue(intro.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(intro).getResultCode());
    }
}
