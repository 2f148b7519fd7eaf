package tabindicator;

import android.app.Activity;
import android.view.View;

/**
 * A bare View with no drawing or layout of its own.
 */
public class PlaceholderView extends View {
	public PlaceholderView(Activity activity) {
		super(activity);
	}
}
