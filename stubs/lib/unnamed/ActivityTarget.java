package unnamed;

/**
 * Stand-in for the fragment-stack library that BaseActivity2 was copied from (not served): what an
 * activity that hosts a fragment stack offers its delegate.
 */
public interface ActivityTarget {
    ActivityDelegate getSupportDelegate();

    /** Back press that no fragment consumed: pops the stack, or finishes at its root. */
    void handleBackPressed();

    Navigator getPrimaryNavigator();

    Navigator getSecondaryNavigator();
}
