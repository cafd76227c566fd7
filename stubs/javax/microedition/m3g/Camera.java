package javax.microedition.m3g;

/**
 * Stand-in (see Object3D): a camera's perspective projection.
 */
public class Camera extends Node {
	// projection type of a perspective camera
	static final int PERSPECTIVE = 49;
	/**
	 * M3G starts a Camera with a generic projection; this stub starts it perspective.
	 */
	float[] perspective = new float[]{60.0F, 1.0F, 1.0F, 1000.0F};

	/**
	 * Fills fovy, aspect ratio, near and far.
	 */
	public int getProjection(float[] params) {
		System.arraycopy(perspective, 0, params, 0, 4);
		return PERSPECTIVE;
	}

	public void setPerspective(float fovy, float aspectRatio, float near, float far) {
		perspective = new float[]{fovy, aspectRatio, near, far};
	}
}
