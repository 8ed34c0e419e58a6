// Stands in for androidx.databinding.ViewDataBinding (data binding runtime, not served): maps the
// views of a plain layout by the data binding tags ("layout/<name>_<i>" on a root, "binding_<i>")
// or by id, watches the Observable fields the binding registers, and runs executeBindings on the
// main thread after a change.
package androidx.databinding;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding extends BaseObservable {
    private static final String BINDING_TAG_PREFIX = "binding_";
    private static final Handler UI_THREAD_HANDLER = new Handler(Looper.getMainLooper());

    private final View mRoot;
    private final Observable[] mTargets;
    private final Observable.OnPropertyChangedCallback[] mListeners;
    private boolean mPendingRebind;
    private final Runnable mRebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                mPendingRebind = false;
            }
            executePendingBindings();
        }
    };

    /** Type only: no binding of this project includes another layout. */
    protected static class IncludedLayouts {
    }

    /**
     * Unlike the library, which casts and keeps bindingComponent for instance binding adapters,
     * this stub does not keep it.
     */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
        mTargets = new Observable[localFieldCount];
        mListeners = new Observable.OnPropertyChangedCallback[localFieldCount];
    }

    public View getRoot() {
        return mRoot;
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, Object value);

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    public void executePendingBindings() {
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    protected void requestRebind() {
        synchronized (this) {
            if (mPendingRebind) {
                return;
            }
            mPendingRebind = true;
        }
        // The library schedules this with a Choreographer frame callback on newer platforms,
        // whereas this stub always posts to the main Looper.
        UI_THREAD_HANDLER.post(mRebindRunnable);
    }

    /** Watches {@code observable} as local field {@code localFieldId}; returns whether it changed. */
    protected boolean updateRegistration(final int localFieldId, Observable observable) {
        Observable old = mTargets[localFieldId];
        if (old == observable) {
            return false;
        }
        if (old != null) {
            old.removeOnPropertyChangedCallback(mListeners[localFieldId]);
        }
        mTargets[localFieldId] = observable;
        mListeners[localFieldId] = null;
        if (observable != null) {
            // The library registers through a weak listener so that the observable does not keep
            // the binding alive, whereas here the callback holds the binding strongly.
            mListeners[localFieldId] = new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable sender, int fieldId) {
                    if (onFieldChange(localFieldId, sender, fieldId)) {
                        requestRebind();
                    }
                }
            };
            observable.addOnPropertyChangedCallback(mListeners[localFieldId]);
        }
        return true;
    }

    protected void setRootTag(View view) {
        // On newer platforms the library stores the binding under its own tag id, whereas this
        // stub replaces the view's plain tag.
        view.setTag(this);
    }

    protected void setRootTag(View[] views) {
        for (View view : views) {
            view.setTag(this);
        }
    }

    protected static int getBuildSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
            int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View[] roots,
            int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        for (View root : roots) {
            mapBindings(root, bindings, viewsWithIds, true);
        }
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds,
            boolean isRoot) {
        Object tagObject = view.getTag();
        String tag = tagObject instanceof String ? (String) tagObject : null;
        int index = -1;
        if (isRoot && tag != null && tag.startsWith("layout")) {
            index = Integer.parseInt(tag.substring(tag.lastIndexOf('_') + 1));
        } else if (tag != null && tag.startsWith(BINDING_TAG_PREFIX)) {
            index = Integer.parseInt(tag.substring(BINDING_TAG_PREFIX.length()));
        } else if (viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }
}
