package tortatro;

/** Told of a sprite's events (SpriteAnimator.setListener). */
public interface AnimationListener {
	void onChange();
}
