/*
 * Checks IxberiaMainActivity's start flow under Robolectric. On a first start it shows the
 * Ixberia_privacy dialog with two title links. Agreeing stores consent, starts the game activity
 * and finishes. Denying only shows a toast. A stored consent skips the dialog, and a start brought
 * to the front finishes at once. The links open the URLs from PrivacyUrlAsset.json in a browser,
 * or, for a package named com.game.huawei, bundled asset pages in PPB_WebViewActivity.
 */
package com.ixberia.privacyrealname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IxberiaMainActivityTest {

    private IxberiaMainActivity launch() {
        // setup() runs create, start and resume, so the dialog shown in onCreate is already up.
        return Robolectric.buildActivity(IxberiaMainActivity.class).setup().get();
    }

    private static ClickableSpan[] links(Dialog dialog) {
        TextView text = dialog.findViewById(R.id.lg_privacy_policy_webView);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // getSpans does not promise text order, so the links are sorted by where they start,
        // putting the user agreement first.
        Arrays.sort(links, Comparator.comparingInt(spanned::getSpanStart));
        return links;
    }

    @Test
    public void firstStartShowsPrivacyDialogWithItsTwoLinksAndIgnoresBack() {
        IxberiaMainActivity activity = launch();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof Ixberia_privacy);
        TextView text = dialog.findViewById(R.id.lg_privacy_policy_webView);
        assertEquals(activity.getString(R.string.lg_privacy_policy_desc), text.getText().toString());
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = links(dialog);
        assertEquals(2, links.length);
        assertEquals("《用户协议》", spanned.subSequence(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])).toString());
        assertEquals("《隐私政策》", spanned.subSequence(spanned.getSpanStart(links[1]), spanned.getSpanEnd(links[1])).toString());

        // Both halves of the key press are sent, so the check holds whichever event the dialog
        // would react to.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void agreeStoresConsentStartsTheFirstDeclaredGameActivityAndCloses() {
        IxberiaMainActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.lg_privacy_policy_agree).performClick();

        // Consent is kept under "isagree" in the private preferences file "ixberiaPrivacyxml".
        // Later starts read it there.
        assertTrue(activity.getSharedPreferences("ixberiaPrivacyxml", 0).getBoolean("isagree", false));
        // When the package declares no Unity player activity, the Cocos AppActivity is the one
        // started.
        assertEquals("com.cocos.game.AppActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void agreeStartsUnityPlayerActivityWhenTheGameDeclaresIt() {
        ActivityInfo unity = new ActivityInfo();
        unity.packageName = "com.ixberia.privacyrealname";
        unity.name = "com.unity3d.player.UnityPlayerActivity";
        IxberiaMainActivity activity = launch();
        // The Unity activity is added after launch, so the choice of game activity is made when
        // agree is clicked, not in onCreate.
        shadowOf(activity.getPackageManager()).addOrUpdateActivity(unity);

        ShadowDialog.getLatestDialog().findViewById(R.id.lg_privacy_policy_agree).performClick();

        assertEquals(unity.name, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void denyShowsItsToastAndTheDialogStays() {
        IxberiaMainActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.lg_privacy_policy_deny).performClick();

        // Deny leaves the dialog open and the activity running, and stores no consent.
        assertEquals("需同意才能进入游戏", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertFalse(activity.getSharedPreferences("ixberiaPrivacyxml", 0).getBoolean("isagree", false));
    }

    @Test
    public void titleLinksOpenTheUserAgreementAndThePrivacyPolicyInABrowser() throws Exception {
        IxberiaMainActivity activity = launch();
        // The expected URLs come from the same asset the activity reads, so the test does not have
        // to repeat them.
        JSONObject urls = new JSONObject(activity.getJson("PrivacyUrlAsset.json"));
        ClickableSpan[] links = links(ShadowDialog.getLatestDialog());

        // The spans are clicked with a null view. Each click starts one activity, collected in
        // order.
        links[0].onClick(null);
        Intent agreement = shadowOf(activity).getNextStartedActivity();
        links[1].onClick(null);
        Intent policy = shadowOf(activity).getNextStartedActivity();

        assertEquals(Intent.ACTION_VIEW, agreement.getAction());
        assertEquals(urls.getString("url1"), agreement.getDataString());
        assertEquals(urls.getString("url2"), policy.getDataString());
    }

    @Test
    public void inAHuaweiPackageTitleLinksOpenTheBundledPagesInPPBWebViewActivity() {
        // Only created. The dialog below is built by hand around a context that reports the
        // package name "com.game.huawei".
        IxberiaMainActivity activity = Robolectric.buildActivity(IxberiaMainActivity.class).create().get();
        ContextWrapper huawei = new ContextWrapper(activity) {
            @Override
            public String getPackageName() {
                return "com.game.huawei";
            }
        };
        // The two URLs passed in are not the pages opened here: with this package name the links
        // open asset files instead.
        Ixberia_privacy dialog = new Ixberia_privacy(huawei, "https://example.com/p", "https://example.com/t");
        dialog.show();
        ClickableSpan[] links = links(dialog);

        links[0].onClick(null);
        // ContextWrapper passes startActivity on to the wrapped activity, so the started intents
        // are recorded there.
        Intent terms = shadowOf(activity).getNextStartedActivity();
        links[1].onClick(null);
        Intent privacy = shadowOf(activity).getNextStartedActivity();

        assertEquals("com.ixberia.sdk.PPB_WebViewActivity", terms.getComponent().getClassName());
        assertEquals("file:///android_asset/terms_cn.html", terms.getStringExtra("data"));
        assertEquals("file:///android_asset/privacy_cn.html", privacy.getStringExtra("data"));
    }

    @Test
    public void laterStartGoesStraightToTheGame() {
        // Stores consent before launch, as an earlier agree would have done.
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("ixberiaPrivacyxml", 0).edit().putBoolean("isagree", true).commit();

        IxberiaMainActivity activity = launch();

        assertEquals("com.cocos.game.AppActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // No dialog has been shown in this test, so the latest dialog is null.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void startBroughtToTheFrontOnlyFinishesAfterCallingThroughToSuper() throws Exception {
        // This flag marks a task that was brought to the front again. The activity then finishes
        // before starting the game or showing the dialog.
        Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

        IxberiaMainActivity activity = Robolectric.buildActivity(IxberiaMainActivity.class, intent).create().get();

        assertTrue(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(null, ShadowDialog.getLatestDialog());
        // Android's ActivityThread throws SuperNotCalledException where onCreate leaves this false.
        Field called = Activity.class.getDeclaredField("mCalled");
        called.setAccessible(true);
        assertTrue(called.getBoolean(activity));
    }
}
