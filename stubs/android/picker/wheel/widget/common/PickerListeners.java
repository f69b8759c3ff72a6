/* Stand-in for the unserved wheel picker library's listener holder: only the item-pick listener the app uses. */
package picker.wheel.widget.common;

public class PickerListeners {

    /**
     * Called with the index and item the user confirmed in the popup wheel.
     */
    public interface OnItemPickListener<T> {
        void onItemPicked(int index, T item);
    }
}
