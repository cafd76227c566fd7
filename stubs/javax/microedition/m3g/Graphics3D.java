package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Stand-in (see Object3D) for the renderer: render draws no meshes; it clears the bound target
 * to the world's background, its image when one is set, black otherwise.
 */
public class Graphics3D {
	static Graphics3D instance;
	Graphics target;

	public static Graphics3D getInstance() {
		if (instance == null) {
			instance = new Graphics3D();
		}
		return instance;
	}

	public void bindTarget(Object target) {
		this.target = (Graphics) target;
	}

	public void render(World world) {
		Background background = world.getBackground();
		// M3G scales the crop to the viewport and uses the image modes; this stub does neither.
		if (background != null && background.image != null) {
			target.drawImage((Image) background.image.image, -background.crop[0], -background.crop[1],
					Graphics.TOP | Graphics.LEFT);
		} else {
			target.setColor(0);
			target.fillRect(target.getClipX(), target.getClipY(), target.getClipWidth(),
					target.getClipHeight());
		}
	}

	public void releaseTarget() {
		target = null;
	}
}
