/*
 * Sets a DialogButtonContainer as the content of a shown Dialog. Button handlers and the dialog's
 * cancel and dismiss listeners all append to one events list, and the tests compare whole lists,
 * so both which events happen and their order are checked. Each test calls parse first and then
 * either clicks buttons or advances the main looper's clock to drive the auto-click countdown.
 */
package com.netease.uurouter.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A dialog's buttons reach their own handlers and then close the dialog as their slot says.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogButtonContainerTest {
    private Dialog dialog;
    private DialogButtonContainer container;
    /**
     * Shared by handlers and dialog listeners; cleared by hand between shows within one test.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() brings the activity to the resumed state so the dialog has a window to attach
        // to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new DialogButtonContainer(activity);
        dialog = new Dialog(activity);
        dialog.setContentView(container);
        dialog.setOnCancelListener(d -> events.add("cancel"));
        dialog.setOnDismissListener(d -> events.add("dismiss"));
        dialog.show();
        // Clicks within the throttle interval after start would be dropped.
        idle(Duration.ofSeconds(1));
    }

    private void idle(Duration duration) {
        // Advances the paused main looper's clock and runs every task that falls due in that span,
        // which is how the countdown's delayed work runs.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Dialog listeners are posted, so the looper runs after the click. */
    private void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * autoClickTime is in milliseconds; 0 means no countdown in these tests.
     */
    private DialogButtonContainer.Button button(String name, long autoClickTime) {
        return new DialogButtonContainer.Button(name, autoClickTime, v -> events.add(name));
    }

    @Test
    public void eachButtonRunsItsHandlerThenClosesTheDialog() {
        // Arguments are the positive, negative and neutral buttons in that order, shown in
        // button1, button2 and button3.
        container.parse(dialog, button("positive", 0), button("negative", 0), button("neutral", 0), false);
        assertEquals("positive", container.getBinding().button1.getText().toString());
        assertEquals("negative", container.getBinding().button2.getText().toString());
        assertEquals("neutral", container.getBinding().button3.getText().toString());

        click(container.getBinding().button1);
        // Traced slots: button1 gives handler then dismiss, button3 adds a cancel before the
        // dismiss, and button2 gives handler then dismiss.
        assertEquals(List.of("positive", "dismiss"), events);

        events.clear();
        // The previous click closed the dialog, so it is shown again before the next button is
        // tried.
        dialog.show();
        click(container.getBinding().button3);
        assertEquals(List.of("neutral", "cancel", "dismiss"), events);

        events.clear();
        dialog.show();
        click(container.getBinding().button2);
        assertEquals(List.of("negative", "dismiss"), events);
    }

    @Test
    public void positiveButtonCountsDownAndClicksItselfUnlessDismissIsIntercepted() {
        // Must be set before parse, which starts the countdown.
        container.setInterceptPositiveButtonAutoDismiss(true);
        container.parse(dialog, button("ok", 1500), null, null, false);
        // 1500 ms rounds up to two seconds.
        assertEquals("ok (2s)", container.getBinding().button1.getText().toString());

        idle(Duration.ofSeconds(1));
        assertEquals("ok (1s)", container.getBinding().button1.getText().toString());
        assertTrue(events.isEmpty());

        // At the 2 s mark the suffix goes, the handler fires once by itself, and the dialog stays
        // open because auto dismiss is intercepted.
        idle(Duration.ofSeconds(1));
        assertEquals("ok", container.getBinding().button1.getText().toString());
        assertEquals(List.of("ok"), events);
        assertTrue(dialog.isShowing());

        // A manual click runs the handler again but still does not close the dialog.
        click(container.getBinding().button1);
        assertEquals(List.of("ok", "ok"), events);
        assertTrue(dialog.isShowing());
        // Passing null for a slot hides that button.
        assertEquals(View.GONE, container.getBinding().button2.getVisibility());
        assertFalse(events.contains("dismiss"));
    }

    @Test
    public void closingWithSecondButtonStopsThePendingAutoClick() {
        // 2000 ms shows "(2s)" first, so one second later it reads "(1s)".
        container.parse(dialog, button("ok", 2000), button("no", 0), null, false);
        idle(Duration.ofSeconds(1));
        assertEquals("ok (1s)", container.getBinding().button1.getText().toString());

        click(container.getBinding().button2);
        assertEquals(List.of("no", "dismiss"), events);

        // Idling well past the original 2 s deadline adds nothing, so closing the dialog cancelled
        // the pending auto-click.
        idle(Duration.ofSeconds(2));
        assertEquals(List.of("no", "dismiss"), events);
    }
}
