/*
 * Deferred task that takes a view holder reference out of a pending list and applies that holder's
 * final state to its view. The constructor sets opKind to 2, which selects the default branch of
 * run().
 */
package app.core;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class DeferredListRemoval implements Runnable {
    public final Object viewHolderRef;
    public final Object owner;
    public final Object list;
    public final int opKind;

    public DeferredListRemoval(ItemAnimatorOwner itemAnimator, ArrayList post, ViewHolderRef viewHolderRef) {
        this.opKind = 2;
        this.owner = itemAnimator;
        this.list = post;
        this.viewHolderRef = viewHolderRef;

    }

    @Override
    public final void run() {
        switch (this.opKind) {
            case 0: {
                ((AnimationDispatcher) this.list).dispatch((ViewInfo) this.viewHolderRef, (ChangeInfo) this.owner);
                return;
            }
            default: {
                List pending = (List) this.list;
                ViewHolderRef ref = (ViewHolderRef) this.viewHolderRef;
                // The contains check turns a repeated or late run into a no-op once the reference
                // has already left the list, so its state is applied at most once per removal.
                if (pending.contains(ref)) {
                    pending.remove(ref);
                    View view = ref.target.view;

                    ViewStateApplier.apply(ref.finalState, view);

                }
                return;
            }
            case 1: {
                ((AnimationDispatcher) this.list).dispatch((ViewInfo) this.viewHolderRef, (ChangeInfo) this.owner);
            }
        }
    }
}
