/**
 * Values that the race intro hands to the HUD: the chosen car and the growing arc.
 */
class Hud {
	static int selectedIndex = 0;
	// -1 hides the arc
	static float arcAngle = -1.0F;
	// how far the arc grows over the intro, beyond its first 0.2
	static float arcScale = 0.8F;
}
