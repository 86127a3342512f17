// Stand-in for the view-binding runtime (android.viewbinding), which no registry serves: the
// checked-in binding classes compile against it.
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
