package javax.microedition.m3g;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Stand-in (see Object3D): reads a scene as text, one node a line:
 * type, user ID, parent's user ID (- for the root), and x y z of its translation.
 */
public class Loader {
	/**
	 * M3G's Loader parses binary M3G or PNG data from the named location and returns its
	 * root-level objects; this stub parses the text format above from a class resource and returns
	 * only the root.
	 */
	public static Object3D[] load(String name) throws IOException {
		InputStream in = Loader.class.getResourceAsStream(name);
		if (in == null) {
			throw new IOException("no resource " + name);
		}
		StringBuffer text = new StringBuffer();
		for (int ch = in.read(); ch != -1; ch = in.read()) {
			text.append((char) ch);
		}
		in.close();

		Hashtable nodes = new Hashtable();
		Node root = null;
		String[] lines = split(text.toString(), '\n');
		for (int i = 0; i < lines.length; ++i) {
			String[] f = split(lines[i].trim(), ' ');
			if (f.length < 3 || f[0].startsWith("#")) {
				continue;
			}
			Node node = create(f[0]);
			node.userID = Integer.parseInt(f[1]);
			if (f.length >= 6) {
				node.setTranslation(Float.parseFloat(f[3]), Float.parseFloat(f[4]), Float.parseFloat(f[5]));
			}
			if (f[2].equals("-")) {
				root = node;
			} else {
				((Group) nodes.get(f[2])).addChild(node);
			}
			nodes.put(f[1], node);
		}
		if (root == null) {
			throw new IOException("no root in " + name);
		}
		return new Object3D[]{root};
	}

	private static Node create(String type) throws IOException {
		if (type.equals("World")) {
			return new World();
		} else if (type.equals("Group")) {
			return new Group();
		} else if (type.equals("Camera")) {
			return new Camera();
		} else if (type.equals("Light")) {
			return new Light();
		} else if (type.equals("Mesh")) {
			return new Mesh();
		}
		throw new IOException("unknown node type " + type);
	}

	// splits on one character, dropping empty fields
	private static String[] split(String s, char separator) {
		Vector parts = new Vector();
		int start = 0;
		for (int i = 0; i <= s.length(); ++i) {
			if (i == s.length() || s.charAt(i) == separator) {
				if (i > start) {
					parts.addElement(s.substring(start, i));
				}
				start = i + 1;
			}
		}
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}
}
