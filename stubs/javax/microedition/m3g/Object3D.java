package javax.microedition.m3g;

/**
 * Stand-in for the phone's 3D API (JSR-184), which no registry serves: it keeps the scene graph
 * so the game's code runs, and draws no meshes. Base of every scene object: its user ID.
 */
public abstract class Object3D implements Cloneable {
	int userID;

	/**
	 * This object when its user ID matches; Group searches its subtree too.
	 */
	public Object3D find(int userID) {
		// JSR-184 also searches objects this one references.
		return this.userID == userID ? this : null;
	}

	/**
	 * A copy of this object; Group copies its children as well.
	 */
	public Object3D duplicate() {
		try {
			return (Object3D) clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e.toString());
		}
	}

	/**
	 * The stand-in has no animation tracks, so nothing changes; 0 means no further update due.
	 */
	public int animate(int time) {
		return 0;
	}
}
