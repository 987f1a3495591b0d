/*
 * Checks that an anonymous subclass of BaseConstraintLayout can be built on the application
 * context and returns that very instance from getContext.
 */
package views;

import static org.junit.Assert.assertSame;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseConstraintLayoutTest {
    @Test
    public void subclassIsCreatedOnItsContext() {
        final Context context = RuntimeEnvironment.getApplication();
        assertSame(context, new BaseConstraintLayout(context) { }.getContext());
    }
}
