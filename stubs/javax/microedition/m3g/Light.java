package javax.microedition.m3g;

/**
 * Stand-in (see Object3D): a light's mode, intensity, colour and spot shape.
 */
public class Light extends Node {
	public static final int AMBIENT = 128;
	public static final int SPOT = 131;

	int mode = 130;
	float intensity = 1.0F;
	int color = 0xFFFFFF;
	float spotAngle = 45.0F;
	float spotExponent = 0.0F;

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setIntensity(float intensity) {
		this.intensity = intensity;
	}

	public void setColor(int rgb) {
		color = rgb;
	}

	/**
	 * M3G rejects spot angles outside 0 to 90; this stub stores any value.
	 */
	public void setSpotAngle(float angle) {
		spotAngle = angle;
	}

	public void setSpotExponent(float exponent) {
		spotExponent = exponent;
	}
}
