package unnamed;

import android.os.Bundle;

/**
 * Stand-in for the fragment-stack library that BaseFragment2 was copied from (not served): what a
 * stacked fragment offers its delegate.
 */
public interface FragmentTarget {
    FragmentDelegate getDelegate();

    /** A fragment started with startForResult popped with this result. */
    void onFragmentResult(int requestCode, int resultCode, Bundle data);

    /** Returns true when the fragment consumed the back press. */
    boolean onBackPressed();

    void onNavigate();

    void onNewBundle(Bundle bundle);

    void onRestoreState(Bundle bundle);

    Navigator getNavigator();

    boolean isFragmentReady();

    boolean isTopOfStack();
}
