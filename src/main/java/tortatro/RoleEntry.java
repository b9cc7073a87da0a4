package tortatro;

/** A role of the account, shown in a slot of the character select page. */
public final class RoleEntry {
	String name;
	int level;
	byte classId;
	boolean male;
	SpriteAnimator sprite;
	/** The image ids of the sprite, kept when the sprite gives them up. */
	short[] items;

	RoleEntry(String name) {
		this.name = name;
	}

	/** Builds the sprite from the model on first use and gives it the images of class and gender. */
	void ready() {
		if (sprite == null) {
			sprite = Game.characterModel.createSprite();
		}
		if (sprite.images == null) {
			RoleFactory.createRole(Game.characterModel, Targets.parts, name, Targets.frameData, Game.imageCache, sprite, classId, male);
		}
	}
}
