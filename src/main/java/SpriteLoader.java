/**
 * Sine table for turning sprites and vectors by whole degrees.
 */
class SpriteLoader {
	static float[] sine;

	/**
	 * Must run before rotateVector, which reads the table.
	 */
	static void init() {
		sine = new float[360];
		for (int i = 0; i < 360; ++i) {
			sine[i] = (float) Math.sin(Math.toRadians(i));
		}
	}

	/**
	 * Turns the 2D vector counter-clockwise by the angle, in place.
	 */
	static void rotateVector(float[] v, float degrees) {
		// Degrees are cut to whole ones and wrapped to 0..359: -90 becomes 270.
		int angle = ((int) degrees % 360 + 360) % 360;
		float sin = sine[angle];
		// cos a equals sin (a + 90).
		float cos = sine[(angle + 90) % 360];
		float x = v[0];
		v[0] = x * cos - v[1] * sin;
		v[1] = x * sin + v[1] * cos;
	}
}
