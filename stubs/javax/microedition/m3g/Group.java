package javax.microedition.m3g;

import java.util.Vector;

/**
 * Stand-in (see Object3D): a node with children.
 */
public class Group extends Node {
	Vector children = new Vector();

	/**
	 * Only an existing parent is checked here; M3G also rejects this group itself, a World, or an
	 * ancestor as the child.
	 */
	public void addChild(Node child) {
		if (child.parent != null) {
			throw new IllegalArgumentException("child already has a parent");
		}
		children.addElement(child);
		child.parent = this;
	}

	public void removeChild(Node child) {
		if (children.removeElement(child)) {
			child.parent = null;
		}
	}

	public int getChildCount() {
		return children.size();
	}

	public Node getChild(int index) {
		return (Node) children.elementAt(index);
	}

	public Object3D find(int userID) {
		Object3D found = super.find(userID);
		for (int i = 0; found == null && i < children.size(); ++i) {
			found = getChild(i).find(userID);
		}
		return found;
	}

	/**
	 * Deep copy: every child is duplicated under the new group.
	 */
	public Object3D duplicate() {
		Group copy = (Group) super.duplicate();
		copy.children = new Vector();
		for (int i = 0; i < children.size(); ++i) {
			copy.addChild((Node) getChild(i).duplicate());
		}
		return copy;
	}
}
