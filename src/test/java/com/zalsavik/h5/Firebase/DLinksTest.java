/*
 * Checks the dynamic link bridge: building long links from the configured settings, requesting
 * short links, reading the link the app was opened with, and the invite screen with its result.
 * Settings live in DLinks statics, so each test clears them and sets the domain, link, package,
 * title, description and image again. Long links are parsed with Uri; the other results are read
 * from the scripts sent back to the engine.
 */
package com.zalsavik.h5.Firebase;

import static com.zalsavik.h5.Engine.h5;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.appinvite.AppInviteInvitation;
import com.zalsavik.h5.Engine;
import com.zalsavik.h5.H5Activity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DLinksTest {
    @Before
    public void settings() {
        DLinks.Clear();
        DLinks.Initialize("links.example", "https://game.example/play", "com.mobirix.classicsolitaire",
                "Solitaire", "Play with me", "https://images.example/card.png");
    }

    @Test
    public void longLinkCarriesTheSettingsAndIosOnlyWithABundleId() {
        DLinks.SetAosMinVersion(5);
        DLinks.SetIosAppID("123");
        DLinks.SetUtmCampaign("spring");
        Uri link = Uri.parse(DLinks.GetLongDynamicLink());
        assertEquals("links.example", link.getHost());
        // Parameter order is fixed; isi is absent here although an iOS app id is set, because no
        // bundle id is.
        assertEquals(Arrays.asList("link", "apn", "amv", "st", "sd", "si", "utm_campaign"),
                Arrays.asList(link.getQueryParameterNames().toArray()));
        assertEquals("https://game.example/play", link.getQueryParameter("link"));
        assertEquals("5", link.getQueryParameter("amv"));
        assertEquals("https://images.example/card.png", link.getQueryParameter("si"));

        DLinks.SetIosBunddleID("com.example.ios");
        link = Uri.parse(DLinks.GetLongDynamicLink());
        // Once a bundle id is set, both ipbi and isi appear.
        assertEquals("com.example.ios", link.getQueryParameter("ipbi"));
        assertEquals("123", link.getQueryParameter("isi"));
    }

    @Test
    public void shortLinkIsSentAndStaysTheSameForTheSameSettings() {
        Engine.start();
        assertTrue(DLinks.GetShortDynamicLink());
        // Two requests with the same settings must send the same short link.
        assertTrue(DLinks.GetShortDynamicLink());
        String first = Engine.scripts().get(0);
        // \Q…\E quotes the prefix literally; the link must then end in one or more word characters
        // followed by ').
        assertTrue(first, first.matches("\\Q" + h5("Firebase.DLinks.onGetShortDynamicLink('https://links.example/") + "\\E\\w+'\\)"));
        assertEquals(first, Engine.scripts().get(1));

        DLinks.Initialize("links.example", null, "pkg", "t", "d", "i");
        // Without a link both builders give nothing and no script is sent, so the count stays at
        // 2.
        assertFalse(DLinks.GetShortDynamicLink());
        assertNull(DLinks.GetLongDynamicLink());
        assertEquals(2, Engine.scripts().size());
    }

    @Test
    public void receivedLinkSendsItsParametersAndNoDataSendsNull() throws Exception {
        Intent opened = new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/?link="
                + Uri.encode("https://game.example/play?a=1&b=2")));
        // The activity is opened with a VIEW intent whose link parameter holds an encoded URL with
        // two query parameters.
        Robolectric.buildActivity(H5Activity.class, opened).setup();
        DLinks.ReceivedFirebaseDynamicLinks();
        String script = Engine.scripts().get(0);
        String prefix = h5("Firebase.DLinks.onReceivedFirebaseDynamicLinks('");
        assertTrue(script, script.startsWith(prefix));
        // Strips the prefix and the closing ') and turns doubled backslashes back into single ones
        // before parsing.
        JSONObject params = new JSONObject(script.substring(prefix.length(), script.length() - 2).replace("\\\\", "\\"));
        assertEquals("1", params.getString("a"));
        assertEquals("2", params.getString("b"));
        assertEquals("https://game.example/play?a=1&b=2", params.getString("longlink"));
        // Exactly the two query parameters, plus longlink holding the decoded link itself.
        assertEquals(3, params.length());

        // An activity started with no intent data makes the bridge send null.
        Engine.start();
        DLinks.ReceivedFirebaseDynamicLinks();
        assertEquals(h5("Firebase.DLinks.onReceivedFirebaseDynamicLinks(null)"), Engine.scripts().get(1));
    }

    @Test
    public void inviteStartsTheInviteScreenAndItsResultIsSent() {
        H5Activity activity = Engine.start();
        DLinks.Test_Invite();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DLinks.REQUEST_INVITE, started.requestCode);
        assertEquals(AppInviteInvitation.ACTION_INVITE, started.intent.getAction());
        // The deep link is the domain followed by /invite.
        assertEquals("https://links.example/invite", started.intent.getParcelableExtra(AppInviteInvitation.EXTRA_DEEP_LINK).toString());

        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra(AppInviteInvitation.EXTRA_INVITATION_IDS, new String[]{"id-1"}));
        // A result with another request code is expected to send nothing; the one script's -1 is
        // the value of Activity.RESULT_OK.
        DLinks.ResultInviteSMSorEmail(DLinks.REQUEST_INVITE + 1, Activity.RESULT_OK, null);
        assertEquals(Collections.singletonList(h5("Firebase.DLinks.onInviteSMSorEmail(-1)")), Engine.scripts());
    }
}
