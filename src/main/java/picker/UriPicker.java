package picker;

import android.net.Uri;

public final class UriPicker {
	public static final class Request {
		public boolean loading;
		public Uri uri;

		public void onUri(Uri uri) {
			this.uri = uri;
		}
	}
}
