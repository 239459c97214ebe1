/*
 * Factory for an Observable that emits once for each click on a view; it rejects a null view
 * immediately instead of at subscription.
 */
package unnamed;

import android.view.View;

import com.jakewharton.rxbinding2.internal.Preconditions;

import io.reactivex.Observable;

public final class RxViewClicks {
    public static Observable<java.lang.Object> clicks(View view) {
        Preconditions.checkNotNull(view, "view == null");
        return new ViewClickObservable(view);
    }
}
