/*
 * Robolectric tests for the Database and FCMIDService calls, each run after a fresh activity
 * start. Each test makes static calls and then checks one of three things: the script strings the
 * engine collected, in order; values read straight from FirebaseDatabase through stored; or log
 * lines. No test idles a looper before reading the scripts, so every write, listen and read is
 * expected to report back within the call that made it.
 */
package com.zalsavik.h5.Firebase;

import static com.zalsavik.h5.Engine.h5;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.zalsavik.h5.Engine;
import com.zalsavik.h5.H5Activity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabasePushTest {
    /**
     * Started afresh before each test; the push test asks its package manager for the declared
     * service.
     */
    private H5Activity activity;

    @Before
    public void start() {
        activity = Engine.start();
    }

    /**
     * Returns the value at the path only if the single-value listener runs before
     * addListenerForSingleValueEvent returns; otherwise, or on cancel, the slot stays null. The
     * one-element array lets the anonymous listener hand the value out, since it may capture only
     * effectively final locals.
     */
    private static Object stored(String path) {
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(
                new com.google.firebase.database.ValueEventListener() {
                    public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                        value[0] = snapshot.getValue();
                    }

                    public void onCancelled(com.google.firebase.database.DatabaseError error) {
                    }
                });
        return value[0];
    }

    @Test
    public void initConnectsAndWritesOfEachFormReadBack() throws Exception {
        Database.init();
        assertTrue(Database.isConnected());
        // The String, int and boolean write forms all go to the same player node; the first name
        // is read back before Ann overwrites it.
        Database.write("players/p1", "name", "it's me");
        Database.readOnce("players/p1/name", "name");
        Database.write("players/p1", "name", "Ann");
        Database.write("players/p1", "level", 3);
        Database.write("players/p1", "sound", true);
        Database.readOnce("players/p1", "p1");
        List<String> scripts = Engine.scripts();
        assertEquals(h5("Firebase.Database.onConnected(true)"), scripts.get(0));
        // The apostrophe comes back backslash-escaped, so the value stays inside the single-quoted
        // JavaScript argument.
        assertEquals(h5("Firebase.Database.onReadOnce('name','it\\'s me')"), scripts.get(1));
        String last = scripts.get(2);
        // Cuts the JSON out of the callback: it starts two characters after the first comma-quote
        // and drops the last two characters, the closing quote and bracket. For example,
        // ('p1','{"name":"Ann",...}') yields {"name":"Ann",...}.
        JSONObject player = new JSONObject(last.substring(last.indexOf(",'") + 2, last.length() - 2));
        assertEquals("Ann", player.getString("name"));
        assertEquals(3, player.getInt("level"));
        assertTrue(player.getBoolean("sound"));
    }

    @Test
    public void writeObjectStoresNestedJsonAndTimestampsAndReadsItBack() throws Exception {
        // Taken before the writes, so any server timestamp must fall between this and the time of
        // the check.
        long before = System.currentTimeMillis();
        // The timestamp placeholder sits inside a nested object here and at the top level in the
        // next write; both are expected back as numbers.
        Database.writeObject("games/g1", "{\"score\":{\"best\":10,\"at\":\"SERVER_VALUE_TIMESTAMP\"},\"name\":\"x\"}");
        Database.write("games/g1", "seen", "SERVER_VALUE_TIMESTAMP");
        Database.readOnce("games/g1", "g1");
        String script = Engine.scripts().get(0);
        assertTrue(script, script.startsWith(h5("Firebase.Database.onReadOnce('g1','")));
        JSONObject game = new JSONObject(script.substring(script.indexOf(",'") + 2, script.length() - 2));
        assertEquals("x", game.getString("name"));
        assertEquals(10, game.getJSONObject("score").getInt("best"));
        long at = game.getJSONObject("score").getLong("at");
        assertTrue(at >= before && at <= System.currentTimeMillis());
        // seen is written after score.at, so its timestamp can't be smaller.
        assertTrue(game.getLong("seen") >= at);

        // The array is expected back as JSON array text. Writing a JSON null for name clears it,
        // and that read answers a bare null, not a quoted string.
        Database.writeObject("games/g1", "{\"cards\":[\"A\",\"K\"]}");
        Database.readOnce("games/g1/cards", "cards");
        Database.writeObject("games/g1", "{\"name\":null}");
        Database.readOnce("games/g1/name", "name");
        // subList(1, 3) skips the game read already checked above.
        assertEquals(Arrays.asList(h5("Firebase.Database.onReadOnce('cards','[\"A\",\"K\"]')"),
                h5("Firebase.Database.onReadOnce('name',null)")), Engine.scripts().subList(1, 3));
    }

    @Test
    public void readOnReportsEachWriteUntilReadOff() {
        // The two paths share the prefix rooms/r1, so this checks that watching, writing or
        // stopping one path leaves the other alone.
        Database.readOn("rooms/r1", "r1");
        Database.readOn("rooms/r10", "r10");
        Database.write("rooms/r1", "turn", "a");
        Database.readOff("rooms/r1");
        Database.write("rooms/r1", "turn", "b");
        Database.write("rooms/r10", "turn", "c");
        Database.readOff("rooms/r10");
        Database.write("rooms/r10", "turn", "d");
        // One one-argument onReadOn is expected per registration. After that come only the writes
        // made while a path was watched: a to r1 and c to r10. Writes b and d come after readOff
        // and give nothing.
        assertEquals(Arrays.asList(h5("Firebase.Database.onReadOn('r1')"), h5("Firebase.Database.onReadOn('r10')"),
                h5("Firebase.Database.onReadOn('r1','{\"turn\":\"a\"}')"),
                h5("Firebase.Database.onReadOn('r10','{\"turn\":\"c\"}')")), Engine.scripts());
    }

    @Test
    public void afterRemoveReadOnceAnswersNull() {
        Database.write("temp/t1", "k", "v");
        // Registered before the removal. Only the null answer is expected, so this on-disconnect
        // write has not run while the connection stays up.
        Database.disconnectWriteTimestamp("temp/t1/left");
        Database.remove("temp/t1");
        Database.readOnce("temp/t1", "t1");
        assertEquals(Collections.singletonList(h5("Firebase.Database.onReadOnce('t1',null)")), Engine.scripts());
    }

    @Test
    public void pushServiceIsDeclaredAndTheTokenIsStoredAtRefUid() {
        // The manifest must route the messaging event action to FCMIDService, and the service must
        // be creatable.
        List<ResolveInfo> services = activity.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(activity.getPackageName()), 0);
        assertEquals(FCMIDService.class.getName(), services.get(0).serviceInfo.name);
        assertNotNull(Robolectric.buildService(FCMIDService.class).create().get());

        String token = FCMIDService.getToken();
        assertNotNull(token);
        // A second call gives the same token, not a new one.
        assertEquals(token, FCMIDService.getToken());
        FirebaseAuth.getInstance().signInAnonymously();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // A null path stores the token under fcmTokens, a given name under that name; both key it
        // by the anonymous user's uid.
        FCMIDService.sendRegistrationToServer(null);
        FCMIDService.sendRegistrationToServer("pushTokens");
        assertEquals(token, stored("fcmTokens/" + uid));
        assertEquals(token, stored("pushTokens/" + uid));

        FCMIDService.subscribeToTopic("news");
        FCMIDService.subscribeToTopic("daily");
        FCMIDService.unsubscribeFromTopic("news");
        // The last logged line lists the topics left after the unsubscribe: only daily.
        List<String> topics = Engine.logs("MessagingStandIn");
        assertEquals("topics [daily]", topics.get(topics.size() - 1));
    }

    @Test
    public void withoutAUserNoTokenIsStored() {
        // With no signed-in user there is no uid to key by, and nothing is written under the given
        // path.
        FirebaseAuth.getInstance().signOut();
        FCMIDService.sendRegistrationToServer("orphanTokens");
        assertNull(stored("orphanTokens"));
    }

    @Test
    public void setStateFcmAnswersResultOneWithTheState() {
        // The engine is expected to get result code 1 with the state echoed as JSON, and the state
        // is logged as the allow_push_notifications user property.
        FCMIDService.SetStateFCM(false);
        assertEquals(Collections.singletonList(h5("Firebase.FCM.onSetStateFCM('{\"result\":1,\"state\":false}')")),
                Engine.scripts());
        assertTrue(Engine.logs("AnalyticsStandIn").contains("setUserProperty allow_push_notifications=false"));
    }
}
