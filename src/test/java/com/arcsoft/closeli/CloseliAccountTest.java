package com.arcsoft.closeli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.cloud.RegisterResult;
import com.arcsoft.closeli.p2p.P2pManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cloud account tasks: register, then login by password and by the saved token. */
@RunWith(RobolectricTestRunner.class)
public class CloseliAccountTest {

    @After
    public void tearDown() {
        Closeli.uninit();
    }

    @Test
    public void registersThenLogsInByPasswordAndByToken() throws Exception {
        Closeli.init(RuntimeEnvironment.getApplication(), "key", "secret", ServerConfig.ServerType.CMCC);
        for (int i = 0; i < 500 && P2pManager.getInstance().getP2pStatus() != P2pManager.Status_Initialized; i++) {
            Thread.sleep(10);
        }
        RegisterResult registered = Closeli.register("user@example.com", "secret1", false);
        assertEquals(0, registered.getCode());
        assertFalse(registered.isLoggedIn());
        assertNotEquals(0, Closeli.register("user@example.com", "other", false).getCode());

        assertNotEquals(0, Closeli.login("user@example.com", "wrong").getCode());
        assertFalse(CloudManager.getInstance().isLoggedIn());

        assertEquals(0, Closeli.login("user@example.com", "secret1").getCode());
        String token = CloudManager.getInstance().getToken();
        assertTrue(CloudManager.getInstance().isLoggedIn());
        assertEquals(0, Closeli.getCameraList().getCode());

        // A second login with the token while signed in is refused; after logout it signs in.
        assertEquals(4111, Closeli.loginWithToken("user@example.com", token).getCode());
        Closeli.logout();
        assertEquals(0, Closeli.loginWithToken("user@example.com", token).getCode());
        assertEquals("user@example.com", CloudManager.getInstance().getAccount());
    }
}
