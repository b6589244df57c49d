package asd.kids_games.many_bridges;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Host host;

    @After
    public void close() {
        host.close();
    }

    @Test
    public void loadingGivesWayToTheMenuOnceTheModelsAreLoaded() {
        host = new Host();
        // Checked at once, before any wait, so Loading must be the first fragment the host shows.
        assertTrue(host.renderer.interface3D.myFragment instanceof Loading);
        assertTrue(host.untilScreen(host.renderer.interface3D.menu, 1000));
        assertTrue(host.renderer.meshLoader.isAllModelsLoaded());
        assertTrue(host.renderer.plane.isLoaded);
        // Loading is expected to be dropped, not only hidden, once the menu is up.
        assertNull(host.renderer.interface3D.loading);
    }
}
