/**
 * Sizes of the road that the race is built from.
 */
class Levels {
	/**
	 * Copies placed of each scenery group (Scene3D.groupIds), spread over the view distance.
	 */
	static int[] copyCounts = new int[]{4, 4};
	/**
	 * The race cameras' far plane; scenery passed by the car moves this far ahead.
	 */
	static float farClip = 2000.0F;
}
