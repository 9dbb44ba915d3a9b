// Stand-in for android-wheel's change listener (kankan.wheel.widget.OnWheelChangedListener).
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	/** The current item of the wheel moved from oldValue to newValue. */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
