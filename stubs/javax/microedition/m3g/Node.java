package javax.microedition.m3g;

/**
 * Stand-in (see Object3D): a node's parent, translation, orientation, scope and rendering flag.
 */
public abstract class Node extends Object3D {
	Node parent;
	float[] translation = new float[3];
	float[] orientation = new float[]{0.0F, 0.0F, 0.0F, 1.0F};
	int scope = -1;
	boolean renderingEnabled = true;

	public Node getParent() {
		return parent;
	}

	public void getTranslation(float[] xyz) {
		System.arraycopy(translation, 0, xyz, 0, 3);
	}

	public void setTranslation(float tx, float ty, float tz) {
		translation = new float[]{tx, ty, tz};
	}

	/**
	 * Angle in degrees, then the axis.
	 */
	public void getOrientation(float[] angleAxis) {
		System.arraycopy(orientation, 0, angleAxis, 0, 4);
	}

	public void setOrientation(float angle, float ax, float ay, float az) {
		// Stored as given; JSR-184 rejects a zero axis with a non-zero angle.
		orientation = new float[]{angle, ax, ay, az};
	}

	public int getScope() {
		return scope;
	}

	public void setScope(int scope) {
		this.scope = scope;
	}

	public boolean isRenderingEnabled() {
		return renderingEnabled;
	}

	public void setRenderingEnable(boolean enable) {
		renderingEnabled = enable;
	}

	/**
	 * The copy has no parent until it is added somewhere.
	 */
	public Object3D duplicate() {
		Node copy = (Node) super.duplicate();
		copy.parent = null;
		return copy;
	}
}
