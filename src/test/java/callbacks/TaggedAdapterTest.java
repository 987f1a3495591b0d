/*
 * Checks the tagged adapter, whose int kind and bound target together decide what each entry point
 * does. The tests cover making the work database's open helper, constructing through reflection,
 * routing a success value to the target that a kind names, and testing a view's class.
 */
package callbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sqlitehelper.OpenHelperConfiguration;

@RunWith(RobolectricTestRunner.class)
public class TaggedAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void createOpenHelperMakesTheWorkDatabaseHelperForTheContext() {
        final OpenHelperConfiguration configuration = new OpenHelperConfiguration();
        final WorkDatabase.OpenHelper helper =
            (WorkDatabase.OpenHelper) new TaggedAdapter(0, context).createOpenHelper(configuration);
        assertSame(context, helper.context);
        assertSame(configuration, helper.configuration);
    }

    @Test
    public void constructMakesAnInstanceFromAClassOrAConstructor() throws Exception {
        // A Class target and a Constructor target are both instantiated through their no-argument
        // forms.
        assertTrue(new TaggedAdapter(3, ArrayList.class).construct() instanceof ArrayList);
        assertTrue(new TaggedAdapter(0, StringBuilder.class.getConstructor()).construct() instanceof StringBuilder);
    }

    @Test
    public void onSuccessHandsTheValueToTheTargetThatTheKindNames() {
        final List<Object> seen = new ArrayList<>();
        // With kind 0, the value goes through the Dispatch to the function it holds.
        new TaggedAdapter(0, new Dispatch(0, (functions.OneArgFunction) seen::add, null)).onSuccess("dispatched");
        new TaggedAdapter(5, (handlers.SuccessHandler) seen::add).onSuccess("handled");
        new TaggedAdapter(10, (credentialprovider.SignInRequest) seen::add).onSuccess("request");
        new TaggedAdapter(3, (credentialprovider.SignInCallback) seen::add).onSuccess("callback");
        // The list order shows that each onSuccess reaches its target at once, in the order of the
        // calls.
        assertEquals(List.of("dispatched", "handled", "request", "callback"), seen);
    }

    @Test
    public void runReportsWhetherTheViewIsOfATargetClass() {
        final TaggedAdapter visitor = new TaggedAdapter(0, new Class<?>[] {TextView.class});
        // Button extends TextView, so the check accepts subclasses, while a plain View is
        // rejected.
        assertTrue(visitor.run(new Button(context)));
        assertFalse(visitor.run(new View(context)));
    }
}
