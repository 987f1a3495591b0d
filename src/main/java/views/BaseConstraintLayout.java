package views;

import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;

import hosting.ViewHost;

/**
 * Abstract base that joins ConstraintLayout with the ViewHost contract.
 */
public abstract class BaseConstraintLayout extends ConstraintLayout implements ViewHost {
    public static final int DEFAULT_FLAGS = 0;
    protected BaseConstraintLayout(Context context) {
        super(context);
    }
}
