/*
 * Shows each real-name dialog on a plain activity. Both dialogs share the same checks: the button
 * row's orientation, ignoring Back, and the toast each button shows. The only difference the test
 * expects is the orientation.
 */
package com.ixberia.privacyrealname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RealNameDialogTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    // default1 sets its buttons side by side, default2 stacks them.
    private static void assertShowsItsLayoutIgnoresBackAndAnswersItsButtons(Dialog dialog, int orientation) {
        dialog.show();
        // The orientation is read from the LinearLayout that holds the agree button.
        assertEquals(orientation, ((LinearLayout) dialog.findViewById(R.id.lg_privacy_policy_agree).getParent()).getOrientation());

        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());

        // The dialog's buttons only show toasts. Neither click is checked to close it.
        dialog.findViewById(R.id.lg_privacy_policy_agree).performClick();
        assertEquals("同意用户协议", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.lg_privacy_policy_deny).performClick();
        assertEquals("需同意才能进入游戏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void realNameShowsDefault1AndAnswersAgreeAndDeny() {
        assertShowsItsLayoutIgnoresBackAndAnswersItsButtons(new Ixberia_realName(activity), LinearLayout.HORIZONTAL);
    }

    @Test
    public void realName2ShowsDefault2AndAnswersAgreeAndDeny() {
        assertShowsItsLayoutIgnoresBackAndAnswersItsButtons(new Ixberia_realName2(activity), LinearLayout.VERTICAL);
    }
}
