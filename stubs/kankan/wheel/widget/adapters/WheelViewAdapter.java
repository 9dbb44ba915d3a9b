// Stand-in for android-wheel's adapter interface (kankan.wheel.widget.adapters.WheelViewAdapter):
// what WheelView asks of an adapter.
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	int getItemsCount();

	/** The view of item index; convertView may be reused, or is null. */
	View getItem(int index, View convertView, ViewGroup parent);
}
