/*
 * Drives the SDK's toolbar menu from a logged-in Game and checks what the game hears, as strings
 * such as "switch.success bob". Menu entry 2 switches account through the login dialog, and User
 * then holds bob. Entry 1 logs out, reports a null user and removes the toolbar. The reset
 * connection makes the next login send init again.
 */
package com.velririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ToolbarTest {

    @Test
    public void switchAccountLogsInTheNewUser() throws Exception {
        Game game = new Game();
        game.login("alice");
        // Entry 2 opens the login dialog, where bob is entered as the new account.
        Game.menu(2);
        Game.enter(Game.loginDialog(), "bob");
        Backend.await(() -> game.last().startsWith("switch."));
        assertEquals("switch.success bob", game.last());
        assertEquals("bob", User.getInstance().getUserInfo().getUID());
    }

    @Test
    public void logoutClearsTheUserBeforeTheGameHearsAndResetsTheConnection() throws Exception {
        Game game = new Game();
        game.login("alice");
        // Counts the requests made so far, so that only later ones are searched for init.
        int inits = game.backend.server.requests().size();
        Game.menu(1);
        assertEquals("logout.success null", game.last());
        assertNull(Game.toolbar());

        // A second logout through User still leaves "logout.success null" as the last event.
        User.getInstance().logout(game.activity);
        assertEquals("logout.success null", game.last());

        // A reset connection sends init again before the next login.
        game.login("carol");
        assertTrue(game.backend.server.requests().subList(inits, game.backend.server.requests().size())
                .stream().anyMatch(r -> r.path.equals("/v1/api/init")));
    }
}
