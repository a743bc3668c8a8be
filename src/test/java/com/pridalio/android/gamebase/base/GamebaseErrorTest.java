/*
 * Tests GamebaseException and GamebaseError. An exception with a cause and extras is turned into a
 * JSON string and read back, and server codes are mapped to client codes.
 */
package com.pridalio.android.gamebase.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GamebaseErrorTest {
    @Test
    public void exceptionSurvivesJsonRoundTripWithCauseAndExtras() {
        GamebaseException cause = new GamebaseException("cause.domain", GamebaseError.SOCKET_ERROR, "socket");
        GamebaseException error = new GamebaseException("test.domain", GamebaseError.AUTH_WITHDRAW_FAILED, "failed", cause);
        error.putExtra("transactionId", "t1");
        error.putExtra("detail", 7);

        // Domain, code, extras and the cause's code all have to survive toJsonString followed by
        // from.
        GamebaseException back = GamebaseException.from(error.toJsonString());

        assertEquals("test.domain", back.getDomain());
        assertEquals(GamebaseError.AUTH_WITHDRAW_FAILED, back.getCode());
        assertEquals("t1", back.getExtra("transactionId"));
        // The int extra 7 comes back as an equal Integer, not as a string.
        assertEquals(7, back.getExtra("detail"));
        assertEquals(GamebaseError.SOCKET_ERROR, ((GamebaseException) back.getCause()).getCode());
        // Text that cannot be read as JSON gives null rather than throwing.
        assertNull(GamebaseException.from("not json"));
    }

    @Test
    public void serverCodesMapToClientCodesAndSuccessIsDecided() {
        // The known server code -4100401 maps to AUTH_WITHDRAW_FAILED, while an unlisted code such
        // as 12345 falls back to SERVER_UNKNOWN_ERROR.
        assertEquals(GamebaseError.AUTH_WITHDRAW_FAILED, GamebaseError.newClientErrorCode(-4100401, "withdraw"));
        assertEquals(GamebaseError.SERVER_UNKNOWN_ERROR, GamebaseError.newClientErrorCode(12345, "any"));
        // A null exception counts as success.
        assertTrue(GamebaseError.isSuccess(null));
        assertFalse(GamebaseError.isSuccess(new GamebaseException("d", GamebaseError.SOCKET_ERROR, "m")));
    }
}
