/*
 * Robolectric tests of start-up: the loading screen must give way to the menu once the models and
 * the plane are loaded, and the activity's parallel runner must still run new work while every
 * pool thread is blocked.
 */
package asd.kids_games.many_bridges;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;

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
        assertTrue(host.renderer.interface3D.myFragment instanceof Loading);
        assertTrue(host.untilScreen(host.renderer.interface3D.menu, 1000));
        assertTrue(host.renderer.meshLoader.isAllModelsLoaded());
        assertTrue(host.renderer.plane.isLoaded);
        assertNull(host.renderer.interface3D.loading);
    }

    @Test
    public void workWaitingBehindBusyThreadsGetsAThreadOfItsOwn() {
        host = new Host();
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch ran = new CountDownLatch(1);
        try {
            // Fills the executor up to its maximum pool size with tasks that block on release.
            for (int i = 0; i < host.activity.myThreads.executor.getMaximumPoolSize(); i++) {
                host.activity.runIt_parallelThread(() -> {
                    try {
                        release.await();
                    } catch (InterruptedException ignored) {
                    }
                });
            }
            host.activity.runIt_parallelThread(ran::countDown);
            // The extra task must finish within 200 while all the others are still blocked.
            assertTrue(host.until(() -> ran.getCount() == 0, 200));
        } finally {
            // Releasing in finally lets the blocked tasks end even when the assertion fails.
            release.countDown();
        }
    }
}
