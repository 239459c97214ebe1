package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;

/**
 * Stand-in for the fragment-stack library's activity delegate (not served): a stack of fragments in
 * one container of the activity. The first fragment is the root; each started fragment is added on
 * top (the one below is hidden) and put on the back stack; back goes to the top fragment first and
 * then pops, or finishes the activity at the root.
 */
public class ActivityDelegate {
    private final FragmentActivity activity;
    private int containerId;

    public ActivityDelegate(ActivityTarget activity) {
        this.activity = (FragmentActivity) activity;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onPostCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }

    public void dismissDialog() {
    }

    /** Loads the root fragment of the stack into the container. */
    public void addFragment(int containerId, FragmentTarget fragment) {
        this.containerId = containerId;
        Fragment root = (Fragment) fragment;
        manager().beginTransaction().add(containerId, root, root.getClass().getName()).commitNowAllowingStateLoss();
    }

    /** Starts a fragment on top of the stack. */
    public void showFragment(FragmentTarget fragment) {
        start(null, fragment, -1);
    }

    void start(Fragment from, FragmentTarget target, int requestCode) {
        Fragment fragment = (Fragment) target;
        if (requestCode >= 0 && from != null) {
            Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
            args.putString(FragmentDelegate.KEY_REQUESTER, from.getTag());
            args.putInt(FragmentDelegate.KEY_REQUEST_CODE, requestCode);
            fragment.setArguments(args);
        }
        FragmentManager manager = manager();
        FragmentTarget top = FragmentUtils.getTopFragment(manager);
        String tag = fragment.getClass().getName() + "#" + System.identityHashCode(fragment);
        android.support.v4.app.FragmentTransaction transaction = manager.beginTransaction();
        if (top != null) {
            transaction.hide((Fragment) top);
        }
        transaction.add(containerId, fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
        manager.executePendingTransactions();
    }

    /** Back press: the top fragment may consume it, else the activity's own back handling runs. */
    public void onBackPressed() {
        FragmentTarget top = FragmentUtils.getTopFragment(manager());
        if (top != null && top.onBackPressed()) {
            return;
        }
        ((ActivityTarget) activity).handleBackPressed();
    }

    /** Default back handling: pop the top fragment, or finish the activity at the root. */
    public void onNavigate() {
        if (manager().getBackStackEntryCount() > 0) {
            pop();
        } else {
            activity.finish();
        }
    }

    /** Pops fragments down to the first one of the class (that one too when inclusive). */
    public void navigateTo(Class<?> targetClass, boolean inclusive, Runnable afterPop) {
        FragmentManager manager = manager();
        for (int i = manager.getBackStackEntryCount() - 1; i >= 0; i--) {
            String name = manager.getBackStackEntryAt(i).getName();
            if (name != null && name.startsWith(targetClass.getName() + "#")) {
                manager.popBackStackImmediate(name, inclusive ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
                break;
            }
        }
        if (afterPop != null) {
            afterPop.run();
        }
    }

    /** Pops the top fragment and hands its result, if it was started for one, to its requester. */
    void pop() {
        FragmentManager manager = manager();
        Fragment top = (Fragment) FragmentUtils.getTopFragment(manager);
        manager.popBackStackImmediate();
        if (top != null && top.getArguments() != null && top.getArguments().containsKey(FragmentDelegate.KEY_REQUESTER)) {
            Bundle args = top.getArguments();
            Fragment requester = manager.findFragmentByTag(args.getString(FragmentDelegate.KEY_REQUESTER));
            if (requester instanceof FragmentTarget) {
                ((FragmentTarget) requester).onFragmentResult(args.getInt(FragmentDelegate.KEY_REQUEST_CODE),
                        args.getInt(FragmentDelegate.KEY_RESULT_CODE, android.app.Activity.RESULT_CANCELED),
                        args.getBundle(FragmentDelegate.KEY_RESULT));
            }
        }
    }

    public Navigator getPrimaryNavigator() {
        return null;
    }

    public Navigator getSecondaryNavigator() {
        return null;
    }

    FragmentManager manager() {
        return activity.getSupportFragmentManager();
    }
}
