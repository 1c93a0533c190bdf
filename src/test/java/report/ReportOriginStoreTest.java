/*
 * Checks that OriginStore gives OTHER when no origin is set, gives back RANK after it is set, and
 * gives OTHER again after clearOrigin.
 */
package report;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * The origin tag.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportOriginStoreTest {

    @Test
    public void originDefaultsToOtherAndClearRestoresIt() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(OriginStore.OTHER, OriginStore.getOrigin(app));
        OriginStore.setOrigin(app, OriginStore.RANK);
        assertEquals(OriginStore.RANK, OriginStore.getOrigin(app));
        OriginStore.clearOrigin(app);
        assertEquals(OriginStore.OTHER, OriginStore.getOrigin(app));
    }
}
