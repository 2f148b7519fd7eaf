package video;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

public final class SurfaceHost {
	public interface Listener {
		void onSurfaceAvailable(Surface surface);
	}

	public SurfaceTexture surfaceTexture;
	public Surface surface;
	public final List<Listener> listeners = new ArrayList<>();
}
