package tortatro;

/** One sequence of a SpriteData: its frames, each frame's duration, and the sprite it draws. */
public final class Animation {
	short[] frameIndexes;
	/** 1: each frame waits its duration; other types step every update. */
	int type;
	int[] durations;
	int spriteId;
}
