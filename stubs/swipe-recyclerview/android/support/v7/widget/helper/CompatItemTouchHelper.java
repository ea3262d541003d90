// Stand-in for SwipeRecyclerView's CompatItemTouchHelper (com.yanzhenjie, not served by any registry):
// the support library's ItemTouchHelper, which also gives back the callback it was made with.
package android.support.v7.widget.helper;

public class CompatItemTouchHelper extends ItemTouchHelper {

    private final Callback callback;

    public CompatItemTouchHelper(Callback callback) {
        super(callback);
        this.callback = callback;
    }

    public Callback getCallback() {
        return callback;
    }
}
