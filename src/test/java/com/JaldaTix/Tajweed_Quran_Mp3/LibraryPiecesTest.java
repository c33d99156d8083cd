/*
 * Exercises each piece directly, with no activity: the contracts are built and parsed with plain
 * intents, the synchronous permission answer is driven by granting and denying through the
 * application's shadow, and the runnable is run on the test thread so its thread name can be
 * observed during and after execute.
 */
package com.JaldaTix.Tajweed_Quran_Mp3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The pieces of androidx.activity and okhttp3 in c/ and b7/, on the real libraries. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    /**
     * Two permissions, so one result map can hold a granted and a denied entry.
     */
    private static final String[] ASKED = { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO };
    private final Application app = RuntimeEnvironment.getApplication();
    private final c.RequestMultiplePermissions permissions = new c.RequestMultiplePermissions();

    @Test
    public void thePermissionRequestIntentAndItsResultMap() {
        Intent request = permissions.createIntent(app, ASKED);
        assertEquals("androidx.activity.result.contract.action.REQUEST_PERMISSIONS", request.getAction());
        assertArrayEquals(ASKED, request.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS"));

        // Grant results pair with the permission array by index: 0 is PERMISSION_GRANTED and -1
        // PERMISSION_DENIED, giving CAMERA true and RECORD_AUDIO false.
        Intent answer = new Intent().putExtra("androidx.activity.result.contract.extra.PERMISSIONS", ASKED)
                .putExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS", new int[] { 0, -1 });
        Map<String, Boolean> granted = new HashMap<>();
        granted.put(Manifest.permission.CAMERA, true);
        granted.put(Manifest.permission.RECORD_AUDIO, false);
        assertEquals(granted, permissions.parseResult(Activity.RESULT_OK, answer));
        // A cancelled result, an intent without the extras, or a null intent each yield an empty
        // map rather than an error.
        assertEquals(Collections.emptyMap(), permissions.parseResult(Activity.RESULT_CANCELED, answer));
        assertEquals(Collections.emptyMap(), permissions.parseResult(Activity.RESULT_OK, new Intent()));
        assertEquals(Collections.emptyMap(), permissions.parseResult(Activity.RESULT_OK, null));
    }

    @Test
    public void permissionsAllGrantedAreAnsweredAtOnce() {
        // With nothing granted there is no synchronous answer, so the request would have to be
        // launched.
        assertNull(permissions.getSynchronousResult(app, ASKED));
        shadowOf(app).grantPermissions(ASKED);
        Map<String, Boolean> answer = permissions.getSynchronousResult(app, ASKED).getValue();
        assertEquals(2, answer.size());
        assertTrue(answer.get(Manifest.permission.CAMERA) && answer.get(Manifest.permission.RECORD_AUDIO));
        // Denying one of the two brings null back: only a request whose permissions are all
        // granted is answered at once.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        assertNull(permissions.getSynchronousResult(app, ASKED));
        // An empty request is answered at once, with an empty map.
        assertEquals(Collections.emptyMap(), permissions.getSynchronousResult(app, new String[0]).getValue());
    }

    @Test
    public void theStartForResultContractLaunchesTheIntentAndWrapsTheResult() {
        c.StartActivityForResult contract = new c.StartActivityForResult();
        Intent intent = new Intent("x");
        // createIntent hands back the very intent it was given, and parseResult wraps the very
        // data intent.
        assertSame(intent, contract.createIntent(app, intent));
        Intent data = new Intent("data");
        ActivityResult result = contract.parseResult(Activity.RESULT_OK, data);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertSame(data, result.getData());
    }

    @Test
    public void theNamedRunnableRunsUnderItsNameAndRestoresTheOldOne() {
        String old = Thread.currentThread().getName();
        String[] seen = new String[1];
        // The format and its arguments become the thread name while execute runs, here "OkHttp
        // task".
        new b7.NamedRunnable("OkHttp %s", "task") {
            @Override
            protected void execute() {
                seen[0] = Thread.currentThread().getName();
            }
        }.run();
        assertEquals("OkHttp task", seen[0]);
        assertEquals(old, Thread.currentThread().getName());
        // The old name must come back even when execute throws, so the exception is caught and the
        // name checked afterwards.
        try {
            new b7.NamedRunnable("failing") {
                @Override
                protected void execute() {
                    throw new IllegalStateException();
                }
            }.run();
        } catch (IllegalStateException expected) {
        }
        assertEquals(old, Thread.currentThread().getName());
    }
}
