package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Stand-in for the fragment-stack library's look-ups (not served).
 */
public final class FragmentUtils {
    private FragmentUtils() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends FragmentTarget> T findFragment(FragmentManager manager, Class<T> fragmentClass) {
        if (manager == null) {
            return null;
        }
        for (Fragment fragment : manager.getFragments()) {
            if (fragmentClass.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        return null;
    }

    /** The last added fragment that is shown. */
    public static FragmentTarget getTopFragment(FragmentManager manager) {
        if (manager == null) {
            return null;
        }
        List<Fragment> fragments = manager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof FragmentTarget && fragment.isAdded() && !fragment.isHidden()) {
                return (FragmentTarget) fragment;
            }
        }
        return null;
    }
}
