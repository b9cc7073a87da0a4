package tortatro;

/** The images that role sprites are made of: ids (parts) and resources (frameData) by class and gender. */
public final class Targets {
	static short[] parts;
	static String[] frameData;
	SpriteAnimator resources;
}
