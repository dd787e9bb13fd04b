/*
 * Click listener that flips select-all on the owner's group adapter, so each click toggles the
 * state rather than setting a fixed one.
 */
package app.clipboard.ui;

import android.view.View;

public final class ClearClickListener implements View.OnClickListener {
    public ClearClickListener(ExpandViewManager mOwner) {
        owner = mOwner;
    }

    @Override
    public final void onClick(View mView) {
        owner.groupAdapter.toggleSelectAll();
    }

    public final ExpandViewManager owner;
}
