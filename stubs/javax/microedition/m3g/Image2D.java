package javax.microedition.m3g;

/**
 * Stand-in (see Object3D): a format and the phone's Image it wraps.
 */
public class Image2D extends Object3D {
	/**
	 * Unlike JSR-184, which copies the pixels and throws on null, this keeps the reference
	 * unchecked.
	 */
	public static final int RGB = 99;

	int format;
	Object image;

	public Image2D(int format, Object image) {
		this.format = format;
		this.image = image;
	}
}
