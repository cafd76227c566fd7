package javax.microedition.m3g;

/**
 * Stand-in (see Object3D): the scene's root, with its background and active camera.
 */
public class World extends Group {
	Background background;
	Camera activeCamera;

	public Background getBackground() {
		return background;
	}

	public void setBackground(Background background) {
		this.background = background;
	}

	/**
	 * Null is accepted here; JSR-184 throws.
	 */
	public void setActiveCamera(Camera camera) {
		activeCamera = camera;
	}
}
