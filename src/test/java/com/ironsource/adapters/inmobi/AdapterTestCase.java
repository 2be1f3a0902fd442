package com.ironsource.adapters.inmobi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ironsource.environment.ContextProvider;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's side for the tests: a fresh adapter state, the host's listeners, and the calls that the InMobi SDK
 * stand-in was handed (the lines it prints).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdapterTestCase {

    static final JSONObject CONFIG = config("account", "123");

    final SmashListenerRecorder host = new SmashListenerRecorder();
    final List<String> sdkCalls = new ArrayList<>();
    private final PrintStream mStdout = System.out;

    @Before
    public void resetAdapterState() throws Exception {
        InMobiAdapter.mInitState = InMobiAdapter.InitState.INIT_STATE_NONE;
        InMobiAdapter.initCallbackListeners.clear();
        ((AtomicBoolean) staticField("mAlreadyInitiated").get(null)).set(false);
        for (String name : new String[]{"mConsentCollectingUserData", "mAgeRestrictionCollectingUserData",
                "mDoNotSellCollectingUserData"}) {
            staticField(name).set(null, null);
        }
        ContextProvider.getInstance().updateAppContext(RuntimeEnvironment.getApplication());
        System.setOut(new PrintStream(mStdout) {
            @Override
            public void println(String line) {
                if (line.startsWith("[InMobi SDK] ")) {
                    sdkCalls.add(line.substring("[InMobi SDK] ".length()));
                }
                super.println(line);
            }
        });
    }

    @After
    public void restoreStdout() {
        System.setOut(mStdout);
    }

    private static Field staticField(String name) throws NoSuchFieldException {
        Field field = InMobiAdapter.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    static JSONObject config(String accountId, String placementId) {
        try {
            return new JSONObject().put("accountId", accountId).put("placementId", placementId);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How many calls the SDK got that start with the prefix. */
    long sdkCount(String prefix) {
        return sdkCalls.stream().filter(call -> call.startsWith(prefix)).count();
    }

    /** The calls the SDK got that contain the text, in order. */
    List<String> sdkCalls(String text) {
        return sdkCalls.stream().filter(call -> call.contains(text)).collect(Collectors.toList());
    }

    /** The host got exactly these callbacks, in this order, since the last check; they are then forgotten. */
    void assertCalls(String... expected) {
        assertEquals(Arrays.asList(expected), new ArrayList<>(host.calls));
        host.calls.clear();
    }

    /** As assertCalls, for callbacks whose order the adapter leaves open. */
    void assertCallsInAnyOrder(String... expected) {
        List<String> sorted = new ArrayList<>(Arrays.asList(expected));
        Collections.sort(sorted);
        Collections.sort(host.calls);
        assertCalls(sorted.toArray(new String[0]));
    }
}
